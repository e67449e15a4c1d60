/*
 * Shows the debrief through activity.displayDebrief once the delay completes. The result string is
 * ignored.
 */
package com.dordezo.androidsdk.game.blockgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class DebriefDelayListener implements CompleteListener {
	final BlockGameActivity activity;
	
	DebriefDelayListener(BlockGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onComplete(String result) {
		activity.displayDebrief();
	}
}
