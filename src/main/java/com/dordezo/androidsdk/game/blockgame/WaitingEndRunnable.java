package com.dordezo.androidsdk.game.blockgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class WaitingEndRunnable implements CompleteListener {
	final BlockGameActivity activity;
	
	WaitingEndRunnable(BlockGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onComplete(String result) {
		// Drops the finished waiting animator before handing over to the counter.
		activity.waitingAnimator = null;
		activity.startCounterAnimation();
	}
}
