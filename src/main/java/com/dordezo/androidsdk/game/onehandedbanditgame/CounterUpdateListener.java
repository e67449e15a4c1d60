package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.DordezoSDK;

/**
 * Shows the counter value 1000..0 as 10..0; the bar's height is proportional to it and its bottom
 * edge stays where placeView put it (top 49, or 79 below the skip button).
 */
class CounterUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final OneHandedBanditGameActivity activity;

    CounterUpdateListener(OneHandedBanditGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int time = (Integer) animation.getAnimatedValue();
        activity.counterText.setText(time / 100 + "");
        // The height shrinks with time, e.g. 500 with counterHeight 400 gives 200.
        int height = (int) (time * (activity.counterHeight / 1000.0));
        int top = DordezoSDK.getDordezoApplication().gameSkipButtonEnabled ? 79 : 49;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.counterColor.getLayoutParams();
        params.height = height;
        // Adding the lost height, counterHeight - height, to the top margin keeps the bottom edge
        // fixed while the bar shrinks.
        params.topMargin = (int) ((activity.offsetY + top) * activity.scale + (activity.counterHeight - height));
        activity.counterColor.setLayoutParams(params);
    }
}
