/*
 * Banner lifecycle callbacks; GanAdManager.getBannerCallbacks forwards each to the registered SDK
 * listener.
 */
package com.soldanex.gan.internal;

public interface BannerEventListener {
	void onBannerWillShow();
	void onBannerDidHide();
	void onAdClicked();
	void onBannerUnavailable();
}
