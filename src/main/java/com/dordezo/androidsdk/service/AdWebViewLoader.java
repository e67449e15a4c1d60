/*
 * Builds a full-size RelativeLayout holding a WebView with JavaScript on. It can also add a close
 * image sized by scale. The container is then added as extra content over the activity's existing
 * views. No url is loaded here, so the caller loads the page into the returned WebView. zoneId and
 * gameResultId are only logged.
 */
package com.dordezo.androidsdk.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.R;
import com.dordezo.androidsdk.interfaces.WebViewInterface;
import com.dordezo.androidsdk.util.log.Logger;

/**
 * Shows the banner's redirect page in a WebView over the activity. The close button (top right, in
 * either orientation, moved down by marginBase) removes it and calls onCancel. With appDownload,
 * links that are not http(s), such as a store page, open in their own app.
 */
public class AdWebViewLoader {

    private static final Logger logger = new Logger(AdWebViewLoader.class.getSimpleName());

    public static WebView load(final Activity activity, final WebViewInterface listener, double scale, String zoneId,
                               int marginBase, boolean cancelable, String gameResultId, final boolean appDownload) {
        logger.info("redirect page for zone " + zoneId + " and game result " + gameResultId);
        final RelativeLayout container = new RelativeLayout(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the url itself and hands it to an
                // ACTION_VIEW intent. With appDownload off, or for links starting with "http",
                // false lets the page load in place.
                if (appDownload && !url.startsWith("http")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }
        });
        container.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without cancelable there is no close button, so the container stays until the caller
        // removes it.
        if (cancelable) {
            ImageView close = new ImageView(activity);
            close.setImageResource(R.drawable.debrief_skip_button);
            // Sizes and margins are design units times scale. With scale 1.5 and marginBase 30,
            // the button is 90 px square, 75 px from the top and 30 px from the right.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (60 * scale), (int) (60 * scale));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, (int) ((marginBase + 20) * scale), (int) (20 * scale), 0);
            container.addView(close, params);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewGroup) container.getParent()).removeView(container);
                    listener.onCancel();
                }
            });
        }
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }
}
