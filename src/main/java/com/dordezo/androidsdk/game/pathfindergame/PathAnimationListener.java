package com.dordezo.androidsdk.game.pathfindergame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The path has been shown: the 1 s wait before tracing starts. pathElapsed is cleared so a later
 * pause and resume does not show the path again.
 */
class PathAnimationListener extends AnimatorListenerAdapter {
    final PathFinderGameActivity activity;

    PathAnimationListener(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after a cancel too, so this also runs if the path animator
        // is cancelled.
        activity.pathElapsed = -1;
        activity.startWaitingAnimation();
    }
}
