package com.dordezo.androidsdk.game.blockgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class WaitingEndListener implements CompleteListener {
	final BlockGameActivity activity;
	
	WaitingEndListener(BlockGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onComplete(String result) {
		// Drops the finished waiting animator and its paused time before handing over to the
		// counter, so a later resume does not wait again.
		activity.waitingAnimator = null;
		activity.waitingElapsed = -1;
		// Called last, after both fields are cleared, so the counter starts with no waiting state
		// left over.
		activity.startCounterAnimation();
	}
}
