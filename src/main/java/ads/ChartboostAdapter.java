/*
 * Wraps the Chartboost interstitial SDK: load starts the SDK with this adapter's delegate and
 * either finds an interstitial already cached under "Default" or asks for one to be cached, and
 * the delegate later reports the result. A ready placement waits in pendingPlacement until show
 * displays it. loadCallback and eventCallback each fire once, because notifyLoad and
 * notifyFinished clear them before calling out, so repeated SDK events report nothing more. The
 * delegate lets the SDK display only while a show is pending.
 */
package ads;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.soldanex.gan.internal.GanAdManager;

public final class ChartboostAdapter extends AdAdapter {

    private String appId;

    private String appSignature;

    /**
     * Location of a cached interstitial that is ready; set on a successful load and cleared once
     * shown, so each load result is shown at most once.
     */
    private String pendingPlacement = null;

    private AdLoadListener loadCallback = null;

    private AdEventListener eventCallback = null;

    private ChartboostDelegate delegate = null;

    public ChartboostAdapter(int id, AdParams adParams, String appId,
            String appSignature) {
        super(id, adParams);
        this.appId = appId;
        this.appSignature = appSignature;

        final ChartboostAdapter adapter = this;
        this.delegate = new ChartboostDelegate() {

            @Override
            public final void didCacheInterstitial(String location) {
                // Cache reports matter only while a load is waiting, and the location is checked
                // again with hasInterstitial before it is reported ready.
                if (adapter.loadCallback != null) {
                    if (Chartboost.hasInterstitial(location)) {
                        adapter.pendingPlacement = location;
                        adapter.notifyLoad(true);
                    } else {
                        adapter.notifyLoad(false);
                    }
                }
            }

            @Override
            public final void didClickInterstitial(String location) {
                if (adapter.eventCallback != null) {
                    adapter.eventCallback.onAdClicked(adapter.id, adapter.params);
                }
            }

            @Override
            public final void didCloseInterstitial(String location) {
                if (adapter.eventCallback != null) {
                    adapter.eventCallback.onAdClosed(adapter.id, adapter.params);
                    adapter.notifyFinished();
                }
            }

            // Display is allowed only once show has set eventCallback, so a cached ad is not shown
            // on its own.
            @Override
            public final boolean shouldDisplayInterstitial(String location) {
                return adapter.eventCallback != null;
            }

            @Override
            public final boolean shouldRequestInterstitial(String location) {
                return true;
            }

            @Override
            public final void didFailToLoadInterstitial(String location,
                    CBError.CBImpressionError error) {
                if (adapter.loadCallback != null) {
                    adapter.notifyLoad(false);
                }
                // A load failure during a display ends that display, so its listener is not left
                // waiting.
                if (adapter.eventCallback != null) {
                    adapter.notifyFinished();
                }
            }

            @Override
            public final void didFailToLoadMoreApps(String location,
                    CBError.CBImpressionError error) {
                if (adapter.loadCallback != null) {
                    adapter.notifyLoad(false);
                }
                if (adapter.eventCallback != null) {
                    adapter.notifyFinished();
                }
            }

            @Override
            public final void didDisplayInterstitial(String location) {
                if (adapter.eventCallback != null) {
                    adapter.eventCallback.onAdShown(adapter.id, adapter.params);
                    adapter.eventCallback.onAdImpression(adapter.id,
                            adapter.params);
                }
            }

            @Override
            public final void didFailToRecordClick(String location,
                    CBError.CBClickError error) {
            }

            // not used

            @Override
            public final boolean shouldDisplayMoreApps(String location) {
                return false;
            }

            @Override
            public final boolean shouldRequestMoreApps(String location) {
                return false;
            }
        };
    }

    /**
     * The callback is taken out before it is called, so a listener that starts a new load from
     * inside onAdLoaded or onAdFailed keeps its new callback, and a second cache or failure event
     * reports nothing.
     */
    protected final void notifyLoad(boolean success) {
        if (this.loadCallback != null) {
            AdLoadListener callback = this.loadCallback;
            this.loadCallback = null;
            if (success) {
                callback.onAdLoaded(this);
            } else {
                callback.onAdFailed(this);
            }
        }
    }

    protected final void notifyFinished() {
        if (this.eventCallback != null) {
            AdEventListener callback = this.eventCallback;
            this.eventCallback = null;
            callback.onAdFinished();
        }
    }

    @Override
    public final void load(AdLoadListener callback) {
        this.loadCallback = callback;
        Chartboost.startWithAppId(GanAdManager.getInstance().getActivity(),
                this.appId, this.appSignature);
        Chartboost.setDelegate(this.delegate);
        Chartboost.onCreate(GanAdManager.getInstance().getActivity());
        Chartboost.onStart(GanAdManager.getInstance().getActivity());

        // Interstitials may be requested even in the app's first session.
        Chartboost.setShouldRequestInterstitialsInFirstSession(true);
        // clicks are not paused for a manual confirmation
        Chartboost.setShouldPauseClickForConfirmation(false);

        // An interstitial already cached under "Default" is reported at once; otherwise the result
        // arrives through didCacheInterstitial or didFailToLoadInterstitial.
        if (Chartboost.hasInterstitial("Default")) {
            this.pendingPlacement = "Default";
            this.notifyLoad(true);
        } else {
            Chartboost.cacheInterstitial("Default");
        }
    }

    @Override
    public final void show(AdEventListener callback) {
        this.eventCallback = callback;

        // Without a pending placement, for example when show is called twice after one load, the
        // display ends at once through notifyFinished.
        if (this.pendingPlacement != null) {
            Chartboost.showInterstitial(this.pendingPlacement);
            this.pendingPlacement = null;
        } else {
            this.notifyFinished();
        }
    }
}
