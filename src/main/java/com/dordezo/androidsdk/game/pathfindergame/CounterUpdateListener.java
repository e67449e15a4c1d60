/*
 * Applies each frame of the counter animation to the activity: the digit text and the width of the
 * coloured bar.
 */
package com.dordezo.androidsdk.game.pathfindergame;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Shows the counter value 1000..0 as 10..0 and shrinks the bar in proportion, 500 giving half of
 * counterWidth.
 */
class CounterUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PathFinderGameActivity activity;

    CounterUpdateListener(PathFinderGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int time = (Integer) animation.getAnimatedValue();
        // Integer division truncates, so 999 shows 9 and only 1000 shows 10.
        activity.counterText.setText(time / 100 + "");
        ViewGroup.LayoutParams params = activity.counterColor.getLayoutParams();
        // Dividing by 1000.0 keeps the scale fractional before the cast truncates: with
        // counterWidth 600, a value of 333 gives 199.8, so width 199.
        params.width = (int) (time * (activity.counterWidth / 1000.0));
        activity.counterColor.setLayoutParams(params);
    }
}
