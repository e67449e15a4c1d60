package com.dordezo.androidsdk.game.rubbergame;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * The answer time is over: the evaluation is shown, without a chosen answer if none was clicked.
 */
class WaitingEndListener implements CompleteListener {
	final RubberGameActivity activity;

	WaitingEndListener(RubberGameActivity activity) {
		this.activity = activity;
	}

	/**
	 * The result string is ignored; only the end of the answer time matters.
	 */
	@Override
	public void onComplete(String result) {
		// Its paused time is cleared so a later resume does not run the answer time again.
		activity.waitingElapsed = -1;
		activity.displayEvaluation();
	}
}
