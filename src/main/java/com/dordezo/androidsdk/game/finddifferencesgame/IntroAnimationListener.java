package com.dordezo.androidsdk.game.finddifferencesgame;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.interfaces.CompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the looping intro once the delay ends: both pictures fade in, the timeline runs down
 * with the clock riding on its end, and the hand marks the five differences on the right
 * picture. Every animator spans the 6000 ms cycle and repeats, so the set loops until endIntro
 * cancels activity.introAnimator.
 */
class IntroAnimationListener implements CompleteListener {

    static final int CYCLE = 6000;
    /** Design positions of the five targets; the hand starts at (620, 210). */
    static final float[][] TARGETS = {{430, 80}, {450, 140}, {590, 140}, {530, 50}, {625, 50}};

    final FindDifferencesGameActivity activity;
    final ImageView pic1;
    final ImageView pic2;
    final ImageView timeline;
    final RelativeLayout clock;
    final ImageView spark;
    final ImageView hand;
    final ImageView[] targets;
    final ImageView clickEffect;

    IntroAnimationListener(FindDifferencesGameActivity activity, ImageView pic1, ImageView pic2, ImageView timeline,
                           RelativeLayout clock, ImageView spark, ImageView hand, ImageView target1,
                           ImageView target2, ImageView target3, ImageView target4, ImageView target5,
                           ImageView clickEffect) {
        this.activity = activity;
        this.pic1 = pic1;
        this.pic2 = pic2;
        this.timeline = timeline;
        this.clock = clock;
        this.spark = spark;
        this.hand = hand;
        this.targets = new ImageView[]{target1, target2, target3, target4, target5};
        this.clickEffect = clickEffect;
    }

    /**
     * One property animated over the whole cycle; values are pairs of cycle fraction and value.
     */
    private Animator loop(View view, String property, float... pairs) {
        return activity.createLoopAnimator(view, property, CYCLE, pairs);
    }

    @Override
    public void onComplete(String result) {
        // The intro may have ended (play tapped) before this first second passed.
        if (!pic1.isAttachedToWindow()) {
            return;
        }
        try {
            float s = (float) activity.scale;
            List<Animator> animators = new ArrayList<>();
            animators.add(loop(pic1, "alpha", 0f, 0f, 0.08f, 1f, 0.95f, 1f, 1f, 0f));
            animators.add(loop(pic2, "alpha", 0f, 0f, 0.08f, 1f, 0.95f, 1f, 1f, 0f));
            // The bar shrinks to nothing from 0.1 to 0.95 while the clock travels -650 scaled
            // pixels, staying on the bar's end.
            animators.add(loop(timeline, "scaleX", 0f, 1f, 0.1f, 1f, 0.95f, 0f, 1f, 1f));
            animators.add(loop(clock, "translationX", 0f, 0f, 0.1f, 0f, 0.95f, -650 * s, 1f, 0f));
            animators.add(loop(spark, "alpha", 0f, 0f, 0.1f, 0f, 0.15f, 1f, 0.9f, 1f, 0.95f, 0f, 1f, 0f));
            animators.add(loop(hand, "alpha", 0f, 0f, 0.12f, 0f, 0.17f, 1f, 0.85f, 1f, 0.9f, 0f, 1f, 0f));
            // The hand visits each target in turn; the target appears as the hand taps it.
            float[] handX = new float[2 + 2 * 2 * targets.length + 2];
            float[] handY = new float[handX.length];
            handX[0] = 0f;
            handY[0] = 0f;
            handX[1] = 0f;
            handY[1] = 0f;
            for (int i = 0; i < targets.length; i++) {
                // Targets are 0.13 apart, arriving at 0.2, 0.33, 0.46, 0.59 and 0.72, and the hand
                // stays 0.06 at each.
                float at = 0.2f + i * 0.13f;
                float x = (TARGETS[i][0] - 620) * s;
                float y = (TARGETS[i][1] - 210) * s;
                handX[2 + 4 * i] = at;
                handX[3 + 4 * i] = x;
                handX[4 + 4 * i] = at + 0.06f;
                handX[5 + 4 * i] = x;
                handY[2 + 4 * i] = at;
                handY[3 + 4 * i] = y;
                handY[4 + 4 * i] = at + 0.06f;
                handY[5 + 4 * i] = y;
                // Each target fades in over 0.02 after the hand arrives and stays visible until
                // 0.95.
                animators.add(loop(targets[i], "alpha", 0f, 0f, at, 0f, at + 0.02f, 1f, 0.95f, 1f, 1f, 0f));
            }
            // The final value stays 0 from array initialisation, so the hand returns to its start
            // by the end of the cycle.
            handX[handX.length - 2] = 1f;
            handY[handY.length - 2] = 1f;
            animators.add(loop(hand, "translationX", handX));
            animators.add(loop(hand, "translationY", handY));
            // This flash matches the fifth tap at 0.72.
            animators.add(loop(clickEffect, "alpha", 0f, 0f, 0.72f, 0f, 0.74f, 1f, 0.8f, 0f, 1f, 0f));

            activity.introAnimator = new AnimatorSet();
            activity.introAnimator.playTogether(animators);
            activity.introAnimator.start();
        } catch (Exception e) {
            FindDifferencesGameActivity.logger.error("Exception in intro animation", e);
        }
    }
}
