package com.dordezo.androidsdk.interfaces;

/**
 * Told by the SDK how initialization went and when an ad is ready.
 */
public interface DordezoCallbackInterface {

    /**
     * Only failure carries data (the reason); the other two calls carry none.
     */
    void onInitializeFailed(String reason);

    void onInitializeSuccess();

    void onAdLoadSuccess();
}
