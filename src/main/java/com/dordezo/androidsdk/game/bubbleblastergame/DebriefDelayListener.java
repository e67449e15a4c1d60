package com.dordezo.androidsdk.game.bubbleblastergame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * ===========================================================================
 * listener for when the gameplay is completely finished; shows the debrief.
 */
class DebriefDelayListener implements CompleteListener {

	final BubbleBlasterGameActivity activity;

	/**
	 * The activity is only used to show the debrief once the delay completes.
	 */
	DebriefDelayListener(BubbleBlasterGameActivity activity) {
		this.activity = activity;
	}

	//===========================================

	@Override
	public void onComplete(String data) {
		// The data string is ignored; completion always leads to the debrief.
		activity.displayDebrief();
	}
}
