package com.dordezo.androidsdk.game.swapgame;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * Moves a tile's view during a swap (the name is the caller's): from the start point by the
 * delta times the animated fraction 0..1.
 */
class ReelColumn implements ValueAnimator.AnimatorUpdateListener {
	final SwapGameActivity activity;
	final int startLeft, deltaX, startTop, deltaY;
	final IntroAnimationCallback element;

	ReelColumn(SwapGameActivity activity, int startLeft, int deltaX, int startTop, int deltaY, IntroAnimationCallback element) {
		this.activity = activity;
		this.startLeft = startLeft;
		this.deltaX = deltaX;
		this.startTop = startTop;
		this.deltaY = deltaY;
		this.element = element;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float fraction = (Float) animation.getAnimatedValue();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) element.getView().getLayoutParams();
		params.leftMargin = (int) (startLeft + deltaX * fraction);
		params.topMargin = (int) (startTop + deltaY * fraction);
		element.getView().setLayoutParams(params);
	}
}
