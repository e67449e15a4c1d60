package com.dordezo.androidsdk.util;

import java.util.Random;

/**
 * Array helpers.
 */
public class ArrayUtils {

    /**
     * Shuffles the array in place.
     */
    public static void shuffle(int[] array) {
        Random prng = new Random();

        // Swaps each position from the end with one picked from the unshuffled part before it
        // (itself included), so every order is equally likely.
        for (int i = array.length; i > 1; i--) {
            int index = prng.nextInt(i);
            int temp = array[i - 1];
            array[i - 1] = array[index];
            array[index] = temp;
        }
    }

}
