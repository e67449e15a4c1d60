package com.dordezo.androidsdk.game.rubbergame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Counter end (the name is the caller's): the rubbing time is over, the answers are shown.
 */
class CounterUpdateListener2 extends AnimatorListenerAdapter {
	final RubberGameActivity activity;

	CounterUpdateListener2(RubberGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.buildAnswerButtons();
	}
}
