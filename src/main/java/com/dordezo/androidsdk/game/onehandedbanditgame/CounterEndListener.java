package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Time is up: reels still spinning halt unstopped, and the short wait before the evaluation
 * starts.
 */
class CounterEndListener extends AnimatorListenerAdapter {
    final OneHandedBanditGameActivity activity;

    CounterEndListener(OneHandedBanditGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // cancel only acts on reels still spinning; reels the player stopped keep their offset,
        // the rest keep -1.
        for (ReelColumn column : activity.columns) {
            column.cancel();
        }
        activity.startWaitingAnimation();
    }
}
