package com.dordezo.androidsdk.game.pathfindergame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Time is up: the round ends with the trace made so far.
 */
class CounterEndListener extends AnimatorListenerAdapter {
    final PathFinderGameActivity activity;

    CounterEndListener(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set first, so finishedFlag is already true while displayEvaluation runs.
        activity.finishedFlag = true;
        activity.displayEvaluation();
    }
}
