package com.dordezo.androidsdk.game.rubbergame;

import android.view.View;

/**
 * Click handler of the evaluation overlay: takes the clicks so the answers below stay untouched.
 */
class OverlayClickListener implements View.OnClickListener {
	final RubberGameActivity activity;

	OverlayClickListener(RubberGameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Does nothing; being the click listener is what makes the overlay take the clicks.
	 */
	@Override
	public void onClick(View v) {
	}
}
