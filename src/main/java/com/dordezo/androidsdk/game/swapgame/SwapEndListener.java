package com.dordezo.androidsdk.game.swapgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of a swap move: the tile takes the partner's number and image piece, returns to its own
 * slot, and the tiles are counted (all right ends the game).
 */
class SwapEndListener extends AnimatorListenerAdapter {
	final SwapGameActivity activity;
	final Tile tile;
	final int number;

	SwapEndListener(SwapGameActivity activity, Tile tile, int number) {
		this.activity = activity;
		this.tile = tile;
		this.number = number;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The number and bitmap are set before reset, so the view returns to its slot already
		// showing the new piece.
		tile.setNumber(number);
		tile.getView().setImageBitmap(activity.tileBitmaps[number]);
		tile.reset();
		// Both moves of a swap end here, so the tiles are counted once per moved tile.
		activity.countTiles(false);
	}
}
