package com.dordezo.androidsdk.game.blockgame;

class IntroRestartRunnable implements Runnable {
	final IntroRestartListener restartListener;

	IntroRestartRunnable(IntroRestartListener restartListener) {
		this.restartListener = restartListener;
	}
	
	@Override
	public void run() {
		// Clearing introAnimator to null is what ends the loop.
		if (restartListener.outer.activity.introAnimator != null) {
			restartListener.outer.activity.introAnimator.start();
		}
	}
}
