/*
 * Runs a find-the-differences game: an animated intro, then a portrait round where the player
 * marks up to five spots on two halves of one cached picture, then an evaluation overlay and a
 * logo debrief. onIntroStarted splits the picture into two views and starts a counter animation of
 * 2000 ms delay plus 21000 ms run. onTouchDown and onTouchMove add and drag paired markers whose
 * picture-local positions live in foundPoints, index-aligned with bottomMarkers and topMarkers.
 * onEvaluationShown turns those points into fractions of the picture size and scores them, and
 * onDebriefShown then sends the result it built. onPause and onResume save and restore the counter
 * and waiting animators so their remaining time survives a pause.
 */
package com.dordezo.androidsdk.game.finddifferencesgame;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.R;
import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.entities.DisplayScale;
import com.dordezo.androidsdk.game.AbstractGameActivity;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.widget.CounterTextView;
import com.dordezo.androidsdk.widget.GameButton;
import com.dordezo.androidsdk.widget.TitleTextView;
import com.dordezo.androidsdk.util.BitmapUtils;
import com.dordezo.androidsdk.util.DisplayUtils;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.PositionScorer;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.entities.FindDifferencesGameDto;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;
import com.dordezo.wap.dto.sdk.entities.PositionDto;
import com.dordezo.wap.dto.sdk.entities.PositioningGameAnswerDto;

import java.util.LinkedList;
import java.util.List;

/**
 * Relies on inherited state such as scale, offsets, rootLayout, nativeAdaption and gameEntry; the
 * game screen uses a 720 by 1280 design frame, as the overlay in onEvaluationShown shows, and text
 * sizes are multiplied by scale by hand.
 */
public class FindDifferencesGameActivity extends AbstractGameActivity {

    static final Logger logger = new Logger(FindDifferencesGameActivity.class.getSimpleName());

    /**
     * Upper and lower halves of the game picture, cut in onIntroStarted and recycled in
     * onDebriefShown.
     */
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;
    /**
     * Logo picture decoded in onDebriefShown for the debrief screen.
     */
    private Bitmap logoBitmap;

    private ImageView topImage;
    private ImageView bottomImage;
    /**
     * Marker views over each picture, one pair per entry of foundPoints, kept at the same index so
     * a drag can move both.
     */
    private List<ImageView> bottomMarkers;
    private List<ImageView> topMarkers;

    /**
     * Marker centres in picture-local pixels, at most five; selectedIndex picks the entry a drag
     * moves.
     */
    private List<Point> foundPoints;
    private int selectedIndex;

    private GameButton continueButton;

    /**
     * Five placeholder views under the pictures; the one at index n is hidden when the (n+1)th
     * marker is placed, so the visible slots show how many markers are left.
     */
    private View[] markerSlots;

    /**
     * Marker edge length in pixels, 90 design units times scale; also the side of the square used
     * to hit an existing marker.
     */
    private int markerSize;

    /**
     * Pixel width of the counter bar as laid out by placeView.
     */
    int counterWidth;

    CounterTextView counterText;

    /**
     * Marker positions as fractions of picture width and height, built in onEvaluationShown and
     * sent in onDebriefShown.
     */
    private LinkedList<PositionDto> foundDifferences;
    boolean gameOver = false;

    /**
     * Number of differences counted as found, derived from PositionScorer in onEvaluationShown.
     */
    private int correctCount = 0;
    /**
     * Set on the first onEvaluationShown call so the overlay and scoring run only once.
     */
    boolean evaluationShown;

    ImageView counterColor;
    ImageView counterBackground;

    /**
     * Builds the intro screen for either orientation: title, skip button, a demo of two pictures
     * with a timeline, clock, five targets, a click effect and a hand, then the play button and
     * logo.
     */
    @Override
    protected void onIntroLayout(boolean isPortrait) {
        setContentView(R.layout.com_dordezo_empty_layout);

        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        // Scale everything to the correct resolution
        DisplayScale displayScale = DisplayUtils.computeScale(this, isPortrait);
        // Scale and offsets are stored before any view is placed, since the title size below is
        // computed from scale.
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        applyIntroStyle(rootLayout, true, isPortrait);

        // set the title
        TitleTextView title = new TitleTextView(this, fontName);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (100 * scale));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setText(R.string.findDifferencesGameTitle);
        if (isPortrait) {
            title.setLines(2);
            placeView(rootLayout, title, 640, 240, 40, 150);
        } else {
            // Landscape uses one line at width 1100. Portrait allows two lines in a narrower box.
            title.setLines(1); // title must be one line
            placeView(rootLayout, title, 1100, 120, 90, 30);
        }

