package com.dordezo.androidsdk.game.swapgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The time is over: the short wait before the evaluation starts.
 */
class CounterEndListener extends AnimatorListenerAdapter {
	final SwapGameActivity activity;

	CounterEndListener(SwapGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// onAnimationEnd also follows cancel(), so a cancelled counter starts the wait as well.
		activity.startWaitingAnimation();
	}
}
