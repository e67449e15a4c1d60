/*
 * Handles taps on the banner by firing the activity's click event and, when CLICK_REDIRECT URLs
 * exist, opening them in a WebView from AdWebViewLoader. A WebViewCancelListener built from this
 * listener clears the shared flag on cancel, so the redirect can open again.
 */
package com.dordezo.androidsdk.game.blockgame;

import android.view.View;
import android.webkit.WebView;

import com.dordezo.androidsdk.service.AdEventDispatcher;
import com.dordezo.androidsdk.service.AdWebViewLoader;
import com.dordezo.wap.entities.match.AfterGameScreen;

class BannerClickListener implements View.OnClickListener {
	final BlockGameActivity activity;
	/**
	 * One-element array, so this listener and WebViewCancelListener (through parent) share one
	 * mutable flag.
	 */
	final boolean[] clicked;
	
	BannerClickListener(BlockGameActivity activity, boolean[] clicked) {
		this.activity = activity;
		this.clicked = clicked;
	}
	
	@Override
	public void onClick(View v) {
		activity.fireBannerClickEvent();
		// fireBannerClickEvent runs on every click. The redirect opens only while clicked[0] is
		// false, and it uses the first listed URL.
		if (activity.bannerEvents.containsKey("CLICK_REDIRECT") && !clicked[0]) {
			// The final argument is true only when the banner's app screen is APP_DOWNLOAD.
			WebView webView = AdWebViewLoader.load(activity, new WebViewCancelListener(this), activity.scale, activity.zoneId, activity.offsetY, true, activity.gameEntry.response.getGameResultDto().getId(), activity.gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getAppScreen().equals(AfterGameScreen.APP_DOWNLOAD));
			AdEventDispatcher.dispatch(activity, "CLICK_REDIRECT", activity.bannerEvents.get("CLICK_REDIRECT"));
			webView.loadUrl(activity.bannerEvents.get("CLICK_REDIRECT").get(0));
			clicked[0] = true;
		}
	}
}
