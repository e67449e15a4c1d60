package com.dordezo.androidsdk.game.blockgame;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.interfaces.CompleteListener;

/**
 * Starts the intro once onComplete fires and keeps it looping through IntroRestartListener; the
 * result string is ignored.
 */
class IntroAnimationListener implements CompleteListener {

	final ImageView headerView;
	final RelativeLayout headerLayout;
	final ImageView tileView1;
	final RelativeLayout tileLayout1;
	final ImageView tileView2;
	final ImageView tileView3;
	final ImageView tileView4;
	final ImageView tileView5;
	final ImageView tileView6;
	final ImageView tileView7;
	final ImageView tileView8;
	final ImageView tileView9;
	final ImageView tileView10;
	final ImageView tileView11;
	final ImageView tileView12;
	final ImageView tileView13;
	final ImageView tileView14;
	final ImageView tileView15;
	final ImageView tileView16;
	final ImageView tileView17;
	
	final BlockGameActivity activity;
	
	IntroAnimationListener(
			BlockGameActivity activity,
			final ImageView headerView,
			final RelativeLayout headerLayout,
			ImageView tileView1,
			RelativeLayout tileLayout1,
			ImageView tileView2, 
			ImageView tileView3, 
			ImageView tileView4, 
			ImageView tileView5, 
			ImageView tileView6, 
			ImageView tileView7, 
			ImageView tileView8, 
			ImageView tileView9, 
			ImageView tileView10, 
			ImageView tileView11, 
			ImageView tileView12, 
			ImageView tileView13, 
			ImageView tileView14, 
			ImageView tileView15, 
			ImageView tileView16,
			ImageView tileView17
			) 
	{
		this.activity = activity;
		this.headerView = headerView;
		this.headerLayout = headerLayout;
		this.tileView1 = tileView1;
		this.tileLayout1 = tileLayout1;
		this.tileView2 = tileView2;
		this.tileView3 = tileView3;
		this.tileView4 = tileView4;
		this.tileView5 = tileView5;
		this.tileView6 = tileView6;
		this.tileView7 = tileView7;
		this.tileView8 = tileView8;
		this.tileView9 = tileView9;
		this.tileView10 = tileView10;
		this.tileView11 = tileView11;
		this.tileView12 = tileView12;
		this.tileView13 = tileView13;
		this.tileView14 = tileView14;
		this.tileView15 = tileView15;
		this.tileView16 = tileView16;
		this.tileView17 = tileView17;
	}

