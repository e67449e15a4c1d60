/*
 * Bridges an Animator to a CompleteListener: runTimedAnimation attaches it so that
 * onComplete(null) runs when the animation ends. Under the Animator contract that also happens
 * after cancel. Start, cancel and repeat callbacks do nothing.
 */
package com.dordezo.androidsdk.game;

import android.animation.Animator;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class AnimationEndListener implements Animator.AnimatorListener {

    final AbstractGameActivity activity;
    final CompleteListener listener;


    AnimationEndListener(AbstractGameActivity abstractGameActivity, CompleteListener listener) {
        this.activity = abstractGameActivity;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // No result is passed, so the listener receives null.
        listener.onComplete(null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
