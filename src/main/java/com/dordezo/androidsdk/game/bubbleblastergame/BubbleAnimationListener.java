package com.dordezo.androidsdk.game.bubbleblastergame;

import android.animation.ValueAnimator;

import com.dordezo.androidsdk.service.ResultReporter;

/**
 * ====================================================================================
 * listener for the bubble animation. Shows the bubble for the animated index unless it is already selected.
 */
class BubbleAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final BubbleBlasterGameActivity activity;

    /**
     * activity instance
     * @param activity used to access all data, such as the animators.
     */
    BubbleAnimationListener(BubbleBlasterGameActivity activity) {
        this.activity = activity;
    }

    //==========================================================================

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            int frame = (Integer) animation.getAnimatedValue();
            // Assumes frame is a valid index; an out-of-range value throws and ends the activity
            // with an error.
            if (!activity.bubbles.isEmpty() && !activity.bubbles.get(frame).getSelected()) {
                activity.log.debug("displaying Bubble with index " + frame);

                activity.addBubbleView(frame);
                // Record the last shown index, skipping bubbles already selected.
                activity.startFrame = frame;
            }
        } catch (Exception e) {
            activity.log.error("error within bubbleAnimation of bubbleBlaster", e);
            ResultReporter.logException(e);
            activity.exitWithError();
        }
    }
}
