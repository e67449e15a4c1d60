/*
 * Starts the activity's waiting animation when the animator it listens to ends. Android also calls
 * onAnimationEnd after a cancel, so a cancelled animator starts waiting too.
 */
package com.dordezo.androidsdk.game.blockgame;

import android.animation.Animator;

class DisplayEndListener implements Animator.AnimatorListener {
	final BlockGameActivity activity;
	
	DisplayEndListener(BlockGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		activity.startWaitingAnimation();
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
