package com.chartboost.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK: caches an interstitial per location once started with an app
 * id, and shows it as CBImpressionActivity, a plain screen; the delegate hears every step.
 */
public final class Chartboost {
    private static Activity activity = null;
    private static String appId = null;
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    private static final Set<String> cached = new HashSet<String>();

    /**
     * The signature is ignored and no server is contacted; only the host activity and the app id
     * are kept.
     */
    public static void startWithAppId(Activity host, String id, String signature) {
        activity = host;
        appId = id;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity host) {
        activity = host;
    }

    public static void onStart(Activity host) {
        activity = host;
    }

    public static void onResume(Activity host) {
        activity = host;
    }

    public static void onPause(Activity host) {
    }

    /** The stand-in has no sessions: interstitials are always requested. */
    public static void setShouldRequestInterstitialsInFirstSession(boolean shouldRequest) {
    }

    /** The stand-in opens no click confirmation. */
    public static void setShouldPauseClickForConfirmation(boolean shouldPause) {
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!delegate.shouldRequestInterstitial(location)) {
                    return;
                }
                // Success depends only on having a non-empty app id, and no network request is
                // made.
                if (appId == null || appId.isEmpty()) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                } else {
                    cached.add(location);
                    delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    public static void showInterstitial(String location) {
        // Unlike the real SDK, an uncached location is not fetched on demand; it fails at once
        // with NO_AD_FOUND.
        if (!cached.remove(location)) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
        } else if (delegate.shouldDisplayInterstitial(location)) {
            activity.startActivity(new Intent(activity, CBImpressionActivity.class).putExtra("location", location));
        }
    }

    public static void clearCache() {
        cached.clear();
    }

    static void displayed(String location) {
        delegate.didDisplayInterstitial(location);
    }

    static void closed(String location) {
        delegate.didCloseInterstitial(location);
    }
}