        addSkipButton(rootLayout, isPortrait);

        // *** start images
        RelativeLayout layout = new RelativeLayout(this);
        // The demo box is 720 by 480 in both orientations; only its position changes, 0, 420 in
        // portrait and 280, 180 in landscape.
        if (isPortrait) {
            placeView(rootLayout, layout, 720, 480, 0, 420);
        } else {
            placeView(rootLayout, layout, 720, 480, 280, 180);
        }

        ImageView pic1 = new ImageView(this);
        pic1.setAlpha(0.0f);
        pic1.setImageResource(R.drawable.introscreen_animation_image_find_differences);
        // Tint is applied only when the host sets a non-zero animation colour; 0 keeps the
        // drawable's own colours. The same check repeats for each tinted demo view, while the
        // targets, click effect and hand are not tinted.
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(pic1.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(layout, pic1, 320, 194, 30, 45);

        ImageView pic2 = new ImageView(this);
        pic2.setAlpha(0.0f);
        pic2.setImageResource(R.drawable.introscreen_animation_image_find_differences);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(pic2.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(layout, pic2, 320, 194, 360, 45);



        // ** start timeline
        ImageView timelineDotted = new ImageView(this);
        timelineDotted.setImageResource(R.drawable.introscreen_animation_timeline_dotted);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(timelineDotted.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(layout, timelineDotted, 650, 4, 30, 250);

        ImageView timeline = new ImageView(this);
        // Pivot at the left edge so a horizontal scale on this bar grows or shrinks from its start
        // rather than its centre.
        timeline.setPivotX(0);
        timeline.setImageResource(R.drawable.introscreen_animation_timeline);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(timeline.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(layout, timeline, 650, 4, 30, 250);

        // The clock is its own small layout, so the dot and spark are positioned relative to it
        // and move with it.
        RelativeLayout clock = new RelativeLayout(this);
        placeViewAbsolute(layout, clock, 40, 40, 660, 233);

        ImageView clockDot = new ImageView(this);
        clockDot.setImageResource(R.drawable.introscreen_animation_timer_dot);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(clockDot.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(clock, clockDot, 10, 10, 15, 15);

        ImageView spark = new ImageView(this);
        spark.setAlpha(0.0f);
        spark.setImageResource(R.drawable.introscreen_animation_timer_spark);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(spark.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(clock, spark, 33, 40, 3.5, 0);

        ImageView clockText = new ImageView(this);
        clockText.setImageResource(R.drawable.introscreen_animation_timer_text);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(clockText.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(layout, clockText, 50, 39, 630, 260);

        // *** target markers
        ImageView target1 = new ImageView(this);
        target1.setAlpha(0.0f);
        target1.setImageResource(R.drawable.introscreen_animation_find_differences_marker);
        placeViewAbsolute(layout, target1, 40, 40, 430, 80);

        ImageView target2 = new ImageView(this);
        target2.setAlpha(0.0f);
        target2.setImageResource(R.drawable.introscreen_animation_find_differences_marker);
        placeViewAbsolute(layout, target2, 40, 40, 450, 140);

        ImageView target3 = new ImageView(this);
        target3.setAlpha(0.0f);
        target3.setImageResource(R.drawable.introscreen_animation_find_differences_marker);
        placeViewAbsolute(layout, target3, 40, 40, 590, 140);

        ImageView target4 = new ImageView(this);
        target4.setAlpha(0.0f);
        target4.setImageResource(R.drawable.introscreen_animation_find_differences_marker);
        placeViewAbsolute(layout, target4, 40, 40, 530, 50);

        ImageView target5 = new ImageView(this);
        target5.setAlpha(0.0f);
        target5.setImageResource(R.drawable.introscreen_animation_find_differences_marker);
        placeViewAbsolute(layout, target5, 40, 40, 625, 50);

        // *** click effect
        ImageView clickeffect = new ImageView(this);
        clickeffect.setAlpha(0.0f);
        clickeffect.setImageResource(R.drawable.introscreen_animation_click_effect);
        placeViewAbsolute(layout, clickeffect, 106, 76, 590, 20);

        // *** hand
        ImageView hand = new ImageView(this);
        hand.setAlpha(0.0f);
        hand.setImageResource(R.drawable.introscreen_animation_hand);
        placeViewAbsolute(layout, hand, 78, 90, 620, 210);

        // Hands the demo views, including each one created transparent, to IntroAnimationListener
        // via runTimedAnimation with 1000; nothing else in this method changes their alpha.
        runTimedAnimation(1000, new IntroAnimationListener(this, pic1, pic2, timeline, clock, spark, hand, target1, target2, target3, target4, target5, clickeffect));

        addPlayButton(rootLayout, isPortrait, true);
        addLogo(rootLayout, isPortrait);

    }

    /**
     * Sets up the play round. Order matters: orientation lock and scale come first, the picture
     * halves are loaded before their views, and the marker lists and markerSize exist before the
     * touch listener is attached; the counter starts last.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onIntroStarted() {

        // The round is laid out only in portrait, so the lock comes first and the scale is
        // recomputed for portrait whatever the intro's orientation was.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // set new bounds
        DisplayScale displayScale = DisplayUtils.computeScale(this, true);

        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        applyIntroStyle(rootLayout, false, true);

        CounterTextView title = new CounterTextView(this, fontName);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (35 * scale));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setText(R.string.findDifferencesGameText);
        placeView(rootLayout, title, 720, 85, 0, 86);

        // Host-supplied drawables replace the defaults when their ids are non-zero; the same rule
        // holds for the counter colour, markers and continue button.
        counterBackground = new ImageView(this);
        if (nativeAdaption.getCounterBackgroundLandscapeResourceId() != 0) {
            counterBackground.setImageResource(nativeAdaption.getCounterBackgroundLandscapeResourceId());
        } else {
            counterBackground.setImageResource(R.drawable.game_counter_background_landscape);
        }

        placeView(rootLayout, counterBackground, 700, 40, 11, 620);

        counterColor = new ImageView(this);
        if (nativeAdaption.getCounterColorResourceId() != 0) {
            counterColor.setBackgroundResource(nativeAdaption.getCounterColorResourceId());
        } else {
            counterColor.setBackgroundResource(R.color.com_dordezo_counter_color);
        }

        placeView(rootLayout, counterColor, 690, 30, 16, 625);

        // Read after placeView has set layout params, so this is the bar's laid-out pixel width,
        // package-visible like counterColor and counterText.
        counterWidth = counterColor.getLayoutParams().width;

        counterText = new CounterTextView(this, fontName);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (25 * scale));
        counterText.setGravity(Gravity.START);
        counterText.setGravity(Gravity.CENTER_VERTICAL);
        counterText.setTextColor(Color.WHITE);
        placeView(rootLayout, counterText, 40, 40, 15, 620);


        // The picture is read from the cache directory under the MD5 hash of its URL plus .wag;
        // the logo in onDebriefShown uses the same naming.
        String url = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
        String filename = FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(url) + ".wag";
        // Decoded for a 720 by 810 design target, the height of the two 405-high picture views
        // together; topBitmap gets the upper half and bottomBitmap the lower. With an odd height
        // such as 811, both halves are 405 rows and the last row is dropped.
        Bitmap original = BitmapUtils.decodeSampled(filename, (int) (720 * scale), (int) (810 * scale));
        logger.debug("media size after loading is " + original.getWidth() + "x" + original.getHeight());
        topBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight() / 2);
        bottomBitmap = Bitmap.createBitmap(original, 0, original.getHeight() / 2, original.getWidth(), original.getHeight() / 2);
        // Both halves are separate bitmaps cut from the source, so the source is released here to
        // free its memory.
        original.recycle();

        bottomImage = new ImageView(this);
        bottomImage.setImageBitmap(bottomBitmap);
        // topImage is placed at 685 and bottomImage at 190, so the view named bottomImage is the
        // upper one on screen; the touch code uses each view's own bounds, so only these positions
        // matter.
        placeView(rootLayout, bottomImage, 720, 405, 0, 190);

        topImage = new ImageView(this);
        topImage.setImageBitmap(topBitmap);
        placeView(rootLayout, topImage, 720, 405, 0, 685);

        // Five placeholder markers in one row at 1135, one every 130 units from x 50.
        ImageView markers1 = createMarkerView();
        placeView(rootLayout, markers1, 100, 100, 50, 1135);

        ImageView markers2 = createMarkerView();
        placeView(rootLayout, markers2, 100, 100, 180, 1135);

        ImageView markers3 = createMarkerView();
        placeView(rootLayout, markers3, 100, 100, 310, 1135);

        ImageView markers4 = createMarkerView();
        placeView(rootLayout, markers4, 100, 100, 440, 1135);

        ImageView markers5 = createMarkerView();
        placeView(rootLayout, markers5, 100, 100, 570, 1135);

        markerSlots = new View[5];
        markerSlots[0] = markers1;
        markerSlots[1] = markers2;
        markerSlots[2] = markers3;
        markerSlots[3] = markers4;
        markerSlots[4] = markers5;

        ContinueClickListener continueClickListener = new ContinueClickListener(this);

        continueButton = new GameButton(this, fontName);
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (49 * scale));
        if (nativeAdaption.getFindDifferencesContinueButton() != 0) {
            continueButton.setBackgroundResource(nativeAdaption.getFindDifferencesContinueButton());
        } else {
            continueButton.setBackgroundResource(R.drawable.game_find_diff_continue_default);
        }
        continueButton.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_white));
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setPadding(0, 0, 0, 0);
        continueButton.setText(R.string.continueGame);
        continueButton.setText(continueButton.getText().toString().toUpperCase());
        continueButton.setVisibility(View.INVISIBLE);
        setTouchScaleEffect(continueButton);

        // The continue button shares the slot row, spanning x 180 to 540, and stays invisible
        // until onTouchDown places the fifth marker.
        placeView(rootLayout, continueButton, 360, 100, 180, 1135);
        continueButton.setOnClickListener(continueClickListener);

        bottomMarkers = new LinkedList<ImageView>();
        topMarkers = new LinkedList<ImageView>();
        foundPoints = new LinkedList<Point>();
        // Example: at scale 1.5 markers are 135 px, and half of that, 67 with integer division,
        // offsets the margins so a marker centres on the press.
        markerSize = (int) (90 * scale);

        DifferenceTouchListener listener = new DifferenceTouchListener(this);

        // onTouchDown and onTouchMove compare coordinates with child view bounds, so they expect
        // coordinates relative to rootLayout.
        rootLayout.setOnTouchListener(listener);

        fireImpressionEvents();

        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, createSkipButton(), 40, 40, 660, 20);
        }

        // Started last; on a first run counterElapsed is still -1, so the counter gets the fresh
        // 2000 ms delay and 21000 ms run.
        startCounterAnimation();
    }

    private void startCounterAnimation() {
        // Counts down from counterValue to 0. A fresh start uses 1000. After a pause it uses
        // the value saved in onPause, so the bar continues from where it stopped.
        counterAnimator = ValueAnimator.ofInt(counterValue, 0);
        // counterElapsed is the time since the first start, delay included, so a full run is 23000
        // ms. Under 2000 the rest of the delay is kept before the full run; otherwise the run is
        // shortened. Example: a pause at 5000 ms resumes at once with 18000 ms left, from the
        // saved value of about 857 after 3000 of 21000 ms.
        if (counterElapsed != -1) {
            if (counterElapsed < 2000) {
                counterAnimator.setDuration(21000);
                counterAnimator.setStartDelay(2000 - counterElapsed);
            } else {
                counterAnimator.setDuration(23000 - counterElapsed);
            }
        } else {
            counterAnimator.setDuration(21000);
            counterAnimator.setStartDelay(2000);
        }
        // Linear interpolation keeps the value proportional to time, so resuming from the saved
        // value over the remaining duration keeps the same rate, 857 over 18000 ms matching 1000
        // over 21000 ms.
        counterAnimator.setInterpolator(new LinearInterpolator());
        counterAnimator.addUpdateListener(new CounterUpdateListener(this));
        counterAnimator.addListener(new CounterEndListener(this));

        counterAnimator.start();
    }

    /**
     * Runs the rest of a 500 ms wait using the time saved by onPause; after a pause at 300 ms of
     * play this is 200.
     */
    final void startWaitingAnimation() {
        waitingAnimator = runTimedAnimation(500 - waitingElapsed, new WaitingEndListener(this));
    }

    ValueAnimator counterAnimator;
    ValueAnimator waitingAnimator;
    /**
     * -1 means the counter has never been paused; otherwise total milliseconds since its first
     * start, delay included, summed over pauses.
     */
    private long counterElapsed = -1;
    /**
     * Same bookkeeping for the waiting animator, without a delay term.
     */
    long waitingElapsed = -1;
    /**
     * Value the counter restarts from: 1000 for a fresh start, the saved value after a pause.
     */
    private int counterValue = 1000;

    /**
     * Creates one marker image with the host's drawable when its id is non-zero, else the default;
     * used for placed markers and for the five slots.
     */
    private ImageView createMarkerView() {
        ImageView image = new ImageView(this);
        if (nativeAdaption.getFindDifferenceMarkerResourceId() != 0) {
            image.setImageResource(nativeAdaption.getFindDifferenceMarkerResourceId());
        } else {
            image.setImageResource(R.drawable.game_find_diff_marker);
        }
        return image;
    }


    /**
     * Handles a press in rootLayout coordinates: selects an existing marker under the finger for
     * dragging or, if none is hit and fewer than five exist, adds a marker pair there. Returns
     * true when a marker ends up selected, false when the press is outside both pictures or five
     * markers exist and none was hit.
     */
    boolean onTouchDown(int x, int y) {
        boolean found = false;

        // check, in which image we are
        if (y >= bottomImage.getTop() && y <= bottomImage.getBottom() && x >= bottomImage.getLeft() && x <= bottomImage.getRight()) {

            // Converted to picture-local pixels, the space stored in foundPoints and shared by
            // both pictures.
            x -= bottomImage.getLeft();
            y -= bottomImage.getTop();

            // check if we can find an existing point to drag
            for (int i = 0; i < foundPoints.size(); i++) {
                Point p = foundPoints.get(i);
                // A marker is hit when its centre lies within a markerSize square around the
                // press, open on the bottom edge. Example: half 67, press at 200, 100 hits a
                // centre at 250, 160 but not one at 200, 167. The first hit in list order wins.
                if (x - markerSize / 2 <= p.x && p.x <= x + markerSize / 2 && y - markerSize / 2 <= p.y && p.y < y + markerSize / 2) {
                    // matched one
                    logger.debug("Hit existing circle, start dragging");
                    found = true;
                    selectedIndex = i;
                    break;
                }
            }

            // if not found a dragable, check if we have more circles
            if (!found) {
                // Five is the cap that the slots, continue button and result total all use.
                if (foundPoints.size() == 5) {
                    logger.debug("reached maximum amount of circles");
                } else {
                    logger.debug("adding circle at x:" + x + " y:" + y);

                    ImageView circle = createMarkerView();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(markerSize, markerSize);
                    // Margins from the root layout's top-left centre the marker on the press, half
                    // a marker back from it.
                    lp.setMargins(bottomImage.getLeft() + x - markerSize / 2, bottomImage.getTop() + y - markerSize / 2, 0, 0);
                    circle.setLayoutParams(lp);
                    rootLayout.addView(circle);

                    bottomMarkers.add(circle);

                    // now add the same point to the top image
                    circle = createMarkerView();
                    lp = new RelativeLayout.LayoutParams(markerSize, markerSize);
                    lp.setMargins(topImage.getLeft() + x - markerSize / 2, topImage.getTop() + y - markerSize / 2, 0, 0);
                    circle.setLayoutParams(lp);
                    rootLayout.addView(circle);

                    topMarkers.add(circle);

                    // add the point
                    foundPoints.add(new Point(x, y));
                    // After the first marker the size is 1, hiding slot 0; the fifth marker hides
                    // slot 4.
                    markerSlots[foundPoints.size() - 1].setVisibility(View.INVISIBLE);

                    // Reaching five shows the continue button over the emptied slot row.
                    if (foundPoints.size() == 5) {
                        continueButton.setVisibility(View.VISIBLE);
                    }

                    // The new marker is selected so the same gesture can go on to drag it.
                    selectedIndex = foundPoints.size() - 1;

                    found = true;
                }
            }
        } else if (y >= topImage.getTop() && y <= topImage.getBottom() && x >= topImage.getLeft() && x <= topImage.getRight()) {
            // Same steps as the branch above with the press measured from topImage; the marker
            // pair and point come out the same whichever picture is touched.
            x -= topImage.getLeft();
            y -= topImage.getTop();

            // check if we can find an existing point to drag
            for (int i = 0; i < foundPoints.size(); i++) {
                Point p = foundPoints.get(i);
                if (x - markerSize / 2 <= p.x && p.x <= x + markerSize / 2 && y - markerSize / 2 <= p.y && p.y < y + markerSize / 2) {
                    // matched one
                    logger.debug("Hit existing circle, start dragging");
                    found = true;
                    selectedIndex = i;
                    break;
                }
            }

            // if not found a dragable, check if we have more circles
            if (!found) {
                if (foundPoints.size() == 5) {
                    logger.debug("reached maximum amount of circles");
                } else {
                    logger.debug("adding circle at x:" + x + " y:" + y);

                    ImageView circle = createMarkerView();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(markerSize, markerSize);
                    lp.setMargins(bottomImage.getLeft() + x - markerSize / 2, bottomImage.getTop() + y - markerSize / 2, 0, 0);
                    circle.setLayoutParams(lp);
                    rootLayout.addView(circle);

                    bottomMarkers.add(circle);

                    // now add the same point to the top image
                    circle = createMarkerView();
                    lp = new RelativeLayout.LayoutParams(markerSize, markerSize);
                    lp.setMargins(topImage.getLeft() + x - markerSize / 2, topImage.getTop() + y - markerSize / 2, 0, 0);
                    circle.setLayoutParams(lp);
                    rootLayout.addView(circle);

                    topMarkers.add(circle);

                    // add the point
                    foundPoints.add(new Point(x, y));
                    markerSlots[foundPoints.size() - 1].setVisibility(View.INVISIBLE);

                    if (foundPoints.size() == 5) {
                        continueButton.setVisibility(View.VISIBLE);
                    }

                    selectedIndex = foundPoints.size() - 1;

                    found = true;
                }
            }
        }
        // Tells the caller whether a marker is now selected for dragging.
        return found;
    }

    /**
     * Moves the marker pair at selectedIndex to the finger and stores the new local point; expects
     * a preceding onTouchDown that returned true. Moves outside both pictures are ignored, so the
     * marker keeps its last in-picture spot.
     */
    void onTouchMove(int x, int y) {
        // Same inclusive bounds as onTouchDown, so a stored centre stays inside a picture's
        // rectangle.
        if (y >= bottomImage.getTop() && y <= bottomImage.getBottom() && x >= bottomImage.getLeft() && x <= bottomImage.getRight()) {
            x -= bottomImage.getLeft();
            y -= bottomImage.getTop();

            // move the selected marker on the bottom image
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomMarkers.get(selectedIndex).getLayoutParams();
            lp.leftMargin = bottomImage.getLeft() + x - markerSize / 2;
            lp.topMargin = bottomImage.getTop() + y - markerSize / 2;
            // setLayoutParams is called after changing the margins so the layout picks up the new
            // position.
            bottomMarkers.get(selectedIndex).setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) topMarkers.get(selectedIndex).getLayoutParams();
            lp.leftMargin = topImage.getLeft() + x - markerSize / 2;
            lp.topMargin = topImage.getTop() + y - markerSize / 2;
            topMarkers.get(selectedIndex).setLayoutParams(lp);

            // The Point is changed in place, so the entry keeps its index and stays aligned with
            // both marker lists.
            foundPoints.get(selectedIndex).x = x;
            foundPoints.get(selectedIndex).y = y;
        } else if (y >= topImage.getTop() && y <= topImage.getBottom() && x >= topImage.getLeft() && x <= topImage.getRight()) {
            x -= topImage.getLeft();
            y -= topImage.getTop();

            // move the selected marker on the bottom image
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomMarkers.get(selectedIndex).getLayoutParams();
            lp.leftMargin = bottomImage.getLeft() + x - markerSize / 2;
            lp.topMargin = bottomImage.getTop() + y - markerSize / 2;
            bottomMarkers.get(selectedIndex).setLayoutParams(lp);

            // now update the top image
            lp = (RelativeLayout.LayoutParams) topMarkers.get(selectedIndex).getLayoutParams();
            lp.leftMargin = topImage.getLeft() + x - markerSize / 2;
            lp.topMargin = topImage.getTop() + y - markerSize / 2;
            topMarkers.get(selectedIndex).setLayoutParams(lp);

            // and move the stored point
            foundPoints.get(selectedIndex).x = x;
            foundPoints.get(selectedIndex).y = y;
        }
    }

    @SuppressWarnings("Convert2streamapi")
    @Override
    protected void onEvaluationShown() {
        // Scores the round on the first call only: covers the screen with an overlay, turns
        // markers into fractions, derives correctCount and a shown score, then schedules the
        // debrief.
        if (!evaluationShown) {
            evaluationShown = true;
            fireDisplayFinishedEvent();

            RelativeLayout clickLayer = new RelativeLayout(
                    this);
            clickLayer
                    .setBackgroundResource(R.color.com_dordezo_black_overlay);
            clickLayer.setOnClickListener(new OverlayClickListener(this));
            // Spans the 720 by 1280 frame plus the offset on each side, so it also covers the
            // margins around the scaled frame.
            placeView(rootLayout, clickLayer,
                    720 + (2 * offsetX), 1280 + (2 * offsetY),
                    0 - offsetX, 0 - offsetY);

            List<PositionDto> answers = ((FindDifferencesGameDto) gameEntry.response.getGameDto()).getDifferences();
            foundDifferences = new LinkedList<PositionDto>();

            // Each point is divided by the picture size; both pictures are placed at 720 by 405,
            // so bottomImage's size serves both. Example: 360, 100 in a 1080 by 608 view gives
            // 0.333, 0.164. With no markers the list is empty.
            for (int i = 0; i < foundPoints.size(); i++) {
                Point point = foundPoints.get(i);
                PositionDto difference = new PositionDto();
                difference.setX((float) point.x / bottomImage.getWidth());
                difference.setY((float) point.y / bottomImage.getHeight());
                foundDifferences.add(difference);
            }

            // Integer division by 20 turns the scorer result into a count, so 60 gives 3 and 79
            // also gives 3.
            correctCount = PositionScorer.computeScore(foundDifferences, answers) / 20;

            // Compute Score
            Double[] scoreDistribution = gameEntry.response.getGameAnswerDistribution();
            logger.debug("distribution length " + scoreDistribution.length);
            double scoreTotal = 0.0;
            // Sums distribution entries from index 10 down to twice the count, so the array needs
            // at least 11 entries. Example: correctCount 3 adds indices 6 to 10; if they total
            // 0.234 the score is 23.
            for (int i = 5 * 2; i >= correctCount * 2; i--) {
                scoreTotal += scoreDistribution[i];
            }
            int score = (int) (Math.round(scoreTotal * 100));

            // A sum under 0.005 would round to 0, so the shown score has a floor of 1.
            if (score < 1) {
                score = 1;
            }

            String resultText = String.format(getResources().getString(
                    R.string.findDifferencesResultText), correctCount, score);
            // Success is shown for any non-zero count.
            addEvaluationResult(clickLayer, correctCount != 0, resultText, true);

            // The debrief follows through DebriefDelayListener after runTimedAnimation with 2000.
            runTimedAnimation(2000, new DebriefDelayListener(this));
        }
    }

    @Override
    protected void onDebriefShown() {
        // Needs onEvaluationShown to have run, since foundDifferences and correctCount come from
        // it. The picture bitmaps are recycled before the content view is replaced and must not be
        // drawn afterwards.
        topBitmap.recycle();
        bottomBitmap.recycle();

        setContentView(R.layout.com_dordezo_empty_layout);

        GameResultDto gr = gameEntry.response.getGameResultDto();
        gr.setCanceled(false);
        PositioningGameAnswerDto ga = new PositioningGameAnswerDto();
        ga.setDifferences(foundDifferences);
        // The total is fixed at five and the score is the found share, so 3 correct gives 0.6.
        ga.setTotal(5);
        ga.setCorrect(correctCount);
        gr.setGameAnswerDto(ga);
        gr.setScore((double) correctCount / (double) 5);

        sendEvaluateRequest(gr);

        // The logo is read from the cache like the game picture and decoded for the full 720 by
        // 1280 frame it fills.
        String logoUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getLogoUrl();
        String logoFilename = FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(logoUrl) + ".wag";
        logoBitmap = BitmapUtils.decodeSampled(logoFilename, (int) (720 * scale), (int) (1280 * scale));
        // Looked up again because setContentView above replaced the view tree.
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        applyIntroStyle(rootLayout, false, true);

        ImageView logo = new ImageView(this);
        logo.setImageBitmap(logoBitmap);
        placeView(rootLayout, logo, 720, 1280, 0, 0);

        // A one-element final array lets BannerClickListener share a mutable flag with this
        // method.
        final boolean[] clicked = new boolean[1];

        // The banner click is attached only when there are banner events to report.
        if ((bannerEvents != null) && !bannerEvents.isEmpty()) {
            // place onClickListener onto the background
            BannerClickListener bannerClickListener = new BannerClickListener(this, clicked);
            rootLayout.setOnClickListener(bannerClickListener);
        }

        addDebriefSkipButton(false, true);
    }

    @Override
    protected void onPause() {
        // Stops the counter and waiting animators and saves how far they got, so onResume can
        // restart them with the time left. Errors are logged and reported instead of being thrown
        // from the lifecycle callback.
        super.onPause();

        try {
            if ((counterAnimator != null) && (counterAnimator.isRunning())) {
                // Elapsed time adds up across repeated pauses, because each restart reports its
                // play time from zero again. The play time leaves out the start delay, which a
                // running animator has passed, so the delay is added.
                if (counterElapsed != -1) {
                    counterElapsed = counterElapsed + counterAnimator.getCurrentPlayTime() + counterAnimator.getStartDelay();
                } else {
                    counterElapsed = counterAnimator.getCurrentPlayTime() + counterAnimator.getStartDelay();
                }
                // The current value is saved so startCounterAnimation can resume from it instead
                // of starting again from 1000.
                counterValue = (int) counterAnimator.getAnimatedValue();
                // Listeners go before cancel, because cancel ends the animator and would otherwise
                // run CounterEndListener's end callback.
                counterAnimator.removeAllListeners();
                counterAnimator.cancel();
                // Cleared so a second onPause skips the counter.
                counterAnimator = null;

                logger.debug("counterAnimation was running, stopping it");
            }

            // Same steps for the waiting animator, with no start delay term.
            if ((waitingAnimator != null) && (waitingAnimator.isRunning())) {
                if (waitingElapsed != -1) {
                    waitingElapsed = waitingElapsed + waitingAnimator.getCurrentPlayTime();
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

            // Restarts only after a pause saved progress; counterValue goes back to 1000 once the
            // new animator has read it, so a later onResume without a pause doesn't start a second
            // counter.
            if ((counterValue != 1000) && (counterElapsed != -1)) {
                logger.debug("resuming counterAnimation");
                startCounterAnimation();
                counterValue = 1000;
            }

            // The waiting animator restarts whenever a pause has set waitingElapsed, running 500
            // minus that time.
            if (waitingElapsed != -1) {
                logger.debug("resuming waitingAnimation");
                startWaitingAnimation();
            }
        } catch (Exception e) {
            logger.error("error in onResume", e);
            ResultReporter.logException(e);
        }
    }

    /**
     * Nothing to do here; the result is built and the bitmaps are released in onEvaluationShown
     * and onDebriefShown.
     */
    @Override
    protected void onGameFinished() {

    }
}
