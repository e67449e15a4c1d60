/*
 * Requests a video ad through AdRequest for a numeric slot, describing the app, its '#'-separated
 * category lists and the device's language and country, and relays the request's listener
 * callbacks. onRequestReady or onRequestFailed reports the load; show reports shown and asks the
 * tracker to display, and progress, click, impression and dismissal go to the callback given to
 * show. tracker holds the live request: it is set on load and on ready, cleared on failure and
 * dismissal.
 */
package ads;

import android.app.Activity;

import app.ads.AdRequest;
import app.ads.AdRequestBuilder;
import app.ads.SpinUpdateListener;
import com.soldanex.gan.internal.GanAdManager;

import java.util.Locale;

public final class VideoTrackingAdapter extends AdAdapter implements SpinUpdateListener{

    private int slotId;
    private String appName;
    private String appStoreUrl;
    private String appCategories;
    private String appSectionCategories;
    private String appPageCategories;
    
    private AdRequest tracker;
    
    private AdLoadListener loadCallback = null;
    private AdEventListener eventCallback;
    /**
     * Set once when the class is initialized, so setStartDelay gets whole seconds since then; 2500
     * ms later it reads "2".
     */
    private static final long startTime = System.currentTimeMillis();
    
    public VideoTrackingAdapter(int id, AdParams adParams, String slotId, String appName, String appStoreUrl, 
            String appCategories, 
            String appSectionCategories, 
            String appPageCategories) {
        
        super(id, adParams);
        
        try {
            this.slotId = Integer.parseInt(slotId);
        } catch (Exception ex) {
            // an invalid slot id leaves the slot at 0
        }
        
        this.appName = appName;
        this.appStoreUrl = appStoreUrl;
        this.appCategories = appCategories;
        this.appSectionCategories = appSectionCategories;
        this.appPageCategories = appPageCategories;
    }

    @Override
    public final void load(AdLoadListener callback) {
        this.loadCallback = callback;
        
        this.tracker = new AdRequest();
        this.tracker.setListener(this);
        this.tracker.setSlotId(this.slotId);
    
        AdRequestBuilder builder = this.tracker.getBuilder();
        builder.setAppUrl(this.appStoreUrl);
        builder.setAppName(this.appName);
        builder.setPrivacyPolicy(true);
        builder.setPaid(false);
        // Each list arrives as one '#'-joined string, so "news#sports" becomes {"news", "sports"};
        // these three strings must not be null.
        builder.setAppCategories(this.appCategories.split("#"));
        builder.setAppSections(this.appSectionCategories.split("#"));
        builder.setAppPages(this.appPageCategories.split("#"));

        builder.setContentLanguage(Locale.getDefault().getLanguage());

        builder.setStartDelay(String.valueOf((System.currentTimeMillis() - startTime) / 1000L));

        String userAgent = System
                .getProperty("http.agent");
        if (userAgent != null) {
            builder.setDemAge(userAgent);
        }
        builder.setDemCountry(Locale.getDefault().getCountry());
        // The result arrives later through onRequestReady or onRequestFailed.
        this.tracker.requestAd();        
    }
    
    @Override
    public final void show(AdEventListener callback) {
        this.eventCallback = callback;
        // Without a live request, such as after a failed load, show reports nothing to the
        // callback.
        if (this.tracker != null) {
            callback.onAdShown(this.id, this.params);
            this.tracker.showAd();
        }
    }
    

    @Override
    public final void onRequestReady(AdRequest adRequest) {
        // The request handed back replaces the one built in load, and show displays through it.
        this.tracker = adRequest;
        if (this.loadCallback != null) {
            this.loadCallback.onAdLoaded(this);
        }
    }

    @Override
    public final void onRequestFailed() {
        this.tracker = null;
        if (this.loadCallback != null) {
            this.loadCallback.onAdFailed(this);
        }
    }

    @Override
    public final void onDismissed() {
        // Dropping the request means a show after dismissal reports nothing until load runs again.
        this.tracker = null;
        if (this.eventCallback != null) {
            this.eventCallback.onAdClosed(this.id, this.params);
            this.eventCallback.onAdFinished();
        }
    }

    @Override
    public final Activity getActivity() {
        return GanAdManager.getInstance().getActivity();
    }

    @Override
    public final void onImpression() {
        this.eventCallback.onAdImpression(this.id, this.params);
    }

    @Override
    public final void onFirstQuartile() {
        // Progress names "firstquartile", "midpoint", "thirdquartile" and "complete" match the
        // tracking keys VastAdAdapter uses.
        this.eventCallback.onAdProgress(this.id, this.params, "firstquartile");
    }

    @Override
    public final void onMidpoint() {
        this.eventCallback.onAdProgress(this.id, this.params, "midpoint");
    }

    @Override
    public final void onThirdQuartile() {
        this.eventCallback.onAdProgress(this.id, this.params, "thirdquartile");
    }

    @Override
    public final void onClicked() {
        this.eventCallback.onAdClicked(this.id, this.params);
    }

    @Override
    public final void onComplete() {
        this.eventCallback.onAdProgress(this.id, this.params, "complete");
    }
}
