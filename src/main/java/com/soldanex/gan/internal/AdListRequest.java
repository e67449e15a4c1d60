/*
 * Fetches and parses the list of banner ads for one zone and reports the result to an
 * AdListCallback. load() builds the request URL from the saved request string, the manager's
 * placement id and this zone, then hands this object to HttpRequest. The response later comes back
 * through onResponse or onError. A response only counts as success when it is HTTP 200 and parses
 * into a non-empty list; every other outcome, including parse exceptions, ends in onAdsFailed.
 */
package com.soldanex.gan.internal;

import network.AdUrlBuilder;
import network.AsyncRequest;
import network.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class AdListRequest extends AsyncRequest {
	
	private AdListCallback listener;
	private String zone;
	
	public AdListRequest(String zone, AdListCallback listener) {
		super();
		this.listener = listener;
		this.zone = zone;
	}
	
	public final void load() {
		
		String url = AdUrlBuilder.build(AdRequestHelper.getSavedRequest(GanAdManager.getInstance().getContext()), 
				GanAdManager.getInstance().getPlacementId(), zone, "mma", false, GanAdManager.getInstance().getActivity());
		// When no URL can be built, the listener fails at once and no network call is made.
		if (url != null) {
			HttpRequest.send(url, GanAdManager.getInstance().getContext(), this);
		} else {
			listener.onAdsFailed();
		}
	}
    
    @Override
    public final void onResponse(int code, String response) {
		if (code == HttpURLConnection.HTTP_OK) {
			
			List<BannerAd> ads = null;
			try {
				ads = AdRequestHelper.parseAdList(zone, response);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// A null list (parse threw) and an empty list (no <ad> elements) both count as
			// failure.
			if (ads != null && !ads.isEmpty()) {
				listener.onAdsLoaded(ads);
			} else {
				listener.onAdsFailed();
			}
			
		} else {
			listener.onAdsFailed();
		}
	}
	
	@Override
	public final void onError(int code, String response) {
		listener.onAdsFailed();
	}
}
