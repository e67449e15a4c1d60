package com.dordezo.androidsdk.game.matchmakingmemorygame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the face-up preview: the cards turn face down and the round starts.
 */
class PreviewEndListener extends AnimatorListenerAdapter {
    final MatchMakingMemoryGameActivity activity;

    PreviewEndListener(MatchMakingMemoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after a cancel too, so the round also starts if the preview
        // is cancelled.
        activity.startRound();
    }
}
