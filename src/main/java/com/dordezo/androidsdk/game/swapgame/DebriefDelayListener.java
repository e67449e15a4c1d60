package com.dordezo.androidsdk.game.swapgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * Runs when the evaluation has been shown long enough: opens the debrief.
 */
class DebriefDelayListener implements CompleteListener {
	final SwapGameActivity activity;

	DebriefDelayListener(SwapGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String result) {
		// The result string is ignored; only the end of the delay matters.
		activity.displayDebrief();
	}
}
