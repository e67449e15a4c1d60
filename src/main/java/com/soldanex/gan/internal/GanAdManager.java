package com.soldanex.gan.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.chartboost.sdk.Chartboost;
import com.stroeermobilemedia.sdk.SMMSDKBannerView;
import com.stroeermobilemedia.sdk.SMMSDKListener;

import ads.AdAdapter;
import ads.AdEventListener;
import ads.AdParams;

import network.AdUrlBuilder;
import network.AsyncRequest;
import network.HttpRequest;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton that holds the state for banners and interstitials. Most methods assume
 * register() has run, because activity, context and adCache stay null until then.
 */
public final class GanAdManager {
    /**
     * Created eagerly at class load, so the advertising ID task below starts before any register()
     * call.
     */
    private static GanAdManager instance = new GanAdManager();
    private Context context;

    /**
     * Becomes true only after the ad request in register() succeeds. loadBanner, refreshBanner and
     * fetchAds do nothing useful while it is false.
     */
    boolean registered = false;
    /**
     * loading and showing together allow only one interstitial at a time. Both load and prefetch
     * return false while either flag is set.
     */
    private boolean loading = false;
    private boolean showing = false;
    // set while a banner request is in progress
    private boolean busy = false;

    // initialized during register
    private Activity activity = null;
    /**
     * This field is read only at callback time, so a later register() redirects callbacks from
     * requests that are already running.
     */
    SMMSDKListener listener = null;
    private String placementId = null;
    /**
     * Keyed by the keyword string, with "" used for null keywords. It holds at most one prefetched
     * adapter per keyword.
     */
    private HashMap<String, AdAdapter> adCache = null;

    // optional
    private List<BannerVisibilityListener> visibilityListeners = null;
    private String targetingTag = null;
    private boolean limitAdTracking = false;
    private Location location = null;
    private boolean locationEnabled = true;


    public static GanAdManager getInstance() {
        return instance;
    }

    /**
     * The advertising ID task reads getContext(), which is null until register() runs. If the task
     * runs first, the ID lookup gets a null context.
     */
    private GanAdManager() {
        new AdvertisingIdTask().execute();
    }

    /**
     * Registering again with an equal placement, including null and null, keeps the cache and
     * reports success straight away without a new request. Any other call resets the state and
     * fetches again.
     */
    public final void register(final Activity activity, final String placementId, final SMMSDKListener sdkListener) {
        // The == check covers the case where both IDs are null, which equals() alone cannot
        // handle.
        if (registered && (this.placementId == placementId
                || (placementId != null && placementId.equals(this.placementId)))) {
            // already registered with this placement
            this.activity = activity;
            this.listener = sdkListener;
            context = activity.getApplicationContext();
            sdkListener.onRegisterSucceed();
        } else {
            // Cleared before the request, so banner and interstitial calls are refused until
            // onSuccess runs.
            registered = false;
            this.activity = activity;
            context = activity.getApplicationContext();
            listener = sdkListener;
            this.placementId = placementId;
            // Replacing the map drops any ads prefetched for the previous placement.
            adCache = new HashMap<>();

            new AdRequestHandler(new AdRequestListener() {

                @Override
                public void onSuccess() {
                    registered = true;

                    if (listener != null) {
                        listener.onRegisterSucceed();
                    }
                }

                @Override
                public void onFailure() {
                    // registered stays false on failure, so every later load call returns false
                    // until register() is called again.
                    if (listener != null) {
                        listener.onRegisterFailed();
                    }
                }
            }).requestAds(placementId);
        }
    }

    /**
     * Gets the banner's implementation through its private getImplementation method.
     *
     * @param mainBanner   SMMSDKBannerView
     * @return a BannerPresenter instance if successful, null otherwise
     */
    private static BannerPresenter reflectImplementation(SMMSDKBannerView mainBanner) {
        // Any reflection failure ends up as a null return. Callers treat null as "no banner" and
        // return false.
        BannerPresenter presenter = null;
        Method m;
        try {
            // getDeclaredMethod finds only methods declared on SMMSDKBannerView itself, not
            // inherited ones.
            m = SMMSDKBannerView.class.getDeclaredMethod("getImplementation");
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
            return null;
        }
        m.setAccessible(true);
        try {
            // This throws ClassCastException if the implementation is not a BannerPresenter. That
            // exception is not caught here.
            presenter = (BannerPresenter) m.invoke(mainBanner);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        }
        return presenter;
    }

    public final boolean refreshBanner(SMMSDKBannerView mainBanner) {
        if (registered) {
            BannerPresenter presenter = reflectImplementation(mainBanner);
            if (presenter != null) {
                // The refresh is posted to the UI thread. true means it was queued, not that it
                // finished.
                activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        presenter.refresh();
                    }
                });

