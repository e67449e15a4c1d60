/*
 * On each animation frame, moves a tile's view by setting its left and top margins on a straight
 * line from the start point by the delta. The Tile's own slot never changes, so the view can later
 * be put back with reset.
 */
package com.dordezo.androidsdk.game.swapgame;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * Moves a tile's view during a swap: from the start point by the delta times the animated
 * fraction 0..1.
 */
class SwapUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SwapGameActivity activity;
	final int startLeft, deltaX, startTop, deltaY;
	final Tile tile;

	SwapUpdateListener(SwapGameActivity activity, int startLeft, int deltaX, int startTop, int deltaY, Tile tile) {
		this.activity = activity;
		this.startLeft = startLeft;
		this.deltaX = deltaX;
		this.startTop = startTop;
		this.deltaY = deltaY;
		this.tile = tile;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animated value is cast to Float, so the animator must be a float animator, for
		// example ofFloat(0, 1). With startLeft 100, deltaX 60 and value 0.5, leftMargin becomes
		// 130.
		float fraction = (Float) animation.getAnimatedValue();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tile.getView().getLayoutParams();
		params.leftMargin = (int) (startLeft + deltaX * fraction);
		params.topMargin = (int) (startTop + deltaY * fraction);
		tile.getView().setLayoutParams(params);
	}
}
