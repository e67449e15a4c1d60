package com.dordezo.androidsdk.game.swapgame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * End of the wait after the counter: the evaluation is shown.
 */
class WaitingEndListener implements CompleteListener {
	final SwapGameActivity activity;

	WaitingEndListener(SwapGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String result) {
		// The wait is over: its paused time is cleared so a later resume does not wait again.
		activity.waitingElapsed = -1L;
		// The result string is not used.
		activity.displayEvaluation();
	}
}
