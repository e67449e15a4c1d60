package com.dordezo.androidsdk.game.blockgame;

import android.animation.Animator;

class CounterEndListener implements Animator.AnimatorListener {
	final BlockGameActivity activity;
	
	CounterEndListener(BlockGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		// Cleared before displayEvaluation runs. This also happens after a cancel, since Android
		// then calls onAnimationEnd.
		activity.counterAnimator = null;
		activity.displayEvaluation();
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
