package com.dordezo.androidsdk.game.rubbergame;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.DordezoSDK;

/**
 * The counter value 1000..0 is shown in seconds, and the bar shrinks in proportion, its bottom
 * edge fixed.
 */
class CounterUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final RubberGameActivity activity;

	CounterUpdateListener(RubberGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int time = (Integer) animation.getAnimatedValue();
		// Only every tenth value updates the text; time / 100 gives seconds, e.g. 990 shows 9.
		if (time % 10 == 0) {
			activity.counterText.setText(time / 100 + "");
		}
		// Example: counterHeight 400 and time 250 give a 100 px bar.
		int height = (int) (time * (activity.counterHeight / 1000.0));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.counterColor.getLayoutParams();
		params.height = height;
		// Same top as placed in onIntroStarted (79 with the skip button, 49 without) plus the
		// emptied part.
		int top = DordezoSDK.getDordezoApplication().gameSkipButtonEnabled ? 79 : 49;
		// counterHeight is already in pixels, so only the design top is scaled.
		params.topMargin = (int) ((activity.offsetY + top) * activity.scale + (activity.counterHeight - height));
		activity.counterColor.setLayoutParams(params);
	}
}
