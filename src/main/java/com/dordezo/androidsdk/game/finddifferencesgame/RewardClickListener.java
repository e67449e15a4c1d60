package com.dordezo.androidsdk.game.finddifferencesgame;

import android.view.View;
import android.webkit.WebView;

import com.dordezo.androidsdk.interfaces.WebViewInterface;
import com.dordezo.androidsdk.service.AdEventDispatcher;
import com.dordezo.androidsdk.service.AdWebViewLoader;
import com.dordezo.wap.entities.match.AfterGameScreen;

/**
 * Debrief banner click: fires the click tracking and opens the click redirect once; a cancel in
 * the web view re-arms it.
 */
class RewardClickListener implements View.OnClickListener, WebViewInterface {

    final FindDifferencesGameActivity activity;
    final boolean[] clicked;

    RewardClickListener(FindDifferencesGameActivity activity, boolean[] clicked) {
        this.activity = activity;
        this.clicked = clicked;
    }

    @Override
    public void onClick(View v) {
        activity.fireBannerClickEvent();
        if (activity.bannerEvents.containsKey("CLICK_REDIRECT") && !clicked[0]) {
            WebView notificationView = AdWebViewLoader.load(activity, this, activity.scale,
                    activity.zoneId, activity.offsetY, true,
                    activity.gameEntry.response.getGameResultDto().getId(),
                    activity.gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getAppScreen() == AfterGameScreen.APP_DOWNLOAD);
            AdEventDispatcher.dispatch(activity, "CLICK_REDIRECT", activity.bannerEvents.get("CLICK_REDIRECT"));
            notificationView.loadUrl(activity.bannerEvents.get("CLICK_REDIRECT").get(0));
            clicked[0] = true;
        }
    }

    @Override
    public void onCancel() {
        clicked[0] = false;
    }
}