                return true;
            }
        }

        return false;
    }

    /**
     * Load the ad for the mainBanner. If there are no GAN ads available, the
     * listener is told that no banner is available.
     *
     * @param mainBanner   SMMSDKBannerView
     * @param keywords     additional keywords to use during this request, can be null
     * @return true, if ad request was initiated, false otherwise
     */
    public final boolean loadBanner(final SMMSDKBannerView mainBanner, String keywords) {
        // busy allows only one banner request at a time across all banner views. A second call
        // returns false until the first one ends.
        if (!registered || busy) {
            return false;
        }

        if (keywords == null) {
            keywords = "";
        }

        final BannerPresenter presenter = reflectImplementation(mainBanner);

        if (presenter != null) {
            // we have to make sure that we keep track of this certain banner
            // instance - presenter
            busy = true;
            final GanAdManager manager = this;
            new AdListRequest(keywords, new AdListCallback() {

                @Override
                public void onAdsLoaded(List<BannerAd> ads) {
                    // presentAd advances the list before the first ad is used, so the helper must
                    // start before the first entry.
                    manager.presentAd(new AdRequestHelper(presenter, ads));
                }

                @Override
                public void onAdsFailed() {
                    busy = false;
                    getBannerCallbacks().onBannerUnavailable();
                }
            }).load();

            return true;
        }
        return false;
    }

    /**
     * Present the ad referenced by the AdRequestHelper
     *
     * @param request AdRequestHelper
     * @return true if the request was initiated
     */
    protected final boolean presentAd(AdRequestHelper request) {
        // Each call moves to the next ad. When the list runs out, the banner is reported
        // unavailable and the busy flag is released.
        if (request.nextAd()) {
            return processAd(request, false);
        } else {
            busy = false;
            getBannerCallbacks().onBannerUnavailable();
        }

        return false;
    }

    /**
     * Process the current ad in the request queue
     *
     * @param request AdRequestHelper
     * @param downloaded if the ad has been downloaded or not
     * @return true if the request was initiated
     */
    protected final boolean processAd(final AdRequestHelper request, boolean downloaded) {
        // process the ad
        switch (request.getCurrentAd().getType()) {
            // Types 1 and 3 need their content downloaded first. After a 200 response, processAd
            // is called again with downloaded=true and falls through to the presenting case.
            case 1:
            case 3:

                // Once downloaded, control falls through into case 2/4 on purpose, since there is
                // no break.
                if (!downloaded) {
                    final BannerAd ad = request.getCurrentAd();
                    HttpRequest.send(ad.url, context, new AsyncRequest() {

                        @Override
                        public void onResponse(int responseCode, String content) {
                            super.onResponse(responseCode, content);
                            // Any code other than 200, or a transport failure, skips to the next
                            // ad instead of ending the whole request.
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                ad.content = content;
                                processAd(request, true);
                            } else {
                                // skip this ad since we couldn't download the
                                // content
                                presentAd(request);

                            }
                        }

                        @Override
                        public void onFailure(int responseCode, String content) {
                            super.onFailure(responseCode, content);

                            // error, lets continue with the next
                            presentAd(request);


                        }
                    });

                    // Returns true only because the download started. busy stays set until the
                    // chain ends.
                    break;
                }
                // the content is downloaded, present it like the types below

            case 2:
            case 4:

                BannerAd ad = request.getCurrentAd();
                boolean success = false;

                // Process the ad if it's for a supported mobile platform
                //
                if (BannerPresenter.isSupported(ad)) {
                    // The platform check runs on the calling thread, which may be a network
                    // callback, but the view work must run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            request.getPresenter().presentAd(request);
                        }
                    });

                    success = true;
                }

                if (success) {
                    // busy is released as soon as presentation is queued, before it actually runs.
                    busy = false;
                    break;
                }
                // not supported, continue with the next ad

            default:
                // Unknown types and unsupported ads both fall through to here, so the result is
                // whatever trying the next ad returns.
                return presentAd(request);
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Load a fullscreen Ad
     *
     * @param keywords keywords to be used during this request, can be null
     * @return true if a cached ad is shown or an ad is requested, false while
     * another interstitial is loading or showing.
     */
    public final boolean loadInterstitial(String keywords) {
        if (keywords == null) {
            keywords = "";
        }

        // A cached ad is not handed out while another interstitial is loading or showing.
        if (loading || showing) {
            return false;
        }

        // check if we have cached ads that haven't been shown yet
        if (adCache.containsKey(keywords)) {
            AdAdapter adAdapter = null;
            synchronized (adCache) {
                adAdapter = adCache.remove(keywords);
            }

            if (adAdapter != null) {
                // A cached ad is used only once: it is removed before it is shown.
                showAd(adAdapter);
                return true;
            }
        }

        loading = true;

        final GanAdManager manager = this;
        fetchAds(keywords, false, new PrefetchCallback() {
            @Override
            public void onFailure() {
                manager.loading = false;
                if (manager.listener != null) {
                    manager.listener.onInterstitialUnavailable();
                }
            }

            @Override
            public void onSuccess(AdAdapter adAdapter) {
                manager.loading = false;
                // onInterstitialPrefetchSucceed also fires on the direct load path, before the ad
                // is shown.
                onPrefetchSucceeded();
                showAd(adAdapter);
            }
        });

        return true;
    }


    /**
     * Requests an ad in advance.
     *
     * @param keywords keywords to be used during this request, can be null
     *
     * @return true if the ad is already cached or the prefetch was started,
     * false while another interstitial is loading or showing.
     */
    public final boolean prefetchInterstitial(String keywords) {
        if (keywords == null) {
            keywords = "";
        }

        if (loading || showing) {
            return false;
        }

        // if there is already an ad of that type cached we're done!
        if (adCache.containsKey(keywords)) {
            onPrefetchSucceeded();
            return true;
        }

        loading = true;

        final GanAdManager manager = this;
        fetchAds(keywords, true, new PrefetchCallback() {
            @Override
            public void onFailure() {
                manager.loading = false;
                if (manager.listener != null) {
                    manager.listener.onInterstitialUnavailable();
                }
            }

            @Override
            public void onSuccess(AdAdapter adAdapter) {
                manager.loading = false;
                // put the preloaded ad on the cache
                synchronized (manager.adCache) {
                    // The adapter's params carry the keywords of the request as their id.
                    manager.adCache.put(adAdapter.getParams().getId(), adAdapter);
                }
                manager.onPrefetchSucceeded();
            }
        });

        return true;
    }

    /**
     * Clear the ad cache.
     */
    public final void clearCache() {
        // Files in use by a loading or showing ad are left alone, so the call is silently skipped.
        if (loading || showing) {
            return;
        }

        // make sure the files directory doesn't contain left over files
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("GAN_PREFS", Context.MODE_PRIVATE);
            // File names are stored space-separated in a single preference value. An empty value
            // splits into one "" entry, which resolves to the files directory itself.
            String files = prefs.getString("filenames", "");
            for (String f : files.split(" ")) {
                File file = new File(context.getFilesDir(), f);

                file.delete();
            }
            // commit() writes synchronously, so the list is cleared before this method returns.
            prefs.edit().remove("filenames").commit();
        }

        // Chartboost keeps its own cache
        try {
            // Failures from the Chartboost cache are ignored so that the local cache is still
            // cleared below.
            Chartboost.clearCache();
        } catch (Exception e) {}

        // This throws if register() has never run, because adCache is still null.
        adCache.clear();
    }

    /**
     * Notifies all visibility listeners.
     *
     * @param visible  true if something just became visible, so the listeners
     *                 get onHide(), else they get onShow()
     */
    public final void notifyVisibility(boolean visible) {
        // notify all listeners
        if (visibilityListeners != null) {
            // As documented above, visible=true calls onHide() and false calls onShow().
            for (BannerVisibilityListener visibilityListener: visibilityListeners) {
                if (visible) {
                    visibilityListener.onHide();
                } else {
                    visibilityListener.onShow();
                }
            }
        }
    }

    private void onPrefetchSucceeded() {
        if (listener != null) {
            listener.onInterstitialPrefetchSucceed();
        }
    }

    protected final void trackAdEvent(int id, AdParams params, String value) {
        // send event tracking
        String vastUrl = AdUrlBuilder.buildEventUrl(AdRequestHelper.getSavedVastEvent(activity), id, params, value);

        if (vastUrl != null) {
            HttpRequest.send(vastUrl, activity);
        }
    }

    private void fetchAds(String keyword, boolean prefetch, PrefetchCallback callback) {
        // Failing here without touching the loading flag is fine, because the callback's onFailure
        // clears it.
        if (!registered) {
            callback.onFailure();
            return;
        }

        // Check that we have a network connection and that policy allows us to use it
        if (AdRequestHelper.isMobileDataDisabled(context)) {
            if (!AdRequestHelper.isWifiConnected(context)) {
                callback.onFailure();
                return;
            }
        }

        InterstitialAdListRequest listRequest = new InterstitialAdListRequest(callback, keyword, prefetch);
        listRequest.requestAds();
    }

    private void showAd(AdAdapter adapter) {
        // Cleared only by onAdFinished. If that never fires, every later interstitial call returns
        // false.
        showing = true;

        final GanAdManager manager = this;
        adapter.show(new AdEventListener() {

            @Override
            public void onAdShown(int id, AdParams params) {
                // Callbacks read manager.listener at event time, so a listener registered later
                // receives them.
                if (manager.listener != null) {
                    manager.listener.onInterstitialWillShow();
                }
            }

            @Override
            public void onAdFinished() {
                manager.showing = false;
            }

            @Override
            public void onAdImpression(int id, AdParams params) {
                // call impression
                String url = AdUrlBuilder.buildImpressionUrl(AdRequestHelper.getSavedImpression(manager.activity), id, params);
                if (url != null) {
                    HttpRequest.send(url, manager.activity);
                }
            }

            @Override
            public void onAdClicked(int id, AdParams params) {
                // call click url
                String click = AdUrlBuilder.buildClickUrl(AdRequestHelper.getSavedClick(manager.activity), id, params);
                if (click != null) {
                    HttpRequest.send(click, manager.activity);
                }

                if (manager.listener != null) {
                    manager.listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed(int id, AdParams params) {
                if (manager.listener != null) {
                    manager.listener.onInterstitialDidHide();
                }
            }

            @Override
            public void onAdProgress(int id, AdParams params, String event) {
                trackAdEvent(id, params, event);
            }
        });
    }

    /**
     * @return a BannerEventListener that forwards all calls to the SMM listener
     */
    public final BannerEventListener getBannerCallbacks() {
        final GanAdManager manager = this;

        return new BannerEventListener() {

            @Override
            public void onAdClicked() {
                if (manager.listener != null) {
                    manager.listener.onAdClicked();
                }
            }

            @Override
            public void onBannerUnavailable() {
                if (manager.listener != null) {
                    manager.listener.onBannerUnavailable();
                }
            }

            @Override
            public void onBannerDidHide() {
                if (manager.listener != null) {
                    manager.listener.onBannerDidHide();
                }
            }

            @Override
            public void onBannerWillShow() {
                if (manager.listener != null) {
                    manager.listener.onBannerWillShow();
                }
            }
        };
    }

    public final Activity getActivity() {
        return activity;
    }

    public final Context getContext() {
        return context;
    }

    protected final String getPlacementId() {
        return placementId;
    }

    public final void addVisibilityListener(BannerVisibilityListener listener) {
        // Created lazily. The list is not synchronized, so adding or removing during
        // notifyVisibility is not safe.
        if (visibilityListeners == null) {
            visibilityListeners = new ArrayList<BannerVisibilityListener>();
        }
        visibilityListeners.add(listener);
    }

    public final void removeVisibilityListener(BannerVisibilityListener listener) {
        if (visibilityListeners != null) {
            visibilityListeners.remove(listener);
        }
    }

    /**
     * Accepts the platform name; no platform needs special handling.
     * @param platform String
     */
    public static void setPlatform(String platform) {
        if(platform != null && platform.equalsIgnoreCase("unity")) {
            // nothing to configure for Unity
        }
    }

    /**
     * When disabled, getLocation returns only a location set via setLocation.
     */
    public final void setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
    }

    public final void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Returns the most accurate last known location if location lookup is enabled,
     * else the location set before.
     *
     * @return Location or null.
     */
    public final Location getLocation() {
        // A location that was found replaces the stored one. When none is found, the previous
        // value stays in place.
        if (locationEnabled) {
            Location loc = findBestLocation();
            if (loc != null) {
                location = loc;
            }
        }

        return location;
    }

    private static Location findBestLocation() {
        Location loc = null;
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = 0;

        // Uses the registered activity, so calling this before register() fails with a
        // NullPointerException.
        LocationManager locMan = (LocationManager) instance.activity.getSystemService(Context.LOCATION_SERVICE);

        for (String providerName : locMan.getAllProviders()) {
            Location location = null;
            try {
                // Providers the app has no permission for are skipped.
                location = locMan.getLastKnownLocation(providerName);
            } catch (SecurityException se) {}

            if (location != null) {
                float accuracy = location.getAccuracy();
                long time = location.getTime();

                // The fix with the lowest accuracy value and a positive timestamp wins. For
                // example, 12 m beats 30 m regardless of age.
                if ((time > 0) && (accuracy < bestAccuracy)) {
                    loc = location;
                    bestAccuracy = accuracy;
                    bestTime = time;
                } else {
                    // Negative timestamps are used only while no timed fix has been accepted.
                    // Because bestTime starts at 0, time > bestTime can never hold when time < 0,
                    // so this branch never selects a location.
                    if (time < 0 && bestAccuracy == Float.MAX_VALUE
                            && time > bestTime) {
                        loc = location;
                        bestTime = time;
                    }
                }
            }
        }

        return loc;
    }

    // placeholder, no address lookup is done
    public static Address getAddress() { return null; }

    /**
     * Set the Google Advertising Id and whether user wishes to opt out.
     *
     * @param adId   String
     * @param optOut boolean
     */
    public final void setTargeting(String adId, boolean optOut) {
        targetingTag = adId;
        limitAdTracking = optOut;
    }

    public final String getTargetingTag() {
        return targetingTag;
    }

    public final boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }
}
