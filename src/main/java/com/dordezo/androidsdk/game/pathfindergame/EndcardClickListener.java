package com.dordezo.androidsdk.game.pathfindergame;

import android.view.View;
import android.webkit.WebView;

import com.dordezo.androidsdk.interfaces.WebViewInterface;
import com.dordezo.androidsdk.service.AdEventDispatcher;
import com.dordezo.androidsdk.service.AdWebViewLoader;
import com.dordezo.wap.dto.sdk.response.PlayResponse;
import com.dordezo.wap.entities.match.AfterGameScreen;

/**
 * Debrief click: tracks the banner click and opens the first CLICK_REDIRECT url once; closing the
 * web view (onCancel) re-arms it through the shared clicked flag.
 */
class EndcardClickListener implements View.OnClickListener, WebViewInterface {
    final PathFinderGameActivity activity;
    final boolean[] clicked;

    EndcardClickListener(PathFinderGameActivity activity, boolean[] clicked) {
        this.activity = activity;
        this.clicked = clicked;
    }

    @Override
    public void onClick(View v) {
        activity.fireBannerClickEvent();
        if (activity.bannerEvents.containsKey("CLICK_REDIRECT") && !clicked[0]) {
            PlayResponse response = activity.gameEntry.response;
            WebView webView = AdWebViewLoader.load(activity, this, activity.scale, activity.zoneId, activity.offsetY, true,
                    response.getGameResultDto().getId(),
                    response.getGameDto().getGameMediaTargetingDto().getBannerDto().getAppScreen() == AfterGameScreen.APP_DOWNLOAD);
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
