package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * Intro demo, started once onComplete fires: both demo reels spin, the hand taps the second one
 * (click effect), which stops aligned and is marked by the red triangle; then the loop restarts
 * with the reel spinning again. The 3 s loop repeats until endIntro or onPause cancels
 * activity.introAnimator; that cancel also ends the loop timer, which stops the reels.
 */
class IntroAnimationListener implements CompleteListener, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private static final long LOOP = 3000;

    final OneHandedBanditGameActivity activity;
    final IntroReel reel1;
    final IntroReel reel2;
    final ImageView clickHand;
    final ImageView clickEffect;
    final ImageView triangle;
    /**
     * Set once reel2 has been told to stop in the current pass; it limits the stop to one call per
     * pass and tells onAnimationRepeat to restart the reel.
     */
    private boolean stopped;

    IntroAnimationListener(OneHandedBanditGameActivity activity, IntroReel reel1, IntroReel reel2,
                          ImageView clickHand, ImageView clickEffect, ImageView triangle) {
        this.activity = activity;
        this.reel1 = reel1;
        this.reel2 = reel2;
        this.clickHand = clickHand;
        this.clickEffect = clickEffect;
        this.triangle = triangle;
    }

    @Override
    public void onComplete(String result) {
        // The intro may have ended (play tapped) before this first second passed.
        if (!clickHand.isAttachedToWindow()) {
            return;
        }
        try {
            // The reels run on their own endless animators, outside introAnimator; onAnimationEnd
            // stops them.
            reel1.start();
            reel2.start();
            ValueAnimator loop = ValueAnimator.ofFloat(0f, 1f);
            loop.setDuration(LOOP);
            // This listener receives updates, to stop reel2 at 40 %, and repeats, to restart it.
            loop.setRepeatCount(ValueAnimator.INFINITE);
            loop.addUpdateListener(this);
            loop.addListener(this);
            activity.introAnimator = new AnimatorSet();
            // The hand rises 60 units into place by 0.3 and shows from 0.2 to 0.6; the click
            // effect peaks at 0.42, just after the stop at 0.4, and the triangle shows from 0.6 to
            // 0.9.
            activity.introAnimator.playTogether(loop,
                    frames(clickHand, "alpha", 0, 0, 0.1f, 0, 0.2f, 1, 0.6f, 1, 0.7f, 0, 1, 0),
                    frames(clickHand, "translationY", 0, (float) (60 * activity.scale), 0.3f, 0, 1, 0),
                    frames(clickEffect, "alpha", 0, 0, 0.38f, 0, 0.42f, 1, 0.55f, 0, 1, 0),
                    frames(triangle, "alpha", 0, 0, 0.55f, 0, 0.6f, 1, 0.9f, 1, 1, 0));
            activity.introAnimator.start();
        } catch (Exception e) {
            OneHandedBanditGameActivity.LOG.error("Exception in intro animation", e);
        }
    }

    private ObjectAnimator frames(View view, String property, float... pairs) {
        return activity.createLoopAnimator(view, property, LOOP, pairs);
    }

    /**
     * The tap lands at 40 % of the loop.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The fraction restarts at 0 on each repeat, so together with the flag this fires once per
        // pass.
        if (!stopped && animation.getAnimatedFraction() >= 0.4f) {
            stopped = true;
            reel2.cancelAndDecelerate();
        }
    }

    /**
     * The stopped reel ended aligned, at cycle position 0, so it spins on from there.
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
        if (stopped) {
            stopped = false;
            reel2.offset = 0f;
            reel2.start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // End also follows a cancel of the set, so the reel animators, which are not part of it,
        // stop as well.
        reel1.animator.cancel();
        reel2.animator.cancel();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
