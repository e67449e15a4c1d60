/*
 * Builds the looping intro animation once a CompleteListener callback fires. onComplete checks
 * that the timeline view is still attached, makes 26 keyframe ObjectAnimators through
 * activity.createKeyframeAnimator and plays them together as activity.introAnimator. When that set
 * ends, IntroRestartListener resets the views that the animators leave changed and posts
 * IntroRestartRunnable to the main looper, which starts activity.introAnimator again while that
 * field is not null. Times below count from the start of the set: absolute time is start delay
 * plus keyframe fraction times duration.
 */
package com.dordezo.androidsdk.game.blockgame;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.interfaces.CompleteListener;

class IntroAnimationListener implements CompleteListener {

	/**
	 * These are the views onComplete animates. IntroRestartListener reads timeline, timer,
	 * timerSpark, the seven red tiles and hand through this object to reset them between runs.
	 */
	final ImageView timeline;
	final RelativeLayout timer;
	final ImageView timerSpark;
	final RelativeLayout animationContainer;
	final ImageView blueTile1;
	final ImageView blueTile2;
	final ImageView blueTile3;
	final ImageView blueTile4;
	final ImageView blueTile5;
	final ImageView blueTile6;
	final ImageView blueTile7;
	final ImageView redTile1;
	final ImageView redTile2;
	final ImageView redTile3;
	final ImageView redTile4;
	final ImageView redTile5;
	final ImageView redTile6;
	final ImageView redTile7;
	final ImageView head;
	final ImageView hand;
	
	/**
	 * This supplies scale, the keyframe animator factory, the main looper and the introAnimator
	 * field that controls the loop.
	 */
	final BlockGameActivity activity;
	
	/**
	 * The constructor only stores references. Nothing animates until onComplete runs.
	 */
	IntroAnimationListener(
			BlockGameActivity activity,
			final ImageView timeline,
			final RelativeLayout timer,
			ImageView timerSpark,
			RelativeLayout animationContainer,
			ImageView blueTile1, 
			ImageView blueTile2, 
			ImageView blueTile3, 
			ImageView blueTile4, 
			ImageView blueTile5, 
			ImageView blueTile6, 
			ImageView blueTile7, 
			ImageView redTile1, 
			ImageView redTile2, 
			ImageView redTile3, 
			ImageView redTile4, 
			ImageView redTile5, 
			ImageView redTile6, 
			ImageView redTile7, 
			ImageView head,
			ImageView hand
			) 
	{
		this.activity = activity;
		this.timeline = timeline;
		this.timer = timer;
		this.timerSpark = timerSpark;
		this.animationContainer = animationContainer;
		this.blueTile1 = blueTile1;
		this.blueTile2 = blueTile2;
		this.blueTile3 = blueTile3;
		this.blueTile4 = blueTile4;
		this.blueTile5 = blueTile5;
		this.blueTile6 = blueTile6;
		this.blueTile7 = blueTile7;
		this.redTile1 = redTile1;
		this.redTile2 = redTile2;
		this.redTile3 = redTile3;
		this.redTile4 = redTile4;
		this.redTile5 = redTile5;
		this.redTile6 = redTile6;
		this.redTile7 = redTile7;
		this.head = head;
		this.hand = hand;
	}

