/*
 * Loops a pair of stacked image views vertically to show a spinning reel, then eases it to rest.
 * start runs an endless linear 0..1 animator whose frames SpinUpdateListener turns into top
 * margins. cancelAndDecelerate must follow start: it folds the reached position into offset and
 * hands over to a short decelerating run drawn by StopUpdateListener. resetMargins puts both views
 * back where they stood when the reel was built.
 */
package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.util.log.Logger;

public class IntroReel {
    private static final Logger LOG = new Logger(IntroReel.class.getSimpleName());
    /**
     * Distance in pixels the views move over one full cycle; the activity passes the scaled view
     * height.
     */
    int travel;
    /**
     * Phase in 0..1 added to the animated value; a non-leading reel starts at 0.7 so two reels run
     * out of step.
     */
    float offset = 0f;
    ValueAnimator animator;
    ImageView upperView;
    ImageView lowerView;
    private boolean running;
    private int upperMargin;
    private int lowerMargin;

    IntroReel(int travel, ImageView upperView, ImageView lowerView, boolean leading) {
        this.travel = travel;
        this.upperView = upperView;
        this.lowerView = lowerView;
        upperMargin = ((RelativeLayout.LayoutParams) upperView.getLayoutParams()).topMargin;
        lowerMargin = ((RelativeLayout.LayoutParams) lowerView.getLayoutParams()).topMargin;
        if (!leading) {
            offset = 0.7f;
        }
    }

    /**
     * Must run before cancelAndDecelerate, which reads this animator; one cycle takes 500 ms and
     * repeats until cancelled.
     */
    void start() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500L);
        animator.addUpdateListener(new SpinUpdateListener(this));
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        running = true;
    }

    void cancelAndDecelerate() {
        // Read before the cancel; adding the old offset and wrapping gives the absolute position,
        // e.g. offset 0.7 and animated 0.5 give 0.2.
        offset = (float) animator.getAnimatedValue() + offset;
        offset = offset % 1f;
        LOG.debug("canceled animation with lastValue " + offset);
        animator.cancel();
        running = false;
        // Running from 0 to 1 - offset makes value plus offset end at 1, which wraps to the rest
        // position with the upper view at margin 0; from 0.2 it runs 0 to 0.8.
        animator = ValueAnimator.ofFloat(0f, 1f - offset);
        animator.setDuration(400L);
        animator.addUpdateListener(new StopUpdateListener(this));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Restores the margins recorded by the constructor, undoing any spin position.
     */
    void resetMargins() {
        RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) upperView.getLayoutParams();
        parameters.topMargin = upperMargin;
        upperView.setLayoutParams(parameters);
        parameters = (RelativeLayout.LayoutParams) lowerView.getLayoutParams();
        parameters.topMargin = lowerMargin;
        lowerView.setLayoutParams(parameters);
    }

}
