package com.dordezo.androidsdk.game.rubbergame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The rubbing time is over: the answers are shown.
 */
class CounterEndListener extends AnimatorListenerAdapter {
	final RubberGameActivity activity;

	CounterEndListener(RubberGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// onAnimationEnd also runs after cancel(), so a cancelled counter shows the answers as
		// well.
		activity.buildAnswerButtons();
	}
}
