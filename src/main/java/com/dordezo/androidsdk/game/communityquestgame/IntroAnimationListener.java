package com.dordezo.androidsdk.game.communityquestgame;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * Starts the looping intro once the delay ends: the two figures grow from their feet one after
 * the other, stay, and shrink again. The set is kept in activity.introAnimator, which an answer
 * click cancels.
 */
class IntroAnimationListener implements CompleteListener {

    final CommunityQuestGameActivity activity;
    final ImageView figureA;
    final ImageView figureB;

    IntroAnimationListener(CommunityQuestGameActivity activity, ImageView figureA, ImageView figureB) {
        this.activity = activity;
        this.figureA = figureA;
        this.figureB = figureB;
    }

    /**
     * Fractions of 4000 ms: hidden until start, overshoots to 1.1 by start + 0.1, settles at 1 by
     * start + 0.15, and shrinks to 0 from 0.9.
     */
    private ObjectAnimator grow(View view, String property, float start) {
        ObjectAnimator animator = activity.createKeyframeAnimator(view, property,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(start, 0f),
                Keyframe.ofFloat(start + 0.1f, 1.1f),
                Keyframe.ofFloat(start + 0.15f, 1f),
                Keyframe.ofFloat(0.9f, 1f),
                Keyframe.ofFloat(1f, 0f));
        animator.setDuration(4000);
        // Each animator repeats on its own, since the set itself is not given a repeat count.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    @Override
    public void onComplete(String result) {
        // The intro may have ended (play tapped) before this first second passed.
        if (!figureA.isAttachedToWindow()) {
            return;
        }
        try {
            activity.introAnimator = new AnimatorSet();
            activity.introAnimator.playTogether(
                    grow(figureA, "scaleX", 0f), grow(figureA, "scaleY", 0f),
                    grow(figureB, "scaleX", 0.2f), grow(figureB, "scaleY", 0.2f));
            activity.introAnimator.start();
        } catch (Exception e) {
            CommunityQuestGameActivity.logger.error("Exception in intro animation", e);
        }
    }
}
