package com.soldanex.gan.internal;

import java.util.List;

public interface AdListCallback {

	public void onAdsLoaded(List<Ad2> ads);
	public void onAdsFailed();
}
