package com.dordezo.androidsdk.game.rubbergame;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * Intro of the rubber game, a 6-second loop: the screen and the covered picture fade in, the hand
 * rubs the cover away in a zig-zag, the question screen appears and the hand taps an answer. The
 * loop is kept in activity.introAnimator, so endIntro and onPause stop it.
 */
class IntroAnimationListener implements CompleteListener, ValueAnimator.AnimatorUpdateListener {
	final RubberGameActivity activity;
	final ImageView matchMakeContainer, rubberImage, questionScreen, hand, selAnswer, clickCircle;
	final ScratchView viewToBeScratched;
	final RelativeLayout answerLayout;
	/**
	 * lastX -1 means no rub point yet in this pass, so erasing waits for a second point.
	 */
	private float lastX = -1, lastY;

	IntroAnimationListener(RubberGameActivity activity, ImageView matchMakeContainer, ImageView rubberImage,
			ScratchView viewToBeScratched, ImageView questionScreen, ImageView hand, RelativeLayout answerLayout,
			ImageView selAnswer, ImageView clickCircle) {
		this.activity = activity;
		this.matchMakeContainer = matchMakeContainer;
		this.rubberImage = rubberImage;
		this.viewToBeScratched = viewToBeScratched;
		this.questionScreen = questionScreen;
		this.hand = hand;
		this.answerLayout = answerLayout;
		this.selAnswer = selAnswer;
		this.clickCircle = clickCircle;
	}

	@Override
	public void onComplete(String result) {
		// The intro may have ended (play tapped) before this first second passed.
		if (!hand.isAttachedToWindow()) {
			return;
		}
		ValueAnimator loop = ValueAnimator.ofFloat(0f, 1f);
		loop.setDuration(6000);
		loop.setInterpolator(new LinearInterpolator());
		loop.setRepeatCount(ValueAnimator.INFINITE);
		loop.addUpdateListener(this);
		activity.introAnimator = new AnimatorSet();
		activity.introAnimator.play(loop);
		activity.introAnimator.start();
	}

	/** 0 before from, 1 after to, linear in between. */
	private static float ramp(float f, float from, float to) {
		// Example: ramp(0.1, 0.08, 0.12) is 0.5; from and to must differ.
		return Math.max(0f, Math.min(1f, (f - from) / (to - from)));
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float f = animation.getAnimatedFraction();
		// Most views fade out over the last 8 percent, 480 ms; the hand and tap circle are gone
		// earlier.
		float fadeOut = 1f - ramp(f, 0.92f, 1f);
		matchMakeContainer.setAlpha(ramp(f, 0f, 0.05f) * fadeOut);
		rubberImage.setAlpha(ramp(f, 0f, 0.05f) * fadeOut);
		viewToBeScratched.setAlpha(ramp(f, 0.02f, 0.07f) * fadeOut);
		hand.setAlpha(ramp(f, 0.08f, 0.12f) * (1f - ramp(f, 0.86f, 0.9f)));
		questionScreen.setAlpha(ramp(f, 0.55f, 0.6f) * fadeOut);
		answerLayout.setAlpha(ramp(f, 0.58f, 0.63f) * fadeOut);
		clickCircle.setAlpha(ramp(f, 0.74f, 0.76f) * (1f - ramp(f, 0.76f, 0.82f)));
		selAnswer.setAlpha(ramp(f, 0.76f, 0.77f));

		// The hand's tip (design 460,420 in the animation area) rubs a zig-zag of five strokes over
		// the scratch view (592x354 at 64,69), then moves to the answer and taps it.
		float x, y;
		float rub = ramp(f, 0.12f, 0.5f);
		if (f < 0.5f) {
			float stroke = rub * 5f;
			// Capped at 4 so rub 1 (stroke 5) ends the fifth stroke instead of starting a sixth.
			int n = Math.min((int) stroke, 4);
			// Even strokes run right, odd ones back: stroke 1.25 gives n 1 and x 0.75.
			x = (n % 2 == 0) ? stroke - n : 1f - (stroke - n);
			x = 0.05f + 0.9f * x;
			y = 0.1f + 0.8f * rub;
			if (f > 0.12f && viewToBeScratched.isDrawingCacheEnabled()) {
				// The drawing cache is switched on by the first onDraw, which creates the mask.
				if (lastX >= 0 && (lastX != x || lastY != y)) {
					viewToBeScratched.erasePath(lastX, lastY, x, y);
				}
				lastX = x;
				lastY = y;
			}
			// Offsets the hand so its tip at 460,420 lands on 64 + 592x, 69 + 354y.
			hand.setTranslationX((float) (activity.scale * (64 + 592 * x - 460)));
			hand.setTranslationY((float) (activity.scale * (69 + 354 * y - 420)));
		} else {
			float move = ramp(f, 0.62f, 0.72f);
			// Starts where the rub ended (x 0.95, y 0.9) and slides to the tap offset 15,-85.
			hand.setTranslationX((float) (activity.scale * ((64 + 592 * 0.95f - 460) * (1 - move) + 15 * move)));
			hand.setTranslationY((float) (activity.scale * ((69 + 354 * 0.9f - 420) * (1 - move) - 85 * move)));
			if (f > 0.95f && lastX >= 0) {
				// Covers the picture again for the next pass.
				viewToBeScratched.clearMask();
				// Reset to -1 so the mask is cleared only once per pass.
				lastX = -1;
			}
		}
	}
}
