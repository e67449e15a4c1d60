/*
 * Checks over 60000 runs that ArrayUtils.shuffle gives all six orders of {0, 1, 2} about equally
 * often.
 */
package com.dordezo.androidsdk.util;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ArrayUtilsTest {

    @Test
    public void shuffleGivesEveryOrderOfThreeAlike() {
        Map<String, Integer> counts = new HashMap<>();
        for (int n = 0; n < 60000; n++) {
            int[] array = {0, 1, 2};
            ArrayUtils.shuffle(array);
            counts.merge(Arrays.toString(array), 1, Integer::sum);
        }
        // each of the 6 orders is expected 10000 times (standard deviation about 91)
        for (int count : counts.values()) {
            // ±1000 around 10000 is about eleven standard deviations (1000 / 91), so a fair
            // shuffle practically never fails.
            assertTrue(counts.toString(), count > 9000 && count < 11000);
        }
        // The size check catches an order that never occurs, which the loop over present counts
        // cannot see.
        assertTrue(counts.toString(), counts.size() == 6);
    }
}
