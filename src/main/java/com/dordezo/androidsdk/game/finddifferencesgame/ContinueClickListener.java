package com.dordezo.androidsdk.game.finddifferencesgame;

import android.view.View;

/**
 * Continue after five markers: stops the counter without its end listener and shows the
 * evaluation.
 */
class ContinueClickListener implements View.OnClickListener {

    final FindDifferencesGameActivity activity;

    ContinueClickListener(FindDifferencesGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.counterAnimator != null) {
            // Listeners are removed before cancel, since cancel also fires onAnimationEnd and
            // CounterEndListener would start the waiting animation too.
            activity.counterAnimator.removeAllListeners();
            activity.counterAnimator.cancel();
            activity.counterAnimator = null;
        }
        activity.gameOver = true;
        activity.displayEvaluation();
    }
}
