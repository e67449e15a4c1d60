package com.dordezo.androidsdk.game.swapgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of a swap move: the tile takes the partner's number and image piece, returns to its own
 * slot, and the tiles are counted (all right ends the game).
 */
class SwapEndListener extends AnimatorListenerAdapter {
	final SwapGameActivity activity;
	final IntroAnimationCallback element;
	final int number;

	SwapEndListener(SwapGameActivity activity, IntroAnimationCallback element, int number) {
		this.activity = activity;
		this.element = element;
		this.number = number;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		element.setNumber(number);
		element.getView().setImageBitmap(activity.tileBitmaps[number]);
		element.reset();
		activity.startGame(false);
	}
}
