/*
 * Shows a web ad in a WebView beneath a row holding a progress bar and close button, timed by a
 * ProgressTimerTask that ticks every 100 ms for the duration given in the launching intent.
 * Package-private fields are shared with that task, which reads the views and rules and calls
 * cancelTimer and closeAd. The ad closes on a close-button tap, on back when the rules allow
 * skipping, and when the timer ends with autoclose set; the activity also finishes when the screen
 * turns off. finish tears down the timer, WebView and receiver on the UI thread.
 */
package ad.player;

import ads.AdEventRegistry;
import ads.AdParams;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.stroeermobilemedia.sdk.SMMSDKPlayer;

import support.AdRules;

import java.util.Timer;

public class WebAdPresenter implements PlayerLifecycle {

    SMMSDKPlayer activity;
    /**
     * ProgressTimerTask checks this for null before touching the close button, since finish clears
     * it.
     */
    WebView webView;
    ImageView closeButton;
    ProgressBar progressBar;

    /**
     * Null once cancelled; a cancelled Timer cannot be rescheduled.
     */
    private Timer adTimer;

    /**
     * Registered in onCreate and unregistered at most once in finish, which then clears it.
     */
    private BroadcastReceiver screenOffReceiver;

    AdRules adRules = null;
    private LinearLayout controlsLayout;
    private LinearLayout progressRow;

    private int adId;
    private AdParams adProperties;

    public WebAdPresenter(SMMSDKPlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Intent intent, Bundle bundle) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        webView = null;

        WebAdPresenter presenter = this;

        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent receivedIntent) {
                // The filter only admits screen-off, but the action is checked again before
                // finishing.
                if (receivedIntent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    activity.finish();
                }
            }
        };
        activity.registerReceiver(screenOffReceiver, screenOffFilter);

        controlsLayout = new LinearLayout(activity);
        controlsLayout.setOrientation(LinearLayout.VERTICAL);
        controlsLayout.setBackgroundColor(Color.BLACK);
        controlsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        activity.setContentView(controlsLayout);

        webView = new WebView(activity);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final boolean onCreateWindow(WebView webView, boolean dialog, boolean userGesture, Message resultMsg) {
                // Only user-initiated popups count as clicks; every popup, gesture or not, opens
                // in a new WebView appended to the layout.
                if (userGesture) {
                    AdEventRegistry.notifyClicked(presenter.adId, presenter.adProperties);
                }
                WebView newWebView = new WebView(presenter.webView.getContext());
                presenter.controlsLayout.addView(newWebView);
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        // A default client keeps page navigation inside this WebView.
        WebViewClient webViewClient = new WebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.BLACK);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Multiple-window support is what routes popups to onCreateWindow above.
        webSettings.setSupportMultipleWindows(true);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        closeButton = new ImageView(activity);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        progressBar.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);

        progressRow = new LinearLayout(activity);
        progressRow.setOrientation(LinearLayout.HORIZONTAL);
        progressRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        progressRow.setGravity(Gravity.FILL_HORIZONTAL);
        // The bar is 10 px tall; with weights 1 and 10 the two views share the row's width.
        LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
        progressLayoutParams.gravity = Gravity.LEFT;
        progressLayoutParams.weight = 1;
        progressRow.addView(progressBar, progressLayoutParams);
        LinearLayout.LayoutParams closeButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeButtonLayoutParams.gravity = Gravity.RIGHT;
        closeButtonLayoutParams.weight = 10;
        progressRow.addView(closeButton, closeButtonLayoutParams);
        controlsLayout.addView(progressRow);

        controlsLayout.addView(webView);

        Bundle extras = intent.getExtras();

        String baseUrl = extras.getString("baseUrl");
        // Duration is in seconds, as ProgressTimerTask multiplies it by 1000; a missing key gives
        // 0 and false.
        int duration = extras.getInt("duration");
        boolean autoclose = extras.getBoolean("autoclose");

        webView.loadUrl(baseUrl);

        this.adProperties = (AdParams) intent.getSerializableExtra("adProperties");
        adId = intent.getIntExtra("adId", 0);
        // The rules must exist before the timer starts, since every tick reads them.
        adRules = new AdRules(adProperties);

        ProgressTimerTask progressTimerTask = new ProgressTimerTask(this, duration, autoclose);
        adTimer = new Timer();
        // No initial delay and a 100 ms period, matching the task's 100 ms step.
        adTimer.schedule(progressTimerTask, 0, 100);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is cancelled first so no further tick touches the views while closing.
                presenter.cancelTimer();
                presenter.closeAd();
            }
        });
    }

    @Override
    public void positionVideo(float x1, float x0, float y1, float y0) {

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public boolean onBeforeDestroy() {
        return true;
    }

    @Override
    public void onAfterDestroy() {

    }

    @Override
    public boolean finish() {
        final WebAdPresenter presenter = this;
        // The teardown runs on the UI thread; each resource is nulled after release, so a repeat
        // call skips it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (presenter.adTimer != null) {
                    presenter.adTimer.cancel();
                    presenter.adTimer = null;
                }
                if (presenter.webView != null) {
                    // Loading a blank page stops the ad's content before the view is removed.
                    presenter.webView.loadUrl("about:blank");
                    presenter.controlsLayout.removeView(presenter.webView);
                    presenter.webView = null;
                }
                if (presenter.screenOffReceiver != null) {
                    activity.unregisterReceiver(presenter.screenOffReceiver);
                    presenter.screenOffReceiver = null;
                }
            }
        });
        return true;
    }

    @Override
    public boolean onBeforePause() {
        return true;
    }

    @Override
    public void onAfterPause() {

    }

    @Override
    public boolean onBeforeResume() {
        return true;
    }

    @Override
    public void onAfterResume() {

    }

    @Override
    public boolean onBeforeStart() {
        return true;
    }

    @Override
    public void onAfterStart() {

    }

    @Override
    public boolean onBeforeStop() {
        return true;
    }

    @Override
    public void onAfterStop() {

    }

    @Override
    public boolean onBackPressed() {
        // Back closes the ad only while the rules allow skipping; returning false either way.
        if(adRules!=null && adRules.canSkip()) {
            closeAd();
        }
        return false;
    }

    final void cancelTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    /**
     * Same close sequence as the video presenter: notify close, remove from the registry, finish
     * the activity.
     */
    final void closeAd() {
        AdEventRegistry.notifyClosed(adId, adProperties);
        AdEventRegistry.finishAndRemove(adId, adProperties);
        activity.finish();
    }
}
