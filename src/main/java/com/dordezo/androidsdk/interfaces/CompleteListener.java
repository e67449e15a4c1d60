package com.dordezo.androidsdk.interfaces;

/**
 * Called when a step (animation, delay) has finished.
 */
public interface CompleteListener {

    /**
     * The swap game's implementations ignore result and react only to completion.
     */
    void onComplete(String result);
}
