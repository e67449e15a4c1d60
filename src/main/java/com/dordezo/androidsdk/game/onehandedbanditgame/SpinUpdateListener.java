/*
 * Turns each frame of an IntroReel's looping animator into top margins, moving the reel's two
 * views down together so one follows the other into the frame.
 */
package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class SpinUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final IntroReel reel;

    SpinUpdateListener(IntroReel reel) {
        this.reel = reel;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Phase is the animated value plus offset, wrapped to 0..1; travel 300 and phase 0.25 put
        // the upper view at 75 and the lower at -225.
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
