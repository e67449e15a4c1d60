/*
 * Turns each counter value into the shown seconds and the bar width.
 */
package com.dordezo.androidsdk.game.finddifferencesgame;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * Counts down from 1000: the text shows value/100 and the bar's width shrinks in proportion.
 */
class CounterUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final FindDifferencesGameActivity activity;

    CounterUpdateListener(FindDifferencesGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int time = (Integer) animation.getAnimatedValue();
        // Integer division: 1000 shows "10", 999 shows "9", and 450 shows "4".
        activity.counterText.setText(time / 100 + "");

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.counterColor.getLayoutParams();
        // The width is proportional to the remaining time. For example, a counterWidth of 600 and
        // a time of 450 give 450 × 0.6 = 270 px, and at 0 the bar has zero width.
        params.width = (int) (time * (activity.counterWidth / 1000.0));
        activity.counterColor.setLayoutParams(params);
    }
}
