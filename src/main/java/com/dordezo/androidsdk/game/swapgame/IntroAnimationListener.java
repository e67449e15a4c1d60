package com.dordezo.androidsdk.game.swapgame;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * Intro of the swap game, a 6-second loop: the frame and the twelve tiles flip in, the timeline
 * runs down, tiles 8 and 12 flash red, the hand drags tile 12 onto tile 8 and the two change
 * places. The loop is kept in activity.introAnimator, so endIntro and onPause stop it.
 */
class IntroAnimationListener implements CompleteListener, ValueAnimator.AnimatorUpdateListener {
	final SwapGameActivity activity;
	final ImageView timeline, timerSpark, dashedFrame, element8Red, element12Red, hand, dottedSwapCircle, clickEffect;
	final RelativeLayout circleLayer, element12Layer;
	final ImageView[] elements;

	IntroAnimationListener(SwapGameActivity activity, ImageView timeline, RelativeLayout circleLayer, ImageView timerSpark,
			ImageView dashedFrame, ImageView element1, ImageView element2, ImageView element3, ImageView element4,
			ImageView element5, ImageView element6, ImageView element7, ImageView element8, ImageView element9,
			ImageView element10, ImageView element11, ImageView element12, ImageView element8Red, ImageView element12Red,
			ImageView hand, RelativeLayout element12Layer, ImageView dottedSwapCircle, ImageView clickEffect) {
		this.activity = activity;
		this.timeline = timeline;
		this.circleLayer = circleLayer;
		this.timerSpark = timerSpark;
		this.dashedFrame = dashedFrame;
		this.elements = new ImageView[]{element1, element2, element3, element4, element5, element6, element7,
				element8, element9, element10, element11, element12};
		this.element8Red = element8Red;
		this.element12Red = element12Red;
		this.hand = hand;
		this.element12Layer = element12Layer;
		this.dottedSwapCircle = dottedSwapCircle;
		this.clickEffect = clickEffect;
	}

	@Override
	public void onComplete(String result) {
		// The intro may have ended (play tapped) before this first second passed.
		if (!hand.isAttachedToWindow()) {
			return;
		}
		// One 6-second pass with f from 0 to 1 drives every step below. It repeats forever and
		// stops only through introAnimator.
		ValueAnimator loop = ValueAnimator.ofFloat(0f, 1f);
		loop.setDuration(6000);
		loop.setInterpolator(new LinearInterpolator());
		loop.setRepeatCount(ValueAnimator.INFINITE);
		loop.addUpdateListener(this);
		// The set is stored before start, so endIntro and onPause can reach and stop the loop.
		activity.introAnimator = new AnimatorSet();
		activity.introAnimator.play(loop);
		activity.introAnimator.start();
	}

	/** 0 before from, 1 after to, linear in between. */
	private static float ramp(float f, float from, float to) {
		// For example, ramp(0.06, 0.04, 0.09) is 0.4. from and to must differ, or the division has
		// no meaning.
		return Math.max(0f, Math.min(1f, (f - from) / (to - from)));
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float f = animation.getAnimatedFraction();
		// Everything fades over the last 8% (480 ms), so each pass restarts from an empty screen.
		float fadeOut = 1f - ramp(f, 0.92f, 1f);
		dashedFrame.setAlpha(ramp(f, 0f, 0.04f) * fadeOut);
		for (int i = 0; i < elements.length; i++) {
			// The tiles flip in one after another, each 0.015 (90 ms) after the previous one. Tile
			// 12 is full at 0.09 + 11 * 0.015 = 0.255.
			elements[i].setScaleX(ramp(f, 0.04f + i * 0.015f, 0.09f + i * 0.015f));
			elements[i].setAlpha(fadeOut);
		}
		// The timeline (650 design units from its left end) runs down from 0.3 to 0.9; the timer
		// circle rides on its right end, its spark blinking.
		float time = 1f - ramp(f, 0.3f, 0.9f);
		timeline.setScaleX(time);
		// At half the run, time is 0.5 and the circle sits 325 units left of its start.
		circleLayer.setTranslationX((float) (-650 * activity.scale * (1f - time)));
		// (int) (f * 20) changes every 0.05 of the loop (300 ms), so the spark switches on and off
		// at that pace.
		timerSpark.setAlpha(f > 0.3f && f < 0.9f && (int) (f * 20) % 2 == 0 ? 1f : 0f);

		// The red marks fade in over 0.35..0.38 and fade out over 0.45..0.5, while the hand
		// appears.
		float red = ramp(f, 0.35f, 0.38f) * (1f - ramp(f, 0.45f, 0.5f));
		element8Red.setAlpha(red);
		element12Red.setAlpha(red);
		hand.setAlpha(ramp(f, 0.45f, 0.48f) * (1f - ramp(f, 0.7f, 0.75f)));
		clickEffect.setAlpha(ramp(f, 0.48f, 0.5f) * (1f - ramp(f, 0.5f, 0.54f)));
		dottedSwapCircle.setAlpha(ramp(f, 0.5f, 0.52f) * (1f - ramp(f, 0.68f, 0.7f)));
		// Tile 12 (at 514.2,257.4) and tile 8 (at 352.8,128.7) change places.
		float swap = ramp(f, 0.52f, 0.68f);
		// The offsets are the slot differences: 514.2 - 352.8 = 161.4 and 257.4 - 128.7 = 128.7,
		// scaled to pixels.
		element12Layer.setTranslationX((float) (-161.4 * activity.scale * swap));
		element12Layer.setTranslationY((float) (-128.7 * activity.scale * swap));
		// elements[7] is tile 8; it moves by the opposite offset, so both tiles arrive together at
		// 0.68.
		elements[7].setTranslationX((float) (161.4 * activity.scale * swap));
		elements[7].setTranslationY((float) (128.7 * activity.scale * swap));
	}
}
