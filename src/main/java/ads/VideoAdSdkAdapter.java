/*
 * Drives the VideoAdSDK library through its listener callbacks: load registers the publisher id
 * with this adapter as listener and starts prefetching on the UI thread, prefetch completion
 * reports the load, and show asks the SDK to play. The SDK's ready report then starts the ad, and
 * its show, click, impression and hide reports go to the event callback passed to show. Once the
 * SDK reports no ad available, notAvailable stays set, so later prefetch completions report
 * nothing and show plays nothing.
 */
package ads;

import com.soldanex.gan.internal.GanAdManager;
import com.video.adsdk.VideoAdSDK;
import com.video.adsdk.VideoAdSDKListener;

/**
 * adapter for the VideoAdSDK library
 *
 *
 */
public final class VideoAdSdkAdapter extends AdAdapter implements VideoAdSDKListener {

    private AdLoadListener loadCallback = null;

    private AdEventListener eventCallback;

    private String publisherId;

    private boolean notAvailable = false;

    public VideoAdSdkAdapter(int id, AdParams adParams, String publisherId) {
        super(id, adParams);
        this.publisherId = publisherId;
    }

    @Override
    public final void load(AdLoadListener callback) {
        this.loadCallback = callback;
        VideoAdSDK.registerWithPublisherID(GanAdManager.getInstance().getContext(), this.publisherId, this);
        // SDK calls are posted to the UI thread through the host activity, as are play and start
        // below.
        GanAdManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                VideoAdSDK.startPrefetching();
            }
        });
    }

    @Override
    public final void show(AdEventListener callback) {
        this.eventCallback = callback;
        if (!this.notAvailable) {
            GanAdManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    VideoAdSDK.playAdvertising();
                }
            });
        }
    }

    /**
     * Readiness starts the ad only once show has been called; a ready report before that is
     * ignored, and show's playAdvertising reports it ready again.
     */
    @Override
    public final void onAdvertisingIsReadyToPlay() {
        if (this.eventCallback == null) {
            return;
        }
        GanAdManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                VideoAdSDK.startAdvertising();
            }
        });
    }

    @Override
    public final void onAdvertisingClicked() {
        this.eventCallback.onAdClicked(this.id, this.getParams());
    }

    @Override
    public final void onAdvertisingWillShow() {
        this.eventCallback.onAdShown(this.id, this.getParams());
    }

    @Override
    public final void onAdvertisingDidHide() {
        this.eventCallback.onAdClosed(this.id, this.getParams());
        this.eventCallback.onAdFinished();
        // The display is over, so a later load failure does not finish it again.
        this.eventCallback = null;
        VideoAdSDK.clearCache();
    }

    @Override
    public final void onAdvertisingPrefetchingDidComplete() {
        // Completion is reported only while a load is waiting and no unavailable report has come.
        if (!this.notAvailable && this.loadCallback != null) {
            this.loadCallback.onAdLoaded(this);
        }
    }

    @Override
    public final void onAdvertisingNotAvailable() {
        this.notAvailable = true;
        if (this.loadCallback != null) {
            this.loadCallback.onAdFailed(this);
        }
        // A no-ad report during a display ends it, so the event callback is not left waiting.
        if (this.eventCallback != null) {
            this.eventCallback.onAdFinished();
        }
    }

    @Override
    public final void onAdvertisingFailedToLoad(Exception e) {
        if (this.loadCallback != null) {
            this.loadCallback.onAdFailed(this);
        }
        if (this.eventCallback != null) {
            this.eventCallback.onAdFinished();
        }
    }

    @Override
    public final void onAdvertisingEventTracked(String event) {
        // Only tracked events whose name starts with "impression" are passed on, as an impression;
        // any other event is ignored.
        if (event.startsWith("impression")) {
            this.eventCallback.onAdImpression(this.id, this.getParams());
        }
    }

    @Override
    public final void onPrefetcherProgress(double progress) {
        // not used
    }

    @Override
    public final void onAdvertisingTimedOut() {
        // not used
    }
}
