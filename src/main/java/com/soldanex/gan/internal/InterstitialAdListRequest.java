/*
 * Builds an interstitial ad-list URL from the saved request template, the manager's placement id,
 * the request keywords and the prefetch flag, then sends it and parses the XML reply into ad
 * adapters. The adapters are loaded one at a time, in list order, until one succeeds. Each path
 * ends in the PrefetchCallback: onSuccess with the first adapter that loads, or onFailure.
 */
package com.soldanex.gan.internal;

import ads.AdAdapter;
import ads.AdBase;
import ads.AdLoadListener;

import network.AdUrlBuilder;
import network.AsyncRequest;
import network.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Request an ad list from the Ad Server
 */
public final class InterstitialAdListRequest extends AsyncRequest {

    private PrefetchCallback callback;

    private boolean prefetch;

    /**
     * Holds the request keywords passed in by GanAdManager.fetchAds; the placement id itself comes
     * from GanAdManager.getPlacementId().
     */
    private String placement = null;


    public InterstitialAdListRequest(PrefetchCallback callback, String placement, boolean prefetch) {
        this.callback = callback;
        this.prefetch = prefetch;
        this.placement = placement;
    }

    public final void requestAds() {
        // Reads context, placement id and activity from the GanAdManager singleton, so register
        // must have run first; a null URL fails the callback without any network call.
        String url = AdUrlBuilder.build(AdRequestHelper.getSavedRequest(GanAdManager.getInstance().getContext()), GanAdManager.getInstance()
                .getPlacementId(), placement, "0", prefetch, GanAdManager.getInstance().getActivity());

        if (url != null) {
            HttpRequest.send(url, GanAdManager.getInstance().getContext(), this);
        } else {
            callback.onFailure();
        }
    }

    @Override
    public final void onResponse(int responseCode, String content) {

        if (responseCode != HttpURLConnection.HTTP_OK) {
            callback.onFailure();
            return;
        }

        // Stays null if parsing throws, and that is reported as a failure; an empty but non-null
        // list also fails, inside prefetchAds.
        List<AdAdapter> adAdapterList = null;

        try {
            adAdapterList = AdResponseParser.parseAds(placement, content);
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }


        if (adAdapterList != null) {
            prefetchAds(adAdapterList);
        } else {
            callback.onFailure();
        }
    }

    @Override
    public final void onFailure(int responseCode, String content) {
        // Any transport failure ends the request as a failure, whatever the response code.
        super.onFailure(responseCode, content);
        callback.onFailure();
    }

    /**
     * Ad prefetching. Prefetches the ads one after another until one of them
     * loads.
     *
     * @param ads List<AdAdapter>
     */
    private void prefetchAds(List<AdAdapter> ads) {

        if (ads.isEmpty()) {
            callback.onFailure();
        } else {
            // Removing the head means each adapter is tried only once. For example, with three
            // adapters where the first two fail, the third one's onAdLoaded reports success and
            // the list ends empty.
            final AdAdapter ad = ads.remove(0);

            final InterstitialAdListRequest request = this;
            ad.load(new AdLoadListener() {
                @Override
                public void onAdFailed(AdBase adAdapter) {
                    // Recurses on the shortened list; the recursion stops when the list is empty.
                    request.prefetchAds(ads);
                }

                @Override
                public void onAdLoaded(AdAdapter adAdapter) {
                    // Only the first adapter that loads is reported; any later ones stay unloaded
                    // in the list.
                    request.callback.onSuccess(adAdapter);
                }
            });

        }
    }
}
