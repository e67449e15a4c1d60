/*
 * Declares ten callbacks that take no arguments and return nothing. An implementer has to provide
 * all ten, since none has a default body.
 */
package com.stroeermobilemedia.sdk;

/**
 * Receives the SDK's events: registration, interstitials and banners.
 */
public interface SMMSDKListener {
    void onRegisterSucceed();

    void onRegisterFailed();

    void onInterstitialPrefetchSucceed();

    void onInterstitialUnavailable();

    void onInterstitialWillShow();

    void onInterstitialDidHide();

    void onAdClicked();

    void onBannerWillShow();

    void onBannerDidHide();

    void onBannerUnavailable();
}
