package com.dordezo.androidsdk.game.bubbleblastergame;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.interfaces.CompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the looping intro once the delay ends: the movie fades in, the timeline fills while
 * bubbles rise through the movie, and the hand pops two of them. Every animator spans the whole
 * 6000 ms cycle and repeats, so the set loops until endIntro cancels activity.introAnimator.
 */
class IntroAnimationListener implements CompleteListener {

    /**
     * Length of one loop in milliseconds. Every cycle fraction below is relative to it, e.g. 0.08
     * is 480 ms.
     */
    static final int CYCLE = 6000;

    final BubbleBlasterGameActivity activity;
    final RelativeLayout movieLayer;
    final ImageView playIcon;
    final ImageView timelineBar;
    final ImageView timelineCircle;
    final ImageView[] bubbles;
    final ImageView hand;
    final ImageView popEffect1;
    final ImageView clickEffect1;
    final ImageView popEffect2;
    final ImageView clickEffect2;

    IntroAnimationListener(BubbleBlasterGameActivity activity, RelativeLayout movieLayer, ImageView playIcon,
                           ImageView timelineBar, ImageView timelineCircle, ImageView bubble1, ImageView bubble2,
                           ImageView bubble3, ImageView bubble4, ImageView bubble5, ImageView bubble6,
                           ImageView bubble7, ImageView bubble8, ImageView bubble9, ImageView bubble10,
                           ImageView hand, ImageView popEffect1, ImageView clickEffect1, ImageView popEffect2,
                           ImageView clickEffect2) {
        this.activity = activity;
        this.movieLayer = movieLayer;
        this.playIcon = playIcon;
        this.timelineBar = timelineBar;
        this.timelineCircle = timelineCircle;
        this.bubbles = new ImageView[]{bubble1, bubble2, bubble3, bubble4, bubble5, bubble6, bubble7, bubble8,
                bubble9, bubble10};
        this.hand = hand;
        this.popEffect1 = popEffect1;
        this.clickEffect1 = clickEffect1;
        this.popEffect2 = popEffect2;
        this.clickEffect2 = clickEffect2;
    }

    /**
     * One property animated over the whole cycle; values are given as pairs of cycle fraction and
     * value.
     */
    private Animator loop(View view, String property, float... pairs) {
        // Pairs alternate fraction and value, e.g. 0f, 0f, 0.08f, 1f fades in over the first 480
        // ms.
        return activity.createLoopAnimator(view, property, CYCLE, pairs);
    }

    @Override
    public void onComplete(String result) {
        // The intro may have ended (play tapped) before this first second passed.
        if (!movieLayer.isAttachedToWindow()) {
            return;
        }
        try {
            // Design offsets are multiplied by the activity's scale, e.g. 550 becomes 1100 at
            // scale 2.
            float s = (float) activity.scale;
            List<Animator> animators = new ArrayList<>();
            animators.add(loop(movieLayer, "alpha", 0f, 0f, 0.08f, 1f, 0.92f, 1f, 1f, 0f));
            animators.add(loop(playIcon, "alpha", 0f, 1f, 0.12f, 1f, 0.16f, 0f, 1f, 0f));
            animators.add(loop(timelineCircle, "scaleX", 0f, 0f, 0.08f, 1f, 0.92f, 1f, 1f, 0f));
            animators.add(loop(timelineCircle, "scaleY", 0f, 0f, 0.08f, 1f, 0.92f, 1f, 1f, 0f));
            // The circle rides along the bar, moving from 0.16 to 0.9 of the cycle, the same span
            // as the bar's scaleX.
            animators.add(loop(timelineCircle, "translationX", 0f, 0f, 0.16f, 0f, 0.9f, 550 * s, 1f, 550 * s));
            animators.add(loop(timelineBar, "scaleX", 0f, 0f, 0.16f, 0f, 0.9f, 1f, 1f, 1f));
            // The bubbles start below the bubble layer and rise through it one after another.
            for (int i = 0; i < bubbles.length; i++) {
                // Bubbles start 0.07 apart and each rises for 0.25. For example, the third starts
                // at 0.30 (1800 ms) and reaches -290 scaled pixels at 0.55.
                float start = 0.16f + i * 0.07f;
                animators.add(loop(bubbles[i], "translationY", 0f, 0f, start, 0f, start + 0.25f, -290 * s, 1f, -290 * s));
            }
            // The hand taps the first pop point, then the second one.
            animators.add(loop(hand, "alpha", 0f, 0f, 0.3f, 0f, 0.35f, 1f, 0.8f, 1f, 0.85f, 0f, 1f, 0f));
            // The hand moves to (-50, -130), the first pop point, between 0.35 and 0.45, then to
            // (10, -180) by 0.7.
            animators.add(loop(hand, "translationX", 0f, 0f, 0.35f, 0f, 0.45f, -50 * s, 0.6f, -50 * s, 0.7f, 10 * s, 1f, 10 * s));
            animators.add(loop(hand, "translationY", 0f, 0f, 0.35f, 0f, 0.45f, -130 * s, 0.6f, -130 * s, 0.7f, -180 * s, 1f, -180 * s));
            // The pops start at 0.46 and 0.71, just after the hand reaches each point at 0.45 and
            // 0.7.
            animators.addAll(pop(popEffect1, clickEffect1, 0.46f));
            animators.addAll(pop(popEffect2, clickEffect2, 0.71f));

            activity.introAnimator = new AnimatorSet();
            activity.introAnimator.playTogether(animators);
            activity.introAnimator.start();
        } catch (Exception e) {
            // Any failure is logged, and the intro then does not run.
            BubbleBlasterGameActivity.log.error("Exception in intro animation", e);
        }
    }

    /**
     * One pop at cycle fraction at. The click flashes for 0.06, and the pop grows and shrinks over
     * 0.08, e.g. from 0.46 to 0.54.
     */
    private List<Animator> pop(ImageView popEffect, ImageView clickEffect, float at) {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(clickEffect, "alpha", 0f, 0f, at, 0f, at + 0.02f, 1f, at + 0.06f, 0f, 1f, 0f));
        animators.add(loop(popEffect, "scaleX", 0f, 0f, at, 0f, at + 0.04f, 1f, at + 0.08f, 0f, 1f, 0f));
        animators.add(loop(popEffect, "scaleY", 0f, 0f, at, 0f, at + 0.04f, 1f, at + 0.08f, 0f, 1f, 0f));
        return animators;
    }
}
