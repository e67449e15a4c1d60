package com.dordezo.androidsdk.game;

import android.view.View;
import android.webkit.WebView;

import com.dordezo.androidsdk.interfaces.WebViewInterface;
import com.dordezo.androidsdk.service.AdEventDispatcher;
import com.dordezo.androidsdk.service.AdWebViewLoader;
import com.dordezo.wap.entities.match.AfterGameScreen;

/**
 * Debrief banner click, shared by the games: fires the banner click tracking and opens the
 * CLICK_REDIRECT page once. clicked is shared with the game's other banner listeners; closing the
 * page (onCancel) re-arms it.
 */
public class BannerRedirectListener implements View.OnClickListener, WebViewInterface {

    protected final AbstractGameActivity activity;
    protected final boolean[] clicked;

    public BannerRedirectListener(AbstractGameActivity activity, boolean[] clicked) {
        this.activity = activity;
        this.clicked = clicked;
    }

    @Override
    public void onClick(View v) {
        // Click tracking fires on every tap, even while the redirect page is already open.
        activity.fireBannerClickEvent();
        if (activity.bannerEvents.containsKey("CLICK_REDIRECT") && !clicked[0]) {
            // Passing this as the WebViewInterface routes the page's cancel to onCancel, which
            // re-arms clicked.
            WebView webView = AdWebViewLoader.load(activity, this, activity.scale, activity.zoneId, activity.offsetY, true,
                    activity.gameEntry.response.getGameResultDto().getId(),
                    activity.gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getAppScreen() == AfterGameScreen.APP_DOWNLOAD);
            AdEventDispatcher.dispatch(activity, "CLICK_REDIRECT", activity.bannerEvents.get("CLICK_REDIRECT"));
            // Only the first CLICK_REDIRECT URL is loaded; the dispatcher receives the whole list.
            webView.loadUrl(activity.bannerEvents.get("CLICK_REDIRECT").get(0));
            // Set last, so an exception above leaves the redirect armed for the next tap.
            clicked[0] = true;
        }
    }

    @Override
    public void onCancel() {
        clicked[0] = false;
    }
}
