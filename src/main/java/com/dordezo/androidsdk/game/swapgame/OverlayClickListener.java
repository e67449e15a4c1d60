package com.dordezo.androidsdk.game.swapgame;

import android.view.View;

/**
 * Click handler of the evaluation overlay: takes the clicks so the tiles below stay untouched.
 */
class OverlayClickListener implements View.OnClickListener {
	final SwapGameActivity activity;

	OverlayClickListener(SwapGameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Doing nothing is the behaviour: a view with a click listener consumes the tap, so it never
	 * reaches the tiles below.
	 */
	@Override
	public void onClick(View v) {
	}
}
