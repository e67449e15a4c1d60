package com.video.adsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.video.adsdk.internal.ADActivity;

/**
 * Stand-in for the com.video.adsdk video ad SDK: a registered publisher id gets an ad prefetched;
 * playAdvertising reports it ready, startAdvertising shows it as ADActivity, a plain screen.
 */
public final class VideoAdSDK {
    private static Context context = null;
    private static String publisherId = null;
    private static VideoAdSDKListener listener = null;
    private static boolean prefetched = false;

    public static void registerWithPublisherID(Context appContext, String id, VideoAdSDKListener sdkListener) {
        context = appContext;
        publisherId = id;
        listener = sdkListener;
    }

    public static void startPrefetching() {
        post(new Runnable() {
            @Override
            public void run() {
                if (publisherId == null || publisherId.isEmpty()) {
                    listener.onAdvertisingNotAvailable();
                } else {
                    prefetched = true;
                    listener.onPrefetcherProgress(1.0);
                    listener.onAdvertisingPrefetchingDidComplete();
                }
            }
        });
    }

    public static void playAdvertising() {
        post(new Runnable() {
            @Override
            public void run() {
                if (prefetched) {
                    listener.onAdvertisingIsReadyToPlay();
                } else {
                    listener.onAdvertisingNotAvailable();
                }
            }
        });
    }

    public static void startAdvertising() {
        if (prefetched) {
            prefetched = false;
            ADActivity.listener = listener;
            context.startActivity(new Intent(context, ADActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void clearCache() {
        prefetched = false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
