/*
 * Runs only when the counter runs out by itself, since ContinueClickListener removes all listeners
 * before cancelling. It stops input and starts the wait before the evaluation.
 */
package com.dordezo.androidsdk.game.finddifferencesgame;

import android.animation.Animator;

/**
 * The counter ran out: no more markers, then the short wait before the evaluation.
 */
class CounterEndListener implements Animator.AnimatorListener {

    final FindDifferencesGameActivity activity;

    CounterEndListener(FindDifferencesGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cleared so that ContinueClickListener does not try to cancel the finished animator.
        activity.counterAnimator = null;
        // Makes DifferenceTouchListener ignore every further touch.
        activity.gameOver = true;
        activity.startWaitingAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
