package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * Same mapping as the spin listener; the stop animation ends at 1 - offset, so value wraps to 0
 * and both views return to aligned margins.
 */
class StopUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final IntroAnimationCallback callback;

    StopUpdateListener(IntroAnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // At the final frame value + offset is 1, which wraps to 0, so the upper view ends at
        // margin 0 and the lower one at -travel.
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
