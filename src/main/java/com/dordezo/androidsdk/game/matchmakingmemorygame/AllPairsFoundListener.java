package com.dordezo.androidsdk.game.matchmakingmemorygame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs one second after the last pair is found and ends the round early.
 */
class AllPairsFoundListener extends AnimatorListenerAdapter {
    final MatchMakingMemoryGameActivity activity;

    AllPairsFoundListener(MatchMakingMemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Goes straight to the evaluation, skipping the waiting animation that CounterEndListener
        // starts when time runs out.
        activity.displayEvaluation();
    }
}
