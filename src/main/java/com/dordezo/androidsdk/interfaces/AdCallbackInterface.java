package com.dordezo.androidsdk.interfaces;

/**
 * Told by the SDK how a shown ad ended.
 */
public interface AdCallbackInterface {

    /**
     * Only completion carries a gameResultId; error and cancel carry nothing.
     */
    void onAdComplete(String gameResultId);

    void onAdError();

    void onAdCancelled();
}