	@Override
	public void onComplete(String result) {
		// The intro may have ended (play tapped) before this first second passed.
		if (!timeline.isAttachedToWindow()) {
			// Returning here skips creating introAnimator, so no loop starts from this call.
			return;
		}
		// Any exception while the animators are being built jumps to the catch below, before the
		// set is started.
		try {
			// The timeline shrinks horizontally to zero from 2010 ms. The timer slides left by
			// scale * 650 px from 2040 ms. Both run for 3160 ms.
			ObjectAnimator timelineAnimation = activity.createKeyframeAnimator(timeline, "scaleX", 
					Keyframe.ofFloat(0.0f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);
			// The timeline ends at 2010 + 3160 = 5170 ms, 30 ms before the timer ends at 2040 +
			// 3160 = 5200 ms.
			timelineAnimation.setDuration(3160);
			timelineAnimation.setStartDelay(2010);
			
			// With scale 2 the timer ends 1300 px left of its laid-out place. IntroRestartListener
			// sets translationX back to 0.
			ObjectAnimator timerAnimation = activity.createKeyframeAnimator(timer, "translationX", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, (float)(- activity.scale * 650.0)) 
					);
			timerAnimation.setDuration(3160);
			timerAnimation.setStartDelay(2040);
			
			// Keyframes step by 5/54 of 3160 ms, about 293 ms, pulsing the timer spark between
			// full and half size and ending at half. X and Y share this list; keep them equal or
			// the spark distorts.
			ObjectAnimator sparkAnimationX = activity.createKeyframeAnimator(timerSpark, "scaleX", 
					Keyframe.ofFloat(0.0f, 1.0f),
					Keyframe.ofFloat(0.09259259f, 0.5f),
					Keyframe.ofFloat(0.18518518f, 1.0f),
					Keyframe.ofFloat(0.27777780f, 0.5f),
					Keyframe.ofFloat(0.37037036f, 1.0f),
					Keyframe.ofFloat(0.46296296f, 0.5f),
					Keyframe.ofFloat(0.55555560f, 1.0f),
					Keyframe.ofFloat(0.64814810f, 0.5f),
					Keyframe.ofFloat(0.74074070f, 1.0f),
					Keyframe.ofFloat(0.83333330f, 0.5f),
					Keyframe.ofFloat(0.92592590f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.5f)
					);			
			// The spark pulses over the same 2040 to 5200 ms window as the timer's slide.
			sparkAnimationX.setDuration(3160);
			sparkAnimationX.setStartDelay(2040);

			ObjectAnimator sparkAnimationY = activity.createKeyframeAnimator(timerSpark, "scaleY", 
					Keyframe.ofFloat(0.0f, 1.0f),
					Keyframe.ofFloat(0.09259259f, 0.5f),
					Keyframe.ofFloat(0.18518518f, 1.0f),
					Keyframe.ofFloat(0.27777780f, 0.5f),
					Keyframe.ofFloat(0.37037036f, 1.0f),
					Keyframe.ofFloat(0.46296296f, 0.5f),
					Keyframe.ofFloat(0.55555560f, 1.0f),
					Keyframe.ofFloat(0.64814810f, 0.5f),
					Keyframe.ofFloat(0.74074070f, 1.0f),
					Keyframe.ofFloat(0.83333330f, 0.5f),
					Keyframe.ofFloat(0.92592590f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.5f)
					);			
			sparkAnimationY.setDuration(3160);
			sparkAnimationY.setStartDelay(2040);

			// A 1 ms fade makes the spark appear at once, just as its pulsing starts at 2040 ms.
			ObjectAnimator sparkAnimationV = activity.createKeyframeAnimator(timerSpark, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			// IntroRestartListener sets the spark's alpha back to 0 after each run, so it stays
			// hidden until this animator raises it again.
			sparkAnimationV.setStartDelay(2040);
			sparkAnimationV.setDuration(1);
			
			// With no delay, the animation container fades in over the first 1280 ms.
			ObjectAnimator containerAnimationV = activity.createKeyframeAnimator(animationContainer, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			// IntroRestartListener does not touch the container. This undelayed animator takes it
			// from 0 back to 1 on every run.
			containerAnimationV.setDuration(1280);
			
			
			// The blue tiles start at staggered delays, but each fades in over 560 ms, stays, and
			// fades out over 600 ms from 1880 to 2480 ms. For blue tile 1, 0.25 * 2240 = 560 ms
			// and 240 + 2240 = 2480. Changing a delay or duration means recomputing the fractions.
			ObjectAnimator blueTileAnimation1V = activity.createKeyframeAnimator(blueTile1, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),	
					Keyframe.ofFloat(0.25f, 1.0f),
					Keyframe.ofFloat(0.73214287f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			blueTileAnimation1V.setDuration(2240);
			blueTileAnimation1V.setStartDelay(240);			
						
			ObjectAnimator blueTileAnimation2V = activity.createKeyframeAnimator(blueTile2, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.25925925f, 1.0f),
					Keyframe.ofFloat(0.72222220f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			// For tile 2, 0.25925925 * 2160 = 560 ms, and 320 + 0.7222222 * 2160 = 1880 ms.
			blueTileAnimation2V.setDuration(2160);
			blueTileAnimation2V.setStartDelay(320);			
			
			ObjectAnimator blueTileAnimation3V = activity.createKeyframeAnimator(blueTile3, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.26923078f, 1.0f),
					Keyframe.ofFloat(0.71153843f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			blueTileAnimation3V.setDuration(2080);
			blueTileAnimation3V.setStartDelay(400);			
			
			ObjectAnimator blueTileAnimation4V = activity.createKeyframeAnimator(blueTile4, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.27450982f, 1.0f),
					Keyframe.ofFloat(0.7058824f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			blueTileAnimation4V.setDuration(2040);
			blueTileAnimation4V.setStartDelay(440);			
			
			ObjectAnimator blueTileAnimation5V = activity.createKeyframeAnimator(blueTile5, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.28571430f, 1.0f),
					Keyframe.ofFloat(0.6938776f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			blueTileAnimation5V.setDuration(1960);
			blueTileAnimation5V.setStartDelay(520);			
			
			ObjectAnimator blueTileAnimation6V = activity.createKeyframeAnimator(blueTile6, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.29787233f, 1.0f),
					Keyframe.ofFloat(0.68085104f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			blueTileAnimation6V.setDuration(1880);
			blueTileAnimation6V.setStartDelay(600);			
						
			ObjectAnimator blueTileAnimation7V = activity.createKeyframeAnimator(blueTile7, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.31111112f, 1.0f),
					Keyframe.ofFloat(0.6666667f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			// For tile 7, 0.31111112 * 1800 = 560 ms, and 680 + 0.6666667 * 1800 = 1880 ms, so the
			// hold fraction shrinks as the delay grows.
			blueTileAnimation7V.setDuration(1800);
			blueTileAnimation7V.setStartDelay(680);			
			
			
			// The red tiles fade in over 560 ms at staggered delays and stay visible until the
			// restart resets them.
			ObjectAnimator redTileAnimation1V = activity.createKeyframeAnimator(redTile1, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			// Delays run 2560, 2760, 2960, 3080, 3360, 3520 and 3720 ms, so tile 1 is opaque at
			// 3120 ms and tile 7 at 4280 ms.
			redTileAnimation1V.setDuration(560);
			redTileAnimation1V.setStartDelay(2560);			
			
			ObjectAnimator redTileAnimation2V = activity.createKeyframeAnimator(redTile2, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			redTileAnimation2V.setDuration(560);
			redTileAnimation2V.setStartDelay(2760);			

			ObjectAnimator redTileAnimation3V = activity.createKeyframeAnimator(redTile3, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			redTileAnimation3V.setDuration(560);
			redTileAnimation3V.setStartDelay(2960);			

			
			ObjectAnimator redTileAnimation4V = activity.createKeyframeAnimator(redTile4, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			redTileAnimation4V.setDuration(560);
			redTileAnimation4V.setStartDelay(3080);			

			ObjectAnimator redTileAnimation5V = activity.createKeyframeAnimator(redTile5, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			redTileAnimation5V.setDuration(560);
			redTileAnimation5V.setStartDelay(3360);			

			ObjectAnimator redTileAnimation6V = activity.createKeyframeAnimator(redTile6, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			redTileAnimation6V.setDuration(560);
			redTileAnimation6V.setStartDelay(3520);
			
			ObjectAnimator redTileAnimation7V = activity.createKeyframeAnimator(redTile7, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			redTileAnimation7V.setDuration(560);
			redTileAnimation7V.setStartDelay(3720);
			
			// The head peaks at 640 ms, dips to 0.3 at 1280 ms and peaks again at 1880 ms. It is
			// gone at 2480 ms, together with the blue tiles.
			ObjectAnimator headAnimationV = activity.createKeyframeAnimator(head, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.25806450f, 1.0f),
					Keyframe.ofFloat(0.51612900f, 0.3f),
					Keyframe.ofFloat(0.75806450f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);
			// There is no start delay, and the last keyframe is 0, so the head is already hidden
			// when each run ends and IntroRestartListener leaves it alone.
			headAnimationV.setDuration(2480);
			
			// The hand fades in from 1920 to 2320 ms and out from 5240 to 5640 ms. This is the
			// longest animator, so it sets the loop length.
			ObjectAnimator handAnimationV = activity.createKeyframeAnimator(hand, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.10752688f, 1.0f),
					Keyframe.ofFloat(0.8924731f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);
			handAnimationV.setDuration(3720);
			handAnimationV.setStartDelay(1920);
			
			// Over 1600 ms from 2920 ms, the hand dips to 90% size twice, at 80 ms and at 1280 ms.
			ObjectAnimator handAnimationX = activity.createKeyframeAnimator(hand, "scaleX", 
					Keyframe.ofFloat(0.0f, 1.0f),	
					Keyframe.ofFloat(0.05f, 0.9f),
					Keyframe.ofFloat(0.25f, 1.0f),
					Keyframe.ofFloat(0.75f, 1.0f),
					Keyframe.ofFloat(0.8f, 0.9f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			handAnimationX.setDuration(1600);
			// In set time the dips fall at 2920 + 80 = 3000 ms and 2920 + 1280 = 4200 ms, and full
			// size holds from 3320 to 4120 ms. X and Y use the same keyframes; keep them equal.
			handAnimationX.setStartDelay(2920);

			ObjectAnimator handAnimationY = activity.createKeyframeAnimator(hand, "scaleY", 
					Keyframe.ofFloat(0.0f, 1.0f),	
					Keyframe.ofFloat(0.05f, 0.9f),
					Keyframe.ofFloat(0.25f, 1.0f),
					Keyframe.ofFloat(0.75f, 1.0f),
					Keyframe.ofFloat(0.8f, 0.9f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			handAnimationY.setDuration(1600);
			handAnimationY.setStartDelay(2920);

			// The hand follows a path over 1480 ms from 2640 ms, with keyframes at 240, 440, 640,
			// 880 and 1040 ms. Offsets are multiplied by activity.scale, so with scale 2 it ends
			// 980 px right and 100 px down.
			ObjectAnimator handAnimationXT = activity.createKeyframeAnimator(hand, "translationX", 
					Keyframe.ofFloat(0.0f, 0.0f),	
					Keyframe.ofFloat(0.16216215f, (float)(activity.scale * 65.0)),
					Keyframe.ofFloat(0.43243244f, (float)(activity.scale * 265.0)),	
					Keyframe.ofFloat(0.7027027f, (float)(activity.scale *330.0)),
					Keyframe.ofFloat(1.0f, (float)(activity.scale *490.0)) 
					);
			// In set time the path keyframes fall at 2640, 2880, 3080, 3280, 3520, 3680 and 4120
			// ms. X has none at 3080 or 3520, so it interpolates straight through those points.
			handAnimationXT.setDuration(1480);
			handAnimationXT.setStartDelay(2640);

			ObjectAnimator handAnimationYT = activity.createKeyframeAnimator(hand, "translationY", 
					Keyframe.ofFloat(0.0f, 0.0f),	
					Keyframe.ofFloat(0.16216215f, (float)(activity.scale * 54.0)),
					Keyframe.ofFloat(0.2972973f, (float)(activity.scale * 10.0)),	
					Keyframe.ofFloat(0.43243244f, (float)(activity.scale * 50.0)),
					Keyframe.ofFloat(0.5945946f, (float)(activity.scale * 170.0)),
					Keyframe.ofFloat(0.7027027f, (float)(activity.scale * 130.0)),
					Keyframe.ofFloat(1.0f, (float)(activity.scale *  50.0)) 
					);
			// Y goes down to 54, back up to 10 at 3080 ms, down to its lowest, 170, at 3520 ms,
			// then up to 50, each times scale.
			handAnimationYT.setDuration(1480);
			handAnimationYT.setStartDelay(2640);

			// The handler is bound to the main looper. IntroRestartListener posts the restart
			// here, so the restart runs after the set's end callbacks return rather than inside
			// them.
			final Handler handler = new Handler(activity.getMainLooper());
			
			// IntroRestartRunnable starts whatever set this field holds when its post runs.
			activity.introAnimator = new AnimatorSet();
			// Start delays count from the start of the set, and the set ends only when its last
			// child ends.
			activity.introAnimator.playTogether(
					containerAnimationV,
					sparkAnimationV,
					timelineAnimation,
					timerAnimation,
					sparkAnimationX,
					sparkAnimationY,
					blueTileAnimation1V,
					blueTileAnimation2V,
					blueTileAnimation3V,
					blueTileAnimation4V,
					blueTileAnimation5V,
					blueTileAnimation6V,
					blueTileAnimation7V,
					redTileAnimation1V,
					redTileAnimation2V,
					redTileAnimation3V,
					redTileAnimation4V,
					redTileAnimation5V,
					redTileAnimation6V,
					redTileAnimation7V,
					headAnimationV,
					handAnimationV,
					handAnimationX,
					handAnimationY,
					handAnimationXT,
					handAnimationYT
					);						
			// The listener is added before start, so the end of the first run already triggers the
			// reset and the repost.
			activity.introAnimator.addListener(new IntroRestartListener(this, handler));
			activity.introAnimator.start();
			
		} catch (Exception e) {
			// The exception is logged, not rethrown. The intro stays still and the callback
			// returns normally.
			BlockGameActivity.logger.error("Exception in intro animation", e);
		}
	}

}
