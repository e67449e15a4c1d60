/*
 * Registered with GanAdManager; notifyVisibility(true) calls onHide, notifyVisibility(false) calls
 * onShow.
 */
package com.soldanex.gan.internal;

public interface BannerVisibilityListener {
	void onShow();
	void onHide();
}
