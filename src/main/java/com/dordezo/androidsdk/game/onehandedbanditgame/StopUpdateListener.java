/*
 * Places an IntroReel's views during the decelerating stop run, using the same phase-to-margin
 * mapping as the spin listener.
 */
package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class StopUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final IntroReel reel;

    StopUpdateListener(IntroReel reel) {
        this.reel = reel;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The stop animator ends at 1 - offset, so the phase reaches 1 and wraps to 0: upper view
        // at margin 0, lower at minus travel.
        float value = ((float) animation.getAnimatedValue()) + reel.offset;
        value = value % 1f;
        int upperTopMargin = (int) (reel.travel * value);
        int lowerTopMargin = (int) (reel.travel * (value - 1));
        RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) reel.upperView.getLayoutParams();
        parameters.topMargin = upperTopMargin;
        reel.upperView.setLayoutParams(parameters);
        if (reel.lowerView != null) {
            parameters = (RelativeLayout.LayoutParams) reel.lowerView.getLayoutParams();
            parameters.topMargin = lowerTopMargin;
            reel.lowerView.setLayoutParams(parameters);
        }
    }
}
