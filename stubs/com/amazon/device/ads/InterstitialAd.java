package com.amazon.device.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Amazon Mobile Ads SDK's interstitial: loads once an app key is registered and
 * shows AdActivity, a plain screen; closing it dismisses the ad.
 */
public class InterstitialAd implements Ad {
    static InterstitialAd showing = null;

    private final Activity activity;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the targeting options, while the Amazon SDK applies them to the ad
     * request.
     */
    public boolean loadAd(AdTargetingOptions options) {
        return loadAd();
    }

    public boolean loadAd() {
        final InterstitialAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdRegistration.appKey == null) {
                    listener.onAdFailedToLoad(ad, new AdError("no app key"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(ad, new AdProperties());
                }
            }
        });
        return true;
    }

    public boolean showAd() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        showing = this;
        activity.startActivity(new Intent(activity, AdActivity.class));
        return true;
    }

    void dismissed() {
        showing = null;
        listener.onAdDismissed(this);
    }
}
