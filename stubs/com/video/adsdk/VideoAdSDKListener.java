package com.video.adsdk;

/** Stand-in for the com.video.adsdk video ad SDK: its events. */
public interface VideoAdSDKListener {
    void onAdvertisingIsReadyToPlay();

    void onAdvertisingClicked();

    void onAdvertisingWillShow();

    void onAdvertisingDidHide();

    void onAdvertisingPrefetchingDidComplete();

    void onAdvertisingNotAvailable();

    void onAdvertisingFailedToLoad(Exception e);

    void onAdvertisingEventTracked(String event);

    void onPrefetcherProgress(double progress);

    void onAdvertisingTimedOut();
}
