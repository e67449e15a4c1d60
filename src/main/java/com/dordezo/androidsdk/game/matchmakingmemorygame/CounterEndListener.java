package com.dordezo.androidsdk.game.matchmakingmemorygame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Time is up: no more cards can be turned, and the short wait before the evaluation starts.
 */
class CounterEndListener extends AnimatorListenerAdapter {
    final MatchMakingMemoryGameActivity activity;

    CounterEndListener(MatchMakingMemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cards are disabled first so none can be turned during the wait before the evaluation.
        activity.setCardsEnabled(false);
        activity.startWaitingAnimation();
    }
}
