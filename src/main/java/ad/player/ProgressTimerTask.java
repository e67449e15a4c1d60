/*
 * Drives a web ad's progress bar and close button on a timer. Each tick sets the bar's range and
 * position on the timer thread, then posts UI work that feeds elapsed and total seconds to the
 * presenter's ad rules, shows or hides the close button, and at the end cancels the timer and
 * either closes the ad or reveals the close button. Elapsed time grows by 100 ms per posted pass,
 * matching the 100 ms period the presenter schedules.
 */
package ad.player;

import android.view.View;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {

    WebAdPresenter presenter;

    private final boolean autoClose;
    int durationMs;
    // Read on the timer thread, advanced on the UI thread.
    volatile int elapsedMs;

    ProgressTimerTask(WebAdPresenter presenter, int duration, boolean autoClose) {
        this.presenter = presenter;
        this.autoClose = autoClose;
        // The duration arrives in seconds and is kept in milliseconds, e.g. 15 becomes 15000.
        durationMs = duration * 1000;
        elapsedMs = 0;
    }

    @Override
    public final void run() {
        presenter.progressBar.setMax(durationMs);
        presenter.progressBar.setProgress(elapsedMs);
        presenter.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Integer division turns milliseconds into whole seconds, e.g. 2900 ms reports 2
                // s.
                boolean showCloseButton = presenter.adRules.updateProgress(elapsedMs / 1000, durationMs / 1000);
                if (presenter.webView != null) {
                    if (showCloseButton && presenter.adRules.hasCloseButtonRule()) {
                        if (presenter.adRules.canSkip()) {
                            presenter.closeButton.setVisibility(View.VISIBLE);
                        } else {
                            presenter.closeButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                if (presenter.progressBar != null && elapsedMs < durationMs) {
                    presenter.progressBar.setProgress(elapsedMs);
                }
                // With a 15 s duration this holds from the 151st pass on, when elapsedMs has
                // reached 15000.
                if (elapsedMs >= durationMs) {
                    presenter.cancelTimer();
                    if (presenter.webView != null) {
                        if (autoClose) {
                            presenter.closeAd();
                        } else {
                            presenter.closeButton.setVisibility(View.VISIBLE);
                            presenter.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // The step comes after the checks, so the first pass reports 0. Counting here, in
                // the posted work, advances time only for passes that actually ran.
                elapsedMs += 100;
            }
        });
    }
}
