package com.dordezo.androidsdk.game.blockgame;

class IntroRestartRunnable implements Runnable {
	final IntroRestartListener restartListener;

	IntroRestartRunnable(IntroRestartListener restartListener) {
		this.restartListener = restartListener;
	}
	
	@Override
	public void run() {
		// Clearing introAnimator to null is what ends the loop.
		if (restartListener.intro.activity.introAnimator != null) {
			restartListener.intro.activity.introAnimator.start();
		}
	}
}
