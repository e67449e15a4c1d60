package com.dordezo.androidsdk.game.pathfindergame;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * Intro demo, started once onComplete fires, as one 7 s loop: the dotted path appears, the blue
 * path is revealed from the start at the bottom up to the top (memorise), then the hand with its
 * circle and the timer dot trace it upwards while the red path grows behind them, and the head pin
 * shows at the end. The loop repeats until endIntro or onPause cancels activity.introAnimator.
 */
class IntroAnimationListener implements CompleteListener, ValueAnimator.AnimatorUpdateListener {
    final PathFinderGameActivity activity;
    final ImageView blue;
    final int blueHeight;
    final RelativeLayout blueContainer;
    final ImageView timelineMarker;
    final ImageView dottedPath;
    final ImageView pin;
    final ImageView red;
    final RelativeLayout redContainer;
    final RelativeLayout handLayout;
    final ImageView hand;
    final ImageView circle;
    /**
     * The container's top margin from the layout, read once; reveal measures every new top margin
     * from it.
     */
    final int containerTop;

    IntroAnimationListener(PathFinderGameActivity activity, ImageView blue, int blueHeight, RelativeLayout blueContainer, ImageView timelineMarker,
                   ImageView dottedPath, ImageView pin, ImageView red, RelativeLayout redContainer, RelativeLayout handLayout, ImageView hand,
                   ImageView circle) {
        this.activity = activity;
        this.blue = blue;
        this.blueHeight = blueHeight;
        this.blueContainer = blueContainer;
        this.timelineMarker = timelineMarker;
        this.dottedPath = dottedPath;
        this.pin = pin;
        this.red = red;
        this.redContainer = redContainer;
        this.handLayout = handLayout;
        this.hand = hand;
        this.circle = circle;
        this.containerTop = ((RelativeLayout.LayoutParams) blueContainer.getLayoutParams()).topMargin;
    }

    @Override
    public void onComplete(String result) {
        // The intro may have ended (play tapped) before this first second passed.
        if (!hand.isAttachedToWindow()) {
            return;
        }
        try {
            ValueAnimator loop = ValueAnimator.ofFloat(0f, 1f);
            loop.setDuration(7000);
            loop.setRepeatCount(ValueAnimator.INFINITE);
            loop.addUpdateListener(this);
            activity.introAnimator = new AnimatorSet();
            activity.introAnimator.play(loop);
            activity.introAnimator.start();
        } catch (Exception e) {
            activity.logger.error("Exception in intro animation", e);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = animation.getAnimatedFraction();
        // Fades in over 0..0.05 of the loop and out over 0.95..1; e.g. at 0.5 the alpha is 1.
        float shown = part(f, 0f, 0.05f) - part(f, 0.95f, 1f);
        dottedPath.setAlpha(shown);
        // Blue grows from 0.05 to 0.35, stays, then goes from 0.45 to 0.5 while the hand fades in.
        reveal(blueContainer, blue, part(f, 0.05f, 0.35f) - part(f, 0.45f, 0.5f));
        // trace moves the red path, the hand and the marker together: 0 at 0.5 of the loop, 1 at
        // 0.85.
        float trace = part(f, 0.5f, 0.85f);
        reveal(redContainer, red, trace - part(f, 0.95f, 1f));
        hand.setAlpha(part(f, 0.45f, 0.5f) - part(f, 0.85f, 0.9f));
        circle.setAlpha(hand.getAlpha());
        // Negative, since they move up by the traced share; e.g. trace 0.5 with blueHeight 600
        // lifts them 300.
        handLayout.setTranslationY(-trace * blueHeight);
        timelineMarker.setTranslationY(-trace * blueHeight);
        pin.setAlpha(part(f, 0.85f, 0.88f) - part(f, 0.95f, 1f));
    }

    /**
     * Shows the lower share of the path image: the container keeps its bottom edge, and the image
     * moves up inside it so it stays in place.
     */
    private void reveal(RelativeLayout container, View image, float share) {
        // E.g. share 0.25 with blueHeight 800: the container is 200 high, its top is containerTop
        // + 600, and the image moves up 600.
        int height = (int) (blueHeight * share);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.height = height;
        params.topMargin = containerTop + blueHeight - height;
        container.setLayoutParams(params);
        image.setTranslationY(height - blueHeight);
    }

    /**
     * 0 before from, 1 after to, linear between.
     */
    private static float part(float f, float from, float to) {
        // from must be below to, else the division is by zero or reversed; e.g. part(0.2, 0.05,
        // 0.35) is 0.5.
        return Math.max(0f, Math.min(1f, (f - from) / (to - from)));
    }
}
