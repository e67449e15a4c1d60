package com.dordezo.androidsdk.game.swapgame;

import android.view.View;
import android.webkit.WebView;

import com.dordezo.androidsdk.interfaces.WebViewInterface;
import com.dordezo.androidsdk.service.AdEventDispatcher;
import com.dordezo.androidsdk.service.AdWebViewLoader;
import com.dordezo.wap.entities.match.AfterGameScreen;

/**
 * Banner click on the debrief (the name is the caller's): fires the click tracking and opens the
 * CLICK_REDIRECT page once; closing that page (onCancel) re-arms it.
 */
class CounterUpdateListener2 implements View.OnClickListener, WebViewInterface {
	final SwapGameActivity activity;
	final boolean[] clicked;

	CounterUpdateListener2(SwapGameActivity activity, boolean[] clicked) {
		this.activity = activity;
		this.clicked = clicked;
	}

	@Override
	public void onClick(View v) {
		activity.fireBannerClickEvent();
		if (activity.bannerEvents.containsKey("CLICK_REDIRECT") && !clicked[0]) {
			WebView webView = AdWebViewLoader.load(activity, this, activity.scale, activity.zoneId, activity.offsetY, true,
					activity.gameEntry.response.getGameResultDto().getId(),
					activity.gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getAppScreen() == AfterGameScreen.APP_DOWNLOAD);
			AdEventDispatcher.dispatch(activity, "CLICK_REDIRECT", activity.bannerEvents.get("CLICK_REDIRECT"));
			webView.loadUrl(activity.bannerEvents.get("CLICK_REDIRECT").get(0));
			clicked[0] = true;
		}
	}

	@Override
	public void onCancel() {
		clicked[0] = false;
	}
}
