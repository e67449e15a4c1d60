package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * Position in the cycle 0..1 maps the upper view from 0 down to travel, and the lower view sits
 * one travel above it.
 */
class SpinUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final IntroAnimationCallback callback;

    SpinUpdateListener(IntroAnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Adding the offset and wrapping keeps value in 0..1, e.g. 0.5 + 0.7 gives 0.2.
        float value = ((float) animation.getAnimatedValue()) + callback.offset;
        value = value % 1f;
        int topMarginCycle = (int) (callback.travel * value);
        int topMarginUp = (int) (callback.travel * (value - 1));
        RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) callback.upperView.getLayoutParams();
        parameters.topMargin = topMarginCycle;
        callback.upperView.setLayoutParams(parameters);
        if (callback.lowerView != null) {
            parameters = (RelativeLayout.LayoutParams) callback.lowerView.getLayoutParams();
            parameters.topMargin = topMarginUp;
            callback.lowerView.setLayoutParams(parameters);
        }
    }
}
