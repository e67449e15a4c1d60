/*
 * Contract for the outcome of an ad list load: the loaded banners, or a failure.
 */
package com.soldanex.gan.internal;

import java.util.List;

public interface AdListCallback {

	public void onAdsLoaded(List<BannerAd> ads);
	public void onAdsFailed();
}
