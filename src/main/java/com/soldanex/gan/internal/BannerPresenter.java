package com.soldanex.gan.internal;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.stroeermobilemedia.sdk.SMMSDKBannerView;

import network.HttpRequest;

/**
 * The banner implementation behind an SMMSDKBannerView: renders a banner ad's HTML in a WebView,
 * fires its impression and click URLs, reloads after the list's reloadDuration and pauses while
 * the banner is hidden. An ad whose page fails to load gives way to the next one of its list.
 */
public class BannerPresenter implements BannerVisibilityListener {

    private final SMMSDKBannerView view;
    /**
     * Bound to the main looper so refreshes run on the UI thread, where the WebView lives.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    private WebView webView = null;
    private int reloadSeconds = 0;
    private boolean hidden = false;

    public BannerPresenter(SMMSDKBannerView view) {
        this.view = view;
        // Registered for the presenter's whole life. onShow and onHide switch the reload timer.
        GanAdManager.getInstance().addVisibilityListener(this);
    }

    /**
     * A banner can be shown when it brings HTML: its code (snippet) or its downloaded page.
     */
    static boolean isSupported(BannerAd ad) {
        // Snippets carry their HTML in code, and all other types in the downloaded content. Blank
        // HTML counts as unsupported.
        String html = ad.getType() == 2 ? ad.code : ad.content;
        return html != null && !html.trim().isEmpty();
    }

    final void presentAd(final AdRequestHelper request) {
        final BannerAd ad = request.getCurrentAd();
        // One WebView is created lazily and reused for every later ad of this banner.
        if (webView == null) {
            webView = new WebView(view.getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            view.addView(webView);
        }
        // Sizes are in dp and converted to pixels. A zero size fills the parent's width or wraps
        // the height.
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                ad.width > 0 ? AdRequestHelper.dpToPx(view.getContext(), ad.width) : FrameLayout.LayoutParams.MATCH_PARENT,
                ad.height > 0 ? AdRequestHelper.dpToPx(view.getContext(), ad.height) : FrameLayout.LayoutParams.WRAP_CONTENT));
        // The client is replaced per ad so its callbacks hold the current ad and request.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // a tap on the banner opens its target outside the app
                if (ad.click != null) {
                    HttpRequest.send(ad.click, view.getContext());
                }
                GanAdManager.getInstance().getBannerCallbacks().onAdClicked();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // A load error hands over to the manager, which presents the next ad of the same
                // request.
                GanAdManager.getInstance().presentAd(request);
            }
        });
        // The ad's url serves as base so relative links in the HTML resolve. For snippets it may
        // be null.
        webView.loadDataWithBaseURL(ad.url, ad.getType() == 2 ? ad.code : ad.content, "text/html", "UTF-8", null);
        GanAdManager.getInstance().getBannerCallbacks().onBannerWillShow();
        if (ad.impression != null) {
            HttpRequest.send(ad.impression, view.getContext());
        }
        // A reload duration of 0 or less turns automatic refresh off.
        reloadSeconds = ad.params.getReloadDuration();
        scheduleRefresh();
    }

    /**
     * Loads a new ad list for the banner.
     */
    public void refresh() {
        // Clearing the pending run first means a manual refresh never runs a second time from the
        // timer.
        handler.removeCallbacks(refresher);
        GanAdManager.getInstance().loadBanner(view, null);
    }

    private void scheduleRefresh() {
        // Removing first keeps at most one refresh pending. E.g. 30 seconds posts after 30000 ms.
        handler.removeCallbacks(refresher);
        if (reloadSeconds > 0 && !hidden) {
            handler.postDelayed(refresher, reloadSeconds * 1000L);
        }
    }

    @Override
    public void onShow() {
        hidden = false;
        scheduleRefresh();
    }

    @Override
    public void onHide() {
        hidden = true;
        handler.removeCallbacks(refresher);
        if (webView != null) {
            // Reported only once a WebView exists, that is, after an ad was presented.
            GanAdManager.getInstance().getBannerCallbacks().onBannerDidHide();
        }
    }
}
