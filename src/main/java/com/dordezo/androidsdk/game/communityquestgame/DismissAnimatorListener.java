/*
 * Removes the video overlay when the dismiss timer's animator ends. Android also calls
 * onAnimationEnd after cancel(), so cancelling this animator removes the overlay too unless its
 * listeners were removed first.
 */
package com.dordezo.androidsdk.game.communityquestgame;

import android.animation.Animator;

/**
 * Hides the video overlay when its 3000 ms dismiss timer ends.
 */
class DismissAnimatorListener implements Animator.AnimatorListener {

    final CommunityQuestGameActivity activity;

    DismissAnimatorListener(CommunityQuestGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.removeVideoOverlay();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
