/*
 * Redraws the countdown bar on each frame of the counter animator, using the animated int value
 * both for the label, shown in hundreds, and for the bar height scaled to counterHeight.
 */
package com.dordezo.androidsdk.game.blockgame;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.DordezoSDK;

class CounterUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final BlockGameActivity activity;
	
	CounterUpdateListener(BlockGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int time = (Integer)animation.getAnimatedValue();
		// The label changes only on multiples of 10, and time / 100 truncates, so 1990 and 1900
		// both show 19.
		if (time % 10 == 0) {
			activity.counterText.setText(time / 100 + "");
		}
		
		// time is read as a fraction of 1000: with counterHeight 300, time 500 gives 150 px.
		int height = (int)(time * (activity.counterHeight / 1000.0));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.counterColor.getLayoutParams();
		params.height = height;
		// The top margin grows by the height the bar lost, keeping its bottom edge fixed. The skip
		// button moves the top 30 units further down.
		if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
			params.topMargin = (int)((activity.offsetY + 79) * activity.scale + (activity.counterHeight - height));
		} else {
			params.topMargin = (int)((activity.offsetY + 49) * activity.scale + (activity.counterHeight - height));
		}
		
		activity.counterColor.setLayoutParams(params);
		activity.counterBackground.invalidate();
	}
}
