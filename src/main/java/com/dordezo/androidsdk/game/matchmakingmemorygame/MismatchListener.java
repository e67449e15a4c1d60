package com.dordezo.androidsdk.game.matchmakingmemorygame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the wait after a mismatch: both cards turn face down again and every face-down card takes
 * taps again; matched pairs stay face up and disabled.
 */
class MismatchListener extends AnimatorListenerAdapter {
    final MatchMakingMemoryGameActivity activity;
    final Card selected;

    MismatchListener(MatchMakingMemoryGameActivity activity, Card selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both mismatched cards turn back, and optionSelected is cleared so the next tap starts a
        // new pair.
        selected.flip();
        activity.optionSelected.flip();
        activity.optionSelected = null;
        // Cards still face up stay disabled, which keeps matched pairs out of play.
        for (Card card : activity.cards) {
            card.enabled = !card.flipped;
        }
    }
}
