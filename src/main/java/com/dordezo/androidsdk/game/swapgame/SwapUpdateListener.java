package com.dordezo.androidsdk.game.swapgame;

/**
 * Moves the second tile of a swap, as ReelColumn moves the first.
 */
class SwapUpdateListener extends ReelColumn {

	SwapUpdateListener(SwapGameActivity activity, int startLeft, int deltaX, int startTop, int deltaY, IntroAnimationCallback element) {
		super(activity, startLeft, deltaX, startTop, deltaY, element);
	}
}
