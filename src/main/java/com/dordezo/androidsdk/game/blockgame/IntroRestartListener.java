package com.dordezo.androidsdk.game.blockgame;

import android.animation.Animator;
import android.os.Handler;

class IntroRestartListener implements Animator.AnimatorListener {
	final Handler handler;
	final IntroAnimationListener intro;
	
	IntroRestartListener(IntroAnimationListener intro, final Handler handler) {
		this.intro = intro;
		this.handler = handler;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
	}

	/**
	 * Fires after each pass, and on Android also after a cancel, so a cancelled set restarts too
	 * unless activity.introAnimator is cleared.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		try {
			BlockGameActivity.logger.info("intro animation restart!");
			// reset the views so the intro animation can loop
			intro.timeline.setScaleX(1.0f);
			intro.timerSpark.setAlpha(0.0f);
			intro.timer.setTranslationX(0.0f);
			intro.redTile1.setAlpha(0.0f);
			intro.redTile2.setAlpha(0.0f);
			intro.redTile3.setAlpha(0.0f);
			intro.redTile4.setAlpha(0.0f);
			intro.redTile5.setAlpha(0.0f);
			intro.redTile6.setAlpha(0.0f);
			intro.redTile7.setAlpha(0.0f);
			intro.hand.setTranslationX(0.0f);
			intro.hand.setTranslationY(0.0f);
			// Posted rather than started here so the restart runs after this end callback returns.
			IntroRestartRunnable restart = new IntroRestartRunnable(this);
			handler.post(restart);
		
		} catch (Exception e) {
			BlockGameActivity.logger.error("Exception in restarting intro animation", e);
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
