package com.dordezo.androidsdk.game.blockgame;

import android.animation.Animator;
import android.os.Handler;

class IntroRestartListener implements Animator.AnimatorListener {
	final Handler handler;
	final IntroAnimationListener outer;
	
	IntroRestartListener(IntroAnimationListener starter, final Handler handler) {
		this.outer = starter;
		this.handler = handler;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
	}

	/**
	 * Fires after each pass, and on Android also after a cancel, so a cancelled set restarts too
	 * unless introAnimatorSet is cleared.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		try {
			BlockGameActivity.logger.info("intro animation restart!");
			// reset the views so the intro animation can loop
			outer.headerView.setScaleX(1.0f);
			outer.tileView1.setAlpha(0.0f);
			outer.headerLayout.setTranslationX(0.0f);
			outer.tileView9.setAlpha(0.0f);
			outer.tileView10.setAlpha(0.0f);
			outer.tileView11.setAlpha(0.0f);
			outer.tileView12.setAlpha(0.0f);
			outer.tileView13.setAlpha(0.0f);
			outer.tileView14.setAlpha(0.0f);
			outer.tileView15.setAlpha(0.0f);
			outer.tileView17.setTranslationX(0.0f);
			outer.tileView17.setTranslationY(0.0f);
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