	@Override
	public void onComplete(String result) {
		// The intro may have ended (play tapped) before this first second passed.
		if (!headerView.isAttachedToWindow()) {
			return;
		}
		// Times below are milliseconds from the set's start. With all delays counted, the last
		// animator ends at 1920 + 3720 = 5640 ms, and that end fires the restart.
		try {
			// The header shrinks horizontally to zero from 2010 ms. Its layout slides left by
			// scale * 650 px from 2040 ms. Both run for 3160 ms.
			ObjectAnimator headerAnimation = activity.createKeyframeAnimator(headerView, "scaleX", 
					Keyframe.ofFloat(0.0f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);
			headerAnimation.setDuration(3160);
			headerAnimation.setStartDelay(2010);
			
			ObjectAnimator headerLayoutAnimation = activity.createKeyframeAnimator(headerLayout, "translationX", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, (float)(- activity.scale * 650.0)) 
					);
			headerLayoutAnimation.setDuration(3160);
			headerLayoutAnimation.setStartDelay(2040);
			
			// Keyframes step by 5/54 of 3160 ms, about 293 ms, pulsing tile 1 between full and
			// half size and ending at half. X and Y share this list; keep them equal or the tile
			// distorts.
			ObjectAnimator tileAnimation1X = activity.createKeyframeAnimator(tileView1, "scaleX", 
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
			tileAnimation1X.setDuration(3160);
			tileAnimation1X.setStartDelay(2040);

			ObjectAnimator tileAnimation1Y = activity.createKeyframeAnimator(tileView1, "scaleY", 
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
			tileAnimation1Y.setDuration(3160);
			tileAnimation1Y.setStartDelay(2040);

			// A 1 ms fade makes tile 1 appear at once, just as its pulsing starts at 2040 ms.
			ObjectAnimator tileViewAnimation1V = activity.createKeyframeAnimator(tileView1, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileViewAnimation1V.setStartDelay(2040);
			tileViewAnimation1V.setDuration(1);
			
			// With no delay, the tile layout fades in over the first 1280 ms.
			ObjectAnimator tileLayoutV = activity.createKeyframeAnimator(tileLayout1, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileLayoutV.setDuration(1280);
			
			
			// Tiles 2 to 8 start at staggered delays, but each fades in over 560 ms, stays, and
			// fades out over 600 ms from 1880 to 2480 ms. For tile 2, 0.25 * 2240 = 560 ms and 240
			// + 2240 = 2480. Changing a delay or duration means recomputing the fractions.
			ObjectAnimator tileViewAnimation2V = activity.createKeyframeAnimator(tileView2, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),	
					Keyframe.ofFloat(0.25f, 1.0f),
					Keyframe.ofFloat(0.73214287f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			tileViewAnimation2V.setDuration(2240);
			tileViewAnimation2V.setStartDelay(240);			
						
			ObjectAnimator tileViewAnimation3V = activity.createKeyframeAnimator(tileView3, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.25925925f, 1.0f),
					Keyframe.ofFloat(0.72222220f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			tileViewAnimation3V.setDuration(2160);
			tileViewAnimation3V.setStartDelay(320);			
			
			ObjectAnimator tileViewAnimation4V = activity.createKeyframeAnimator(tileView4, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.26923078f, 1.0f),
					Keyframe.ofFloat(0.71153843f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			tileViewAnimation4V.setDuration(2080);
			tileViewAnimation4V.setStartDelay(400);			
			
			ObjectAnimator tileViewAnimation5V = activity.createKeyframeAnimator(tileView5, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.27450982f, 1.0f),
					Keyframe.ofFloat(0.7058824f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			tileViewAnimation5V.setDuration(2040);
			tileViewAnimation5V.setStartDelay(440);			
			
			ObjectAnimator tileViewAnimation6V = activity.createKeyframeAnimator(tileView6, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.28571430f, 1.0f),
					Keyframe.ofFloat(0.6938776f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			tileViewAnimation6V.setDuration(1960);
			tileViewAnimation6V.setStartDelay(520);			
			
			ObjectAnimator tileViewAnimation7V = activity.createKeyframeAnimator(tileView7, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.29787233f, 1.0f),
					Keyframe.ofFloat(0.68085104f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			tileViewAnimation7V.setDuration(1880);
			tileViewAnimation7V.setStartDelay(600);			
						
			ObjectAnimator tileViewAnimation8V = activity.createKeyframeAnimator(tileView8, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.31111112f, 1.0f),
					Keyframe.ofFloat(0.6666667f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);			
			tileViewAnimation8V.setDuration(1800);
			tileViewAnimation8V.setStartDelay(680);			
			
			
			// Tiles 9 to 15 fade in over 560 ms at staggered delays and stay visible until the
			// restart resets them.
			ObjectAnimator tileViewAnimation9V = activity.createKeyframeAnimator(tileView9, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileViewAnimation9V.setDuration(560);
			tileViewAnimation9V.setStartDelay(2560);			
			
			ObjectAnimator tileViewAnimation10V = activity.createKeyframeAnimator(tileView10, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileViewAnimation10V.setDuration(560);
			tileViewAnimation10V.setStartDelay(2760);			

			ObjectAnimator tileViewAnimation11V = activity.createKeyframeAnimator(tileView11, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileViewAnimation11V.setDuration(560);
			tileViewAnimation11V.setStartDelay(2960);			

			
			ObjectAnimator tileViewAnimation12V = activity.createKeyframeAnimator(tileView12, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileViewAnimation12V.setDuration(560);
			tileViewAnimation12V.setStartDelay(3080);			

			ObjectAnimator tileViewAnimation13V = activity.createKeyframeAnimator(tileView13, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileViewAnimation13V.setDuration(560);
			tileViewAnimation13V.setStartDelay(3360);			

			ObjectAnimator tileViewAnimation14V = activity.createKeyframeAnimator(tileView14, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileViewAnimation14V.setDuration(560);
			tileViewAnimation14V.setStartDelay(3520);
			
			ObjectAnimator tileViewAnimation15V = activity.createKeyframeAnimator(tileView15, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileViewAnimation15V.setDuration(560);
			tileViewAnimation15V.setStartDelay(3720);
			
			// Tile 16 peaks at 640 ms, dips to 0.3 at 1280 ms and peaks again at 1880 ms. It is
			// gone at 2480 ms, together with tiles 2 to 8.
			ObjectAnimator tileViewAnimation16V = activity.createKeyframeAnimator(tileView16, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.25806450f, 1.0f),
					Keyframe.ofFloat(0.51612900f, 0.3f),
					Keyframe.ofFloat(0.75806450f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);
			tileViewAnimation16V.setDuration(2480);
			
			// Tile 17 fades in from 1920 to 2320 ms and out from 5240 to 5640 ms. This is the
			// longest animator, so it sets the loop length.
			ObjectAnimator tileViewAnimation17V = activity.createKeyframeAnimator(tileView17, "alpha", 
					Keyframe.ofFloat(0.0f, 0.0f),
					Keyframe.ofFloat(0.10752688f, 1.0f),
					Keyframe.ofFloat(0.8924731f, 1.0f),
					Keyframe.ofFloat(1.0f, 0.0f) 
					);
			tileViewAnimation17V.setDuration(3720);
			tileViewAnimation17V.setStartDelay(1920);
			
			// Over 1600 ms from 2920 ms, tile 17 dips to 90% size twice, at 80 ms and at 1280 ms.
			ObjectAnimator tileViewAnimation17X = activity.createKeyframeAnimator(tileView17, "scaleX", 
					Keyframe.ofFloat(0.0f, 1.0f),	
					Keyframe.ofFloat(0.05f, 0.9f),
					Keyframe.ofFloat(0.25f, 1.0f),
					Keyframe.ofFloat(0.75f, 1.0f),
					Keyframe.ofFloat(0.8f, 0.9f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileViewAnimation17X.setDuration(1600);
			tileViewAnimation17X.setStartDelay(2920);

			ObjectAnimator tileViewAnimation17Y = activity.createKeyframeAnimator(tileView17, "scaleY", 
					Keyframe.ofFloat(0.0f, 1.0f),	
					Keyframe.ofFloat(0.05f, 0.9f),
					Keyframe.ofFloat(0.25f, 1.0f),
					Keyframe.ofFloat(0.75f, 1.0f),
					Keyframe.ofFloat(0.8f, 0.9f),
					Keyframe.ofFloat(1.0f, 1.0f) 
					);
			tileViewAnimation17Y.setDuration(1600);
			tileViewAnimation17Y.setStartDelay(2920);

			// Tile 17 follows a path over 1480 ms from 2640 ms, with keyframes at 240, 440, 640,
			// 880 and 1040 ms. Offsets are multiplied by activity.scale, so with scale 2 it ends
			// 980 px right and 100 px down.
			ObjectAnimator tileViewAnimation17XT = activity.createKeyframeAnimator(tileView17, "translationX", 
					Keyframe.ofFloat(0.0f, 0.0f),	
					Keyframe.ofFloat(0.16216215f, (float)(activity.scale * 65.0)),
					Keyframe.ofFloat(0.43243244f, (float)(activity.scale * 265.0)),	
					Keyframe.ofFloat(0.7027027f, (float)(activity.scale *330.0)),
					Keyframe.ofFloat(1.0f, (float)(activity.scale *490.0)) 
					);
			tileViewAnimation17XT.setDuration(1480);
			tileViewAnimation17XT.setStartDelay(2640);

			ObjectAnimator tileViewAnimation17YT = activity.createKeyframeAnimator(tileView17, "translationY", 
					Keyframe.ofFloat(0.0f, 0.0f),	
					Keyframe.ofFloat(0.16216215f, (float)(activity.scale * 54.0)),
					Keyframe.ofFloat(0.2972973f, (float)(activity.scale * 10.0)),	
					Keyframe.ofFloat(0.43243244f, (float)(activity.scale * 50.0)),
					Keyframe.ofFloat(0.5945946f, (float)(activity.scale * 170.0)),
					Keyframe.ofFloat(0.7027027f, (float)(activity.scale * 130.0)),
					Keyframe.ofFloat(1.0f, (float)(activity.scale *  50.0)) 
					);
			tileViewAnimation17YT.setDuration(1480);
			tileViewAnimation17YT.setStartDelay(2640);

			// Bound to the main looper so the restart runs on the UI thread.
			final Handler handler = new Handler(activity.getMainLooper());
			
			// Kept on the activity because IntroRestartRunnable restarts only while this field is
			// non-null.
			activity.introAnimator = new AnimatorSet();
			// playTogether starts every animator at once, so each one's own start delay sets its
			// timing.
			activity.introAnimator.playTogether(
					tileLayoutV,
					tileViewAnimation1V,
					headerAnimation,
					headerLayoutAnimation,
					tileAnimation1X,
					tileAnimation1Y,
					tileViewAnimation2V,
					tileViewAnimation3V,
					tileViewAnimation4V,
					tileViewAnimation5V,
					tileViewAnimation6V,
					tileViewAnimation7V,
					tileViewAnimation8V,
					tileViewAnimation9V,
					tileViewAnimation10V,
					tileViewAnimation11V,
					tileViewAnimation12V,
					tileViewAnimation13V,
					tileViewAnimation14V,
					tileViewAnimation15V,
					tileViewAnimation16V,
					tileViewAnimation17V,
					tileViewAnimation17X,
					tileViewAnimation17Y,
					tileViewAnimation17XT,
					tileViewAnimation17YT
					);						
			activity.introAnimator.addListener(new IntroRestartListener(this, handler));
			activity.introAnimator.start();
			
		} catch (Exception e) {
			// Any failure is logged, and the intro then does not run.
			BlockGameActivity.logger.error("Exception in intro animation", e);
		}
	}

}
