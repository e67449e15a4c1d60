/*
 * Runs a swap puzzle over an image. The intro shows a tinted demo animation and a play button.
 * After a 3-2-1 countdown over the cached media image, placeTiles cuts that image into a 4x3 grid
 * of 12 tiles, each holding a distinct target number from a shuffled permutation. Drops reach
 * handleTouch, which either resets the dragged tile or swaps it with the tile under the drop
 * point. A 1000-to-0 counter runs while the player sorts the tiles, and countTiles ends the game
 * early once all 12 match. onEvaluationShown and onDebriefShown then show a ranking, report the
 * answer and score, and show the banner. onPause and onResume store elapsed times in shared fields
 * and rebuild the counter and waiting animators from them.
 */
package com.dordezo.androidsdk.game.swapgame;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.RectF;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.R;
import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.widget.CounterTextView;
import com.dordezo.androidsdk.widget.TitleTextView;
import com.dordezo.androidsdk.entities.DisplayScale;
import com.dordezo.androidsdk.game.AbstractGameActivity;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.util.ArrayUtils;
import com.dordezo.androidsdk.util.BitmapUtils;
import com.dordezo.androidsdk.util.DisplayUtils;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;
import com.dordezo.wap.dto.sdk.entities.OrderingGameAnswerDto;

public class SwapGameActivity extends AbstractGameActivity {
	
	/**
	 * The 12 tiles, indexed the same way as the view tags set in placeTiles, which is the index
	 * handleTouch receives as position.
	 */
	private Tile[] elements;
	
	/**
	 * Set once in onEvaluationShown from countTiles(true), then reused for the answer and score in
	 * onDebriefShown.
	 */
	private int correctCount;
	
	boolean lastMoveMissed = false;
	
	ImageView counterBackground;
	ImageView counterColor;
	/**
	 * Full pixel height of the counter bar, read from its layout params right after placement.
	 */
	int counterHeight;
	CounterTextView counterText;
	
	/**
	 * Both animators are set to null by onPause after cancelling, so a later pause skips them
	 * until they are rebuilt.
	 */
	private ValueAnimator counterAnimator;
	private ValueAnimator waitingAnimator;
	
	private int counterValue = 1000; //counter start value, kept across pauses
	private long counterElapsed = -1; //elapsed counter play time, -1 if not paused
	/**
	 * startWaitingAnimation runs only 500 minus this value, so with 200 ms already waited the
	 * resumed wait lasts 300 ms.
	 */
	long waitingElapsed = -1; //elapsed waiting play time, -1 if not paused or the wait is over
	
	/**
	 * Guards that make onEvaluationShown and onDebriefShown act only on their first call.
	 */
	boolean evaluationShown = false;
	private boolean resultSubmitted = false;
	
	/**
	 * The 12 slices cut from the media image, kept until onDebriefShown recycles them.
	 */
	Bitmap[] tileBitmaps;
	private Bitmap logoBitmap;
	
	static final Logger logger = new Logger(SwapGameActivity.class.getSimpleName());
	
