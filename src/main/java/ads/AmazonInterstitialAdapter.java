package ads;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.soldanex.gan.internal.GanAdManager;

public final class AmazonInterstitialAdapter extends AdAdapter implements
        AdListener {

    private String appKey;

    private InterstitialAd interstitial;

    private AdLoadListener loadCallback = null;

    private AdEventListener eventCallback = null;

    public AmazonInterstitialAdapter(int id, AdParams adParams, String appKey) {
        super(id, adParams);
        this.appKey = appKey;
    }

    @Override
    public final void load(AdLoadListener callback) {
        this.loadCallback = callback;
        
        // The interstitial is rebuilt on every load so that listener callbacks belong to the
        // latest request.
        this.interstitial = new InterstitialAd(GanAdManager.getInstance()
                .getActivity());
        this.interstitial.setListener(this);
        // An invalid app key ends the load early; the ad is never requested and the failure goes
        // to the caller directly.
        try {
            AdRegistration.setAppKey(this.appKey);
        } catch (IllegalArgumentException e) {
            callback.onAdFailed(this);
            return;
        }
        // The targeting options go with the ad request.
        AdTargetingOptions options = new AdTargetingOptions();
        options.enableGeoLocation(GanAdManager.getInstance().getLocation() != null);
        this.interstitial.loadAd(options);
    }

    @Override
    public final void show(final AdEventListener callback) {
        // Shown and impression are reported straight after showAd, without waiting for the SDK.
        this.eventCallback = callback;
        this.interstitial.showAd();
        callback.onAdShown(id, params);
        callback.onAdImpression(id, params);
    }

    @Override
    public final void onAdCollapsed(Ad ad) {
        // called if the ad was created as an expandable that was closed by the
        // user
    }

    /**
     * Dismissing the ad ends its display: closed first, then finished. The display's callback is
     * then dropped, so a later load failure does not finish it again.
     */
    @Override
    public final void onAdDismissed(Ad ad) {
        if (this.eventCallback != null) {
            this.eventCallback.onAdClosed(this.id, this.params);
            this.eventCallback.onAdFinished();
            this.eventCallback = null;
        }
    }

    @Override
    public final void onAdExpanded(Ad ad) {
        // an expanded ad is reported as a click
        if (this.eventCallback != null) {
            this.eventCallback.onAdClicked(this.id, this.params);
        }
    }

    @Override
    public final void onAdFailedToLoad(Ad ad, AdError error) {
        // A load failure also ends any display that is waiting on this adapter.
        if (this.loadCallback != null) {
            this.loadCallback.onAdFailed(this);
        }
        if (this.eventCallback != null) {
            this.eventCallback.onAdFinished();
        }
    }

    @Override
    public final void onAdLoaded(Ad ad, AdProperties adProperties) {
        // The load callback is cleared after a success so that a second load event cannot report
        // twice; that event is ignored.
        if (this.loadCallback != null) {
            this.loadCallback.onAdLoaded(this);
            this.loadCallback = null;
        }
    }

}
