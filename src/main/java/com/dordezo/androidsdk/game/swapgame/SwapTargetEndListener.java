package com.dordezo.androidsdk.game.swapgame;

/**
 * End of the second tile's swap move, as SwapEndListener for the first.
 */
class SwapTargetEndListener extends SwapEndListener {

	/**
	 * This behaves as SwapEndListener; only the type differs.
	 */
	SwapTargetEndListener(SwapGameActivity activity, Tile tile, int number) {
		super(activity, tile, number);
	}
}
