package com.dordezo.androidsdk.game.swapgame;

/**
 * Moves the second tile of a swap, as SwapUpdateListener moves the first.
 */
class SwapTargetUpdateListener extends SwapUpdateListener {

	/**
	 * This behaves as SwapUpdateListener; only the type differs.
	 */
	SwapTargetUpdateListener(SwapGameActivity activity, int startLeft, int deltaX, int startTop, int deltaY, Tile tile) {
		super(activity, startLeft, deltaX, startTop, deltaY, tile);
	}
}