	@Override
	protected void onIntroLayout(boolean isPortrait) {
		// The scale and offsets are set before any view is sized, because text sizes below
		// multiply by scale.
		setContentView(R.layout.com_dordezo_empty_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
		DisplayScale displayScale = DisplayUtils.computeScale(this, isPortrait);
		scale = displayScale.scale;
		offsetX = displayScale.offsetX;
		offsetY = displayScale.offsetY;
		applyIntroStyle(rootLayout, true, isPortrait);
		
		TitleTextView titleView = new TitleTextView(SwapGameActivity.this, fontName);
		// Title text is 100 design units scaled to pixels, e.g. 150 px at scale 1.5.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(20 * 5 * scale));
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(textColor);
		titleView.setText(R.string.swapGameTitle);
		// In landscape the title runs 1100 wide from x 90; in portrait it is 640 wide at y 150,
		// above the animation layer.
		if (!isPortrait) {
			titleView.setLines(1);
			placeView(rootLayout, titleView, 640 + 460, 120, 30 + 60, 30);
		} else {
			titleView.setLines(1);
			placeView(rootLayout, titleView, 640, 240, 40, 150);
		}
		
		//add skip button
		addSkipButton(rootLayout, isPortrait);
		//create play field with swap game animation
		RelativeLayout layer = new RelativeLayout(this);
		// In landscape the whole demo layer is shrunk to 80% and placed beside the title; in
		// portrait it sits below the title at full size.
		if (!isPortrait) {
			layer.setScaleX(0.8f);
			layer.setScaleY(0.8f);
			placeView(rootLayout, layer, 720, 480, 280, 120);
		} else {
			placeView(rootLayout, layer, 720, 480, 0, 450);
		}
		
		// Starts fully transparent; like the other demo views, it is handed to
		// IntroAnimationListener below. The tint applies only when a non-transparent animation
		// colour is configured.
		ImageView dashedFrame = new ImageView(this);
		dashedFrame.setAlpha(0.0f);
		dashedFrame.setImageResource(R.drawable.introscreen_animation_match_making_container);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(dashedFrame.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, dashedFrame, 650, 390.5, 30, 0);
		
		//place the elements
		ImageView element1 = new ImageView(this);
		element1.setScaleX(0.0f);
		element1.setImageResource(R.drawable.introscreen_animation_swap_element1);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element1.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element1, 165.9, 133.2, 30, 0);
		ImageView element2 = new ImageView(this);
		element2.setScaleX(0.0f);
		element2.setImageResource(R.drawable.introscreen_animation_swap_element2);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element2.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element2, 165.9, 133.2, 191.4, 0);
		ImageView element3 = new ImageView(this);
		element3.setScaleX(0.0f);
		element3.setImageResource(R.drawable.introscreen_animation_swap_element3);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element3.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element3, 165.9, 133.2, 352.8, 0);
		ImageView element4 = new ImageView(this);
		element4.setScaleX(0.0f);
		element4.setImageResource(R.drawable.introscreen_animation_swap_element4);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element4.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element4, 165.9, 133.2, 514.2, 0);
		
		ImageView element5 = new ImageView(this);
		element5.setScaleX(0.0f);
		element5.setImageResource(R.drawable.introscreen_animation_swap_element5);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element5.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element5, 165.9, 133.2, 30, 128.7);
		ImageView element6 = new ImageView(this);
		element6.setScaleX(0.0f);
		element6.setImageResource(R.drawable.introscreen_animation_swap_element6);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element6.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element6, 165.9, 133.2, 191.4, 128.7);
		ImageView element7 = new ImageView(this);
		element7.setScaleX(0.0f);
		element7.setImageResource(R.drawable.introscreen_animation_swap_element7);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element7.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element7, 165.9, 133.2, 352.8, 128.7);
		ImageView element8 = new ImageView(this);
		element8.setScaleX(0.0f);
		element8.setImageResource(R.drawable.introscreen_animation_swap_element8);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element8.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element8, 165.9, 133.2, 514.2, 128.7);
		
		ImageView element9 = new ImageView(this);
		element9.setScaleX(0.0f);
		element9.setImageResource(R.drawable.introscreen_animation_swap_element9);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element9.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element9, 165.9, 133.2, 30, 257.4);
		ImageView element10 = new ImageView(this);
		element10.setScaleX(0.0f);
		element10.setImageResource(R.drawable.introscreen_animation_swap_element10);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element10.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element10, 165.9, 133.2, 191.4, 257.4);
		ImageView element11 = new ImageView(this);
		element11.setScaleX(0.0f);
		element11.setImageResource(R.drawable.introscreen_animation_swap_element11);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element11.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, element11, 165.9, 133.2, 352.8, 257.4);
		
		// Element 12 gets its own layer, so the swap circle, click effect and hand added later are
		// placed relative to that element.
		RelativeLayout element12Layer = new RelativeLayout(this);
		placeViewAbsolute(layer, element12Layer, 165.9, 133.2, 514.2, 257.4);
		ImageView element12 = new ImageView(this);
		element12.setScaleX(0.0f);
		element12.setImageResource(R.drawable.introscreen_animation_swap_element12);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(element12.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(element12Layer, element12, 165.9, 133.2, 0, 0);
		
		// The red overlays start transparent and are not tinted, so they keep their own colour.
		ImageView element8Red = new ImageView(this);
		element8Red.setAlpha(0.0f);
		element8Red.setImageResource(R.drawable.introscreen_animation_swap_element_red);
		placeViewAbsolute(layer, element8Red, 165.9, 133.2, 352.8, 128.7);
		
		ImageView element12Red = new ImageView(this);
		element12Red.setAlpha(0.0f);
		element12Red.setImageResource(R.drawable.introscreen_animation_swap_element_red);
		placeViewAbsolute(layer, element12Red, 165.9, 133.2, 514.2, 257.4);

		//add the timeline
		ImageView timelineBackground = new ImageView(this);
		timelineBackground.setImageResource(R.drawable.introscreen_animation_timeline_dotted);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(timelineBackground.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, timelineBackground, 650, 4, 30, 420);
		ImageView timeline = new ImageView(this);
		// A pivot at the left edge makes any x-scaling of the timeline grow from its start rather
		// than its centre.
		timeline.setPivotX(0);
		timeline.setImageResource(R.drawable.introscreen_animation_timeline);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(timeline.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, timeline, 650, 4, 30, 420);
		
		//build the timer circle
		RelativeLayout circleLayer = new RelativeLayout(this);
		// The timer circle sits at the right end of the 650-wide timeline (x 30 to 680), centred
		// vertically on it at y 420.
		placeViewAbsolute(layer, circleLayer, 40, 40, 700 - 40, 423 - 20);
		ImageView circle = new ImageView(this);
		circle.setImageResource(R.drawable.introscreen_animation_timer_dot);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(circle.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(circleLayer, circle, 10, 10, 40 - 25, 40 - 25);
		ImageView timerSpark = new ImageView(this);
		timerSpark.setAlpha(0.0f);
		timerSpark.setImageResource(R.drawable.introscreen_animation_timer_spark);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(timerSpark.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(circleLayer, timerSpark, 33, 40, 3.5, 0);
		ImageView timerText = new ImageView(this);
		timerText.setImageResource(R.drawable.introscreen_animation_timer_text);
		if (nativeAdaption.getAnimationColor() != Color.TRANSPARENT)
			DrawableCompat.setTint(timerText.getDrawable(), nativeAdaption.getAnimationColor());
		placeViewAbsolute(layer, timerText, 50, 39, 700 - 70, 403 + 27);
		
		//add the swap circle, the click effect and the hand
		ImageView dottedSwapCircle = new ImageView(this);
		dottedSwapCircle.setAlpha(0.0f);
		dottedSwapCircle.setImageResource(R.drawable.introscreen_animation_swap_circle);
		placeViewAbsolute(element12Layer, dottedSwapCircle, 30, 30, 100 - 47, 100 - 55);
		ImageView clickEffect = new ImageView(this);
		clickEffect.setAlpha(0.0f);
		clickEffect.setImageResource(R.drawable.introscreen_animation_click_effect);
		placeViewAbsolute(element12Layer, clickEffect, 106, 76, 100 - 87, 100 - 90);
		
		ImageView hand = new ImageView(this);
		hand.setAlpha(0.0f);
		hand.setImageResource(R.drawable.introscreen_animation_hand);
		placeViewAbsolute(element12Layer, hand, 78, 90, 50, 50);
		
		// The listener receives every view it animates, because the views are local to this method
		// and not kept in fields.
		IntroAnimationListener listener = new IntroAnimationListener(this, timeline, circleLayer, timerSpark, dashedFrame, 
				element1, element2, element3, element4, 
				element5, element6, element7, element8, 
				element9, element10, element11, element12, 
				element8Red, element12Red, hand, element12Layer, dottedSwapCircle, clickEffect);
		
		// The demo is driven through a 1000 ms timed animation. The play button and logo are added
		// afterwards, so they lie above the demo layer.
		runTimedAnimation(1000L, listener);
		addPlayButton(rootLayout, isPortrait, false);
		addLogo(rootLayout, isPortrait);
	}
	
	@Override
	protected void onIntroStarted() {
		// The game itself is landscape only, so scale and offsets are recomputed for landscape
		// before any view is placed.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		DisplayScale displayScale = DisplayUtils.computeScale(this, false);
		scale = displayScale.scale;
		offsetX = displayScale.offsetX;
		offsetY = displayScale.offsetY;
		setContentView(R.layout.com_dordezo_empty_layout);
		rootLayout = (RelativeLayout)findViewById(R.id.dordezo_background);
		applyIntroStyle(rootLayout, false, false);
		String mediaUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
		// The media file is looked up in the cache directory under the MD5 of its URL with a .wag
		// suffix. It is decoded sampled to about 720x405 scaled pixels.
		Bitmap image = BitmapUtils.decodeSampled(FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(mediaUrl) + ".wag", (int)(720*scale), (int)(405*scale));
		logger.debug("media size after loading is " + image.getWidth() + "x" + image.getHeight());
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(image);
		placeView(rootLayout, imageView, 1280, 720, 0, 0);
		//add count down text
		TitleTextView countDownText = new TitleTextView(this, fontName);
		countDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(20 * 10 * scale));
		countDownText.setGravity(Gravity.CENTER);
		countDownText.setTextColor(Color.WHITE);
		// The countdown text starts transparent at "3" and is updated by CountdownUpdateListener.
		// CountdownEndListener receives the image view and the bitmap for the next stage.
		countDownText.setText("3");
		countDownText.setShadowLayer(1.0f, 10.0f, 10.0f, Color.BLACK);
		countDownText.setAlpha(0.0f);
		placeView(rootLayout, countDownText, 1280, 720, 0, 0);
		//start animation
		ValueAnimator countdown = ValueAnimator.ofInt(3, 0);
		// The countdown counts from 3 to 0 linearly over 4000 ms.
		countdown.setDuration(4000);
		countdown.setInterpolator(new LinearInterpolator());
		countdown.addUpdateListener(new CountdownUpdateListener(this, countDownText));
		countdown.addListener(new CountdownEndListener(this, imageView, countDownText, image));
		countdown.start();
	}
		
	/**
	 * Called with the media bitmap once the countdown is over. It builds the tile grid, the
	 * counter bar and its text, and then starts the counter.
	 */
	void placeTiles(Bitmap image) {
		TileTouchListener touchListener = new TileTouchListener(this);
		int totalWidth = image.getWidth();
		int totalHeight = image.getHeight();
		tileBitmaps = new Bitmap[12];
		elements = new Tile[12];
		// Each tile i gets indices[i] as its target number. Shuffling a permutation of 0..11 keeps
		// every number present exactly once.
		int[] indices = new int[elements.length];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = i;
		}
		ArrayUtils.shuffle(indices);
		ArrayUtils.shuffle(indices);
		// Slice size truncates, so a 1000x601 image gives 250x200 slices and the bottom pixel row
		// is dropped.
		int width = (int)((double)totalWidth / 4);
		int height = (int)((double)totalHeight / 3);
		//place tiles
		for (int i = 0; i < elements.length; i++) {
			ImageView element = new ImageView(this);
			element.setScaleType(ScaleType.MATRIX);
			// Every tile is shown at 280x210 design units scaled, and the matrix fits the slice
			// into that box centred. For example, a 250x200 slice scales by the smaller ratio of
			// its width and height to fill as much of the box as fits.
			int elWidth = (int)(70 * 4 * scale);
			int elHeight = (int)(70 * 3 * scale);
			RectF src = new RectF(0.0f, 0.0f, width, height);
			RectF dest = new RectF(0.0f, 0.0f, elWidth, elHeight);
			Matrix matrix = element.getImageMatrix();
			matrix.setRectToRect(src, dest, ScaleToFit.CENTER);
			element.setImageMatrix(matrix);
			// Tiles are numbered row by row: tile 6 is row 1, column 2, and with 250x200 slices it
			// is cut from (500, 200).
			int row = (i / 4);
			int col = (i % 4);
			tileBitmaps[i] = Bitmap.createBitmap(image, col*width, row*height, width, height);
			element.setImageBitmap(tileBitmaps[i]);
			element.setTag(i);
			element.setOnTouchListener(touchListener);
			// The grid origin is 44 design units inside the offset screen area, converted to
			// pixels.
			elements[i] = new Tile(4, elWidth, elHeight, 1, (int)((offsetX + 44) * scale), (int)((offsetY + 44) * scale), i, indices[i], element);
			rootLayout.addView(element);
		}
		// The source bitmap is recycled only after all 12 slices are cut from it.
		image.recycle();
		//add counter background
		counterBackground = new ImageView(this);
		if (nativeAdaption.getCounterBackgroundPortraitResourceId() != 0)
			counterBackground.setBackgroundResource(nativeAdaption.getCounterBackgroundPortraitResourceId());
		else
			counterBackground.setBackgroundResource(R.drawable.game_counter_background_portrait);
		// With the skip button enabled, the counter bar moves down 30 units to leave room for the
		// skip button placed at y 20.
		if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
			placeView(rootLayout, counterBackground, 40, 632, 1200, 74);
		} else {
			placeView(rootLayout, counterBackground, 40, 632, 1200, 44);
		}
		//add counter
		counterColor = new ImageView(this);
		if (nativeAdaption.getCounterColorResourceId() != 0)
			counterColor.setBackgroundResource(nativeAdaption.getCounterColorResourceId());
		else
			counterColor.setBackgroundResource(R.color.com_dordezo_counter_color);
		if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
			// The colour bar is inset 5 units on each side of its 40x632 background.
			placeView(rootLayout, counterColor, 30, 622, 1205, 79);
		} else {
			placeView(rootLayout, counterColor, 30, 622, 1205, 49);
		}
		// This must follow placeView, because the view has no layout params before it is added.
		counterHeight = counterColor.getLayoutParams().height;
		//add counter text
		counterText = new CounterTextView(this, fontName);
		counterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(5 * 5 * scale));
		counterText.setGravity(Gravity.CENTER);
		counterText.setTextColor(Color.WHITE);
		if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
				placeView(rootLayout, counterText, 40, 40, 1200, 661);
		} else {
			placeView(rootLayout, counterText, 40, 40, 1200, 631);
		}
		//fire impression event
		fireImpressionEvents();
		if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
			placeView(rootLayout, createSkipButton(), 40, 40, 1200, 20);
		}
		startCounterAnimation();
	}
	
	int startCount = 3;
	
	/**
	 * The counter runs 21000 ms after a 2000 ms start delay, 23000 ms in all. On resume,
	 * counterElapsed is the time already used. If that is under 2000, only the rest of the delay
	 * is waited and the full 21000 ms run follows. If it is 2000 or more, only the remainder is
	 * run: with 5000 elapsed, the count goes from counterValue down to 0 in 18000 ms.
	 * counterValue must still hold the paused value when this runs, so callers reset it only
	 * afterwards.
	 */
	private void startCounterAnimation() {
		//start the counter
		counterAnimator = ValueAnimator.ofInt(counterValue, 0);
		if (counterElapsed != -1L) {
			if (counterElapsed < 2000L) {
				counterAnimator.setDuration(23000L - 2000L);
				counterAnimator.setStartDelay(2000L - counterElapsed);
			} else {
				counterAnimator.setDuration(23000L - counterElapsed);
			}
		} else {
			counterAnimator.setDuration(23000L - 2000L);
			counterAnimator.setStartDelay(2000L);
		}
		counterAnimator.setInterpolator(new LinearInterpolator());
		// The animator is rebuilt on every start or resume, so both listeners are attached afresh
		// each time.
		counterAnimator.addUpdateListener(new CounterUpdateListener(this));
		counterAnimator.addListener(new CounterEndListener(this));
		counterAnimator.start();
	}
	
	final void startWaitingAnimation() {
		//start waiting animation
		waitingAnimator = runTimedAnimation(500L - waitingElapsed, new WaitingEndListener(this));
	}
	
	/**
	 * position is the index of the dragged tile, and posX/posY is the drop point. A miss sends the
	 * tile back via reset; a hit starts a swap.
	 */
	void handleTouch(int position, int posX, int posY) {
		logger.debug("posX " + posX);
		logger.debug("posY " + posY);
		int hitElement = findElementAt(posX, posY);
		if (hitElement == -1) {
			//no element was hit
			logger.debug("no other element was hit, resetting element");
			elements[position].reset();
			lastMoveMissed = false;
		} else {
			logger.debug("hit element, exchanging elements");
			swapElements(elements[position], elements[hitElement]);
		}
	}
	
	/**
	 * Returns the lowest index whose tile covers the point, or -1 when none does.
	 */
	private int findElementAt(int x, int y) {
		int found = -1;
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].hits(x, y)) {
				found = i;
				break;
			}
		}
		return found;
	}
	
	private void swapElements(Tile el1, Tile el2) {
		// Each tile's stored coordinates are read before either animation starts, so both moves
		// use the layout from before the swap.
		int xElement1 = el1.getX();
		int yElement1 = el1.getY();
		logger.trace("xElement1 " + xElement1);
		logger.trace("yElement1 " + yElement1);
		int xElement2 = el2.getX();
		int yElement2 = el2.getY();
		logger.trace("xElement2 " + xElement2);
		logger.trace("yElement2 " + yElement2);
		int numberElement1 = el1.getNumber();
		logger.debug("numberElement1 " + numberElement1);
		int numberElement2 = el2.getNumber();
		logger.debug("numberElement2 " + numberElement2);
		// The dragged tile starts from where its view currently is, not from its stored slot. If
		// the view is at left 300 and the target slot x is 580, it travels 280.
		int left1 = el1.getView().getLeft();
		int top1 = el1.getView().getTop();
		
		//set animation for el1
		int deltaXElement1 = xElement2 - el1.getView().getLeft();
		logger.trace("deltaXElement1 " + deltaXElement1);
		int deltaYElement1 = yElement2 - el1.getView().getTop();
		logger.trace("deltaYElement1 " + deltaYElement1);
		ValueAnimator animation = ValueAnimator.ofFloat(0.0f, 1.0f);
		animation.setDuration(300L);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Each end listener receives the other tile's number, captured above before either
		// animation starts.
		animation.addUpdateListener(new SwapUpdateListener(this, left1, deltaXElement1, top1, deltaYElement1, el1));
		animation.addListener(new SwapEndListener(this, el1, numberElement2));
		// Both 300 ms animations run at the same time. el2 is brought to front last, so it is
		// drawn above el1.
		el1.getView().bringToFront();
		animation.start();
		
		//set animation for el2
		int deltaXElement2 = xElement1 - xElement2;
		logger.trace("deltaXElement2 " + deltaXElement2);
		int deltaYElement2 = yElement1 - yElement2;
		logger.trace("deltaYElement2 " + deltaYElement2);
		animation = ValueAnimator.ofFloat(0.0f, 1.0f);
		animation.setDuration(300L);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.addUpdateListener(new SwapTargetUpdateListener(this, xElement2, deltaXElement2, yElement2, deltaYElement2, el2));
		animation.addListener(new SwapTargetEndListener(this, el2, numberElement1));
		el2.getView().bringToFront();
		animation.start();
	}
	
	/**
	 * A tile counts as correct when its position equals its number. Passing finished true only
	 * counts, which lets onEvaluationShown call this without triggering the evaluation again.
	 */
	final int countTiles(boolean finished) {
		int found = 0;
		int notFound = 0;
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].getPosition() == elements[i].getNumber()) {
				found++;
			} else {
				notFound++;
			}
		}
		logger.debug("correct " + found);
		logger.debug("faulty " + notFound);
		if (!finished && found == 12) {
			//all tiles are in place, game well done
			counterAnimator.removeAllListeners();
			counterAnimator.cancel();
			displayEvaluation();
		}
		return found;
	}

	@Override
	protected void onEvaluationShown() {
		// The evaluationShown guard makes this run once, so events fire and the overlay is added only
		// one time.
		if (!evaluationShown) {
			evaluationShown = true;
			fireDisplayFinishedEvent();
			RelativeLayout overlay = new RelativeLayout(this);
			overlay.setBackgroundResource(R.color.com_dordezo_black_overlay);
			overlay.setOnClickListener(new OverlayClickListener(this));
			// The overlay is enlarged by the offsets on every side, so it also covers the margins
			// around the 1280x720 design area.
			placeView(rootLayout, overlay, 1280 + 2 * offsetX, 720 + 2 * offsetY, 0 - offsetX, 0 - offsetY);
			correctCount = countTiles(true);
			// Success needs at least 8 of 12 tiles: 8/12 is about 0.667, while 7/12 is about
			// 0.583, below 0.6.
			double correctPercent = ((double)correctCount) / 12;
			Double[] percentages = gameEntry.response.getGameAnswerDistribution();
			logger.debug("distribution length " + percentages.length);
			double rankSum = 0.0;
			boolean success;
			if (correctPercent >= 0.6) {
				success = true;
			} else {
				success = false;
			}
			//sum up the share from the highest result down to the player's result
			for (int i = 10; i >= (correctCount - 1 < 0 ? 0 : correctCount - 1 > 10 ? 10 : correctCount - 1); i--) {
				rankSum += percentages[i];
			}
			rankSum *= 100;
			int ranking = (int)Math.round(rankSum);
			// A share that rounds to 0 is still shown as 1.
			if (ranking < 1) {
				ranking = 1;
			}
			String message = String.format(getResources().getString(R.string.swapGameDebriefText), correctCount, ranking);
			addEvaluationResult(overlay, success, message, false);
			//run the listener after 2 seconds
			runTimedAnimation(2000L, new DebriefDelayListener(this));
		}
	}

	@Override
	protected void onDebriefShown() {
		if (!resultSubmitted) {
			resultSubmitted = true;
			// The tile slices are recycled here, just before setContentView replaces the views
			// that show them.
			for (int i = 0; i < tileBitmaps.length; i++) {
				tileBitmaps[i].recycle();
			}
			setContentView(R.layout.com_dordezo_empty_layout);
			//send evaluate request to server
			GameResultDto result = gameEntry.response.getGameResultDto();
			result.setCanceled(false);
			OrderingGameAnswerDto answer = new OrderingGameAnswerDto();
			answer.setCorrect(correctCount);
			String numberString = "";
			// Numbers are joined in tile-index order with a comma after each. The substring drops
			// the final comma, giving for example "3,0,7,...".
			for (int i = 0; i < elements.length; i++) {
				numberString += elements[i].getNumber() + ",";
			}
			answer.setOrders(numberString.substring(0, numberString.length() - 1));
			result.setGameAnswerDto(answer);
			// The score maps the correct count linearly: 8 correct gives (8-1)/10 = 0.7, and 11
			// correct also reaches 1.0.
			if (correctCount == 12) {
				result.setScore(1.0);
			} else if (correctCount <= 1) {
				result.setScore(0.0);
			} else {
				result.setScore((double)(correctCount - 1) / 10);
			}
			sendEvaluateRequest(result);
			//show banner on debrief screen too
			rootLayout = (RelativeLayout)findViewById(R.id.dordezo_background);
			applyIntroStyle(rootLayout, false, false);
			String logoUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getLogoUrl();
			// The logo is looked up in the cache the same way as the media, by the MD5 of its URL
			// with a .wag suffix.
			logoBitmap = BitmapUtils.decodeSampled(FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(logoUrl) + ".wag", (int)(720*scale), (int)(1280*scale));
			ImageView logoView = new ImageView(this);
			logoView.setImageBitmap(logoBitmap);
			placeView(rootLayout, logoView, 1280, 720, 0, 0);
			addDebriefSkipButton(true, true);
			// A one-element array gives the click listener a mutable flag from this method.
			final boolean[] clicked = new boolean[1];
			// The whole debrief screen becomes clickable only when banner events exist.
			if (bannerEvents != null && !bannerEvents.isEmpty()) {
				BannerClickListener listener = new BannerClickListener(this, clicked);
				rootLayout.setOnClickListener(listener);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (counterAnimator != null && counterAnimator.isRunning()) {
				//store currently elapsed time, with the start delay that the play time leaves out
				if (counterElapsed != -1L) {
					// Elapsed time adds up across pauses. Paused 3000 ms into the first run, the
					// total is 3000 plus the 2000 ms delay, 5000. After a resume with no delay and
					// 4000 ms more, it becomes 9000.
					counterElapsed += counterAnimator.getCurrentPlayTime() + counterAnimator.getStartDelay();
				} else {
					counterElapsed = counterAnimator.getCurrentPlayTime() + counterAnimator.getStartDelay();
				}
				// The value shown at pause becomes the start value of the rebuilt animator.
				counterValue = (Integer)counterAnimator.getAnimatedValue();
				//cancel the animation and remove all listeners
				counterAnimator.removeAllListeners();
				counterAnimator.cancel();
				counterAnimator = null;
				logger.debug("counterAnimation was running, stopping it");
			}
			if (waitingAnimator != null && waitingAnimator.isRunning()) {
				if (waitingElapsed != -1L) {
					// Wait time likewise adds up across pauses, so startWaitingAnimation runs only
					// what is left of the 500 ms.
					waitingElapsed += waitingAnimator.getCurrentPlayTime();
				} else {
					waitingElapsed = waitingAnimator.getCurrentPlayTime();
				}
				waitingAnimator.removeAllListeners();
				waitingAnimator.cancel();
				waitingAnimator = null;
				logger.debug("waitingAnimation was running, stopping it");
			}
		} catch (Exception e) {
			logger.error("error in onPause", e);
			ResultReporter.logException(e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			//resume counter animation
			if (counterValue != 1000 && counterElapsed != -1L) {
				logger.debug("resuming counterAnimation");
				startCounterAnimation();
				counterValue = 1000;
			}
			//resume waiting animation
			if (waitingElapsed != -1L) {
				logger.debug("resuming waitingAnimation");
				startWaitingAnimation();
			}
		} catch (Exception e) {
			logger.error("error in onResume", e);
			ResultReporter.logException(e);
		}
	}
	
	@Override
	protected void onGameFinished() {}
	
}
