package com.dordezo.androidsdk.game.swapgame;

/**
 * End of the second tile's swap move, as SwapEndListener for the first.
 */
class DifferenceTouchListener extends SwapEndListener {

	DifferenceTouchListener(SwapGameActivity activity, IntroAnimationCallback element, int number) {
		super(activity, element, number);
	}
}
