package com.stroeermobilemedia.sdk;

import android.app.Activity;

import com.soldanex.gan.internal.GanAdManager;

/**
 * The SDK's public entry points.
 */
public final class SMMSDK {

    /**
     * Registers the app with the ad server under the publisher id; the listener learns the outcome.
     */
    public static void register(Activity activity, String publisherId, SMMSDKListener listener) {
        GanAdManager.getInstance().register(activity, publisherId, listener);
    }

    /**
     * Shows an interstitial: a prefetched one, else one loaded now.
     *
     * @return false while another interstitial is loading or showing
     */
    public static boolean showInterstitial() {
        // null starts the load with no extra listener.
        return GanAdManager.getInstance().loadInterstitial(null);
    }

    /**
     * Banners pause while the app's activity is in the background.
     */
    public static void setActivityInForeground(boolean inForeground) {
        // notifyVisibility gets the negated flag: true when the activity goes to the background.
        GanAdManager.getInstance().notifyVisibility(!inForeground);
    }
}
