/*
 * Runs a draw-along-the-path game: an animated intro screen, a portrait round in which touches on
 * a cached media image are recorded, then a scored result overlay and a debrief screen that sends
 * the result. onIntroStarted decodes the media, computes the screen bounds of the path area and
 * calls initPath, which turns PathGenerator's fractional points into pixel targets and starts the
 * path animator. The listener classes get this activity and share its package-private fields;
 * resetHits attaches the touch listener and starts the 16 s counter. handleTouch collects hit
 * points, and onEvaluationShown interpolates and scores them. Pause and resume save each running
 * animator's elapsed time and value and restart it with the remaining time.
 */
package com.dordezo.androidsdk.game.pathfindergame;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
import com.dordezo.androidsdk.util.BitmapUtils;
import com.dordezo.androidsdk.util.DisplayUtils;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.androidsdk.widget.CounterTextView;
import com.dordezo.androidsdk.widget.GameButton;
import com.dordezo.androidsdk.widget.TitleTextView;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;
import com.dordezo.wap.dto.sdk.entities.PercentageGameAnswerDto;
import com.dordezo.wap.entities.match.AfterGameScreen;

import java.util.LinkedList;
import java.util.List;

/**
 * Screen layout uses design units that placeView and placeViewAbsolute scale by scale; for the
 * portrait game, y in design units maps to offsetY * scale + y * scale on screen.
 */
public class PathFinderGameActivity extends AbstractGameActivity {
    /**
     * ImageView showing mediaBitmap. Its layout-param size gives the path container size in
     * initPath, and it is rebuilt for the debrief.
     */
    private View mediaContainer;

    Logger logger = new Logger(PathFinderGameActivity.class.getSimpleName());

    /**
     * Decoded once in onIntroStarted and shown again on the debrief screen.
     */
    private Bitmap mediaBitmap;
    /**
     * Makes onEvaluationShown do its work at most once, even if it is called again.
     */
    boolean evaluationShown = false;

    @Override
    protected void onIntroLayout(boolean isPortrait) {
        setContentView(R.layout.com_dordezo_empty_layout);

        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        DisplayScale displayScale = DisplayUtils.computeScale(this, isPortrait);
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        applyIntroStyle(rootLayout, true, isPortrait);

        TitleTextView title = new TitleTextView(this, fontName);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (100 * scale));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setText(R.string.pathFinderGameTitle);
        if (isPortrait) {
            title.setLines(1);
            placeView(rootLayout, title, 640, 240, 40, 150);
        } else {
            title.setLines(1);
            placeView(rootLayout, title, 1100, 120, 90, 30);
        }

        addSkipButton(rootLayout, isPortrait);

        RelativeLayout animationLayout = new RelativeLayout(this);
        if (isPortrait) {
            placeView(rootLayout, animationLayout, 720, 480, 0, 420);
        } else {
            placeView(rootLayout, animationLayout, 720, 480, 280, 130);
            // In landscape, the intro animation is shrunk to 80 % around its centre to fit beside
            // the title.
            animationLayout.setScaleX(0.8f);
            animationLayout.setScaleY(0.8f);
        }
        ImageView frame = new ImageView(this);
        frame.setImageResource(R.drawable.introscreen_animation_match_making_container);
        // An animation colour of 0 means no override, so the drawable keeps its own colours.
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(frame.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, frame, 650, 390.8, 30, 20);

        ImageView dottedPath = new ImageView(this);
        dottedPath.setAlpha(0f);
        dottedPath.setImageResource(R.drawable.introscreen_animation_path_blue_dotted);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(dottedPath.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, dottedPath, 172.95, 389, 268.525, 20.9);

        // The revealing containers start with height 0, and IntroAnimationListener receives them
        // together with the full height blueHeight.
        RelativeLayout blueContainer = new RelativeLayout(this);
        placeViewAbsolute(animationLayout, blueContainer, 172.95, 0, 268.525, 20.9);

        ImageView bluePath = new ImageView(this);
        // MATRIX scale type draws the bitmap through the image matrix instead of fitting it to the
        // view. The path therefore keeps its full 389-unit drawing while its container grows, and
        // it is revealed instead of squashed.
        bluePath.setScaleType(ImageView.ScaleType.MATRIX);
        bluePath.setImageResource(R.drawable.introscreen_animation_path_blue);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bluePath.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(blueContainer, bluePath, 172.95, 389, 0, 0);

        // The cast needs the resource to decode to a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        Bitmap blueBitmap = ((BitmapDrawable) bluePath.getDrawable()).getBitmap();


        int bitmapWidth = blueBitmap.getWidth();
        int bitmapHeight = blueBitmap.getHeight();
        // Pixel size of the path box. For example, scale 1.5 gives 259 x 583 px.
        int drawableWidth = (int) (172.95 * scale);
        int drawableHeight = (int) (389 * scale);
        // Full revealed height in pixels, passed on so the listener knows where the blue container
        // stops growing.
        int blueHeight = drawableHeight;
        RectF drawableRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        RectF viewRect = new RectF(0, 0, drawableWidth, drawableHeight);
        Matrix matrix = bluePath.getImageMatrix();
        // CENTER fits the whole bitmap into the view rectangle with its aspect ratio kept, centred
        // on the leftover axis.
        matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
        bluePath.setImageMatrix(matrix);

        RelativeLayout redContainer = new RelativeLayout(this);
        placeViewAbsolute(animationLayout, redContainer, 172.95, 0, 268.525, 20.9);

        ImageView redPath = new ImageView(this);
        redPath.setScaleType(ImageView.ScaleType.MATRIX);
        redPath.setImageResource(R.drawable.introscreen_animation_path_red);
        placeViewAbsolute(redContainer, redPath, 172.95, 389, 0, 0);

        // Reuses the rectangles computed from the blue bitmap, so the red drawable is mapped as if
        // it had the blue bitmap's pixel size.
        Matrix matrix1 = redPath.getImageMatrix();
        matrix1.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
        redPath.setImageMatrix(matrix1);

        ImageView pin = new ImageView(this);
        pin.setAlpha(0f);
        pin.setImageResource(R.drawable.introscreen_animation_head);
        placeViewAbsolute(animationLayout, pin, 81.15, 100, 60, 280);

        ImageView timelineMarker = new ImageView(this);
        timelineMarker.setScaleType(ImageView.ScaleType.MATRIX);
        timelineMarker.setImageResource(R.drawable.introscreen_animation_timer_dot);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(timelineMarker.getDrawable(), nativeAdaption.getAnimationColor());
        }

        Bitmap timelineBitmap = ((BitmapDrawable) timelineMarker.getDrawable()).getBitmap();

        // The same variables are reused to fit the timer dot bitmap into a 20 x 20 design-unit
        // box.
        bitmapWidth = timelineBitmap.getWidth();
        bitmapHeight = timelineBitmap.getHeight();
        drawableWidth = (int) (20 * scale);
        drawableHeight = (int) (20 * scale);
        drawableRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        viewRect = new RectF(0, 0, drawableWidth, drawableHeight);
        matrix = timelineMarker.getImageMatrix();
        matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
        timelineMarker.setImageMatrix(matrix);
        placeViewAbsolute(animationLayout, timelineMarker, 20, 20, 260.295, 398);

        RelativeLayout handLayout = new RelativeLayout(this);

        // The hand and the swap circle share one layout, so moving handLayout moves both together.
        placeViewAbsolute(animationLayout, handLayout, 78, 100, 260, 390);
        ImageView circle = new ImageView(this);
        circle.setAlpha(0f);
        circle.setImageResource(R.drawable.introscreen_animation_swap_circle);
        placeViewAbsolute(handLayout, circle, 30, 30, 2, 0);

        ImageView hand = new ImageView(this);
        hand.setAlpha(0f);
        hand.setImageResource(R.drawable.introscreen_animation_hand);
        placeViewAbsolute(handLayout, hand, 78, 90, 0, 5);

        // Every animated piece is passed to the listener, and runTimedAnimation drives it with a
        // length of 1000.
        IntroAnimationListener animation = new IntroAnimationListener(this, bluePath, blueHeight, blueContainer, timelineMarker, dottedPath, pin, redPath, redContainer, handLayout, hand, circle);
        runTimedAnimation(1000, animation);


        // Added after the animation layout, so RelativeLayout draws the play button and logo on
        // top of it.
        addPlayButton(rootLayout, isPortrait, true);
        addLogo(rootLayout, isPortrait);
    }

    @Override
    protected void onIntroStarted() {
        // Locks the activity to portrait for the round, because every coordinate below and in
        // handleTouch assumes the portrait design.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        DisplayScale displayScale = DisplayUtils.computeScale(this, true);
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        setContentView(R.layout.com_dordezo_empty_layout);

        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        applyIntroStyle(rootLayout, false, true);

        counterBackground = new ImageView(this);
        if (nativeAdaption.getCounterBackgroundLandscapeResourceId() != 0) {
            counterBackground.setImageResource(nativeAdaption.getCounterBackgroundLandscapeResourceId());
        } else {
            counterBackground.setImageResource(R.drawable.game_counter_background_landscape);
        }
        placeView(rootLayout, counterBackground, 700, 40, 11, 26);

        counterColor = new ImageView(this);
        if (DordezoSDK.getDordezoApplication().nativeAdaption.getCounterColorResourceId() == 0) {
            counterColor.setBackgroundResource(R.color.com_dordezo_counter_color);
        } else {
            counterColor.setBackgroundResource(DordezoSDK.getDordezoApplication().nativeAdaption.getCounterColorResourceId());
        }
        placeView(rootLayout, counterColor, 690, 30, 16, 31);
        // Pixel width of the full counter bar, read after placeView has set the layout params.
        counterWidth = counterColor.getLayoutParams().width;

        counterText = new CounterTextView(this, fontName);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (25 * scale));
        counterText.setGravity(Gravity.START);
        counterText.setGravity(Gravity.CENTER_VERTICAL);
        counterText.setTextColor(Color.WHITE);
        placeView(rootLayout, counterText, 40, 40, 30, 26);

        instructionText = new CounterTextView(this, fontName);
        instructionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (29 * scale));
        instructionText.setGravity(Gravity.CENTER);
        instructionText.setTextColor(textColor);
        instructionText.setText(R.string.pathFinderGameText1);
        placeView(rootLayout, instructionText, 424, 76, 155, 98);


        // The in-game skip button is only added when the SDK enables it.
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            View skip = createSkipButton();
            placeView(rootLayout, skip, 30, 30, 660, 31);
        }
        ImageView goal = new ImageView(this);
        if (nativeAdaption.getPathfinderFinishLineResourceId() != 0) {
            goal.setImageResource(nativeAdaption.getPathfinderFinishLineResourceId());
        } else {
            goal.setImageResource(R.drawable.game_pathfinder_finishline);
        }
        placeView(rootLayout, goal, 80, 20, 320, 170);

        // The media is read from the cache directory under the md5 of its URL plus ".wag". The
        // file must already have been stored under that name.
        String url = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();

        // Decodes at about the size it will be shown (600 x 900 design units scaled), which keeps
        // memory use down.
        mediaBitmap = BitmapUtils.decodeSampled(FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(url) + ".wag", (int) (600 * scale), (int) (900 * scale));
        // A failed decode reports the error and exits. The return skips the path setup, so no
        // round starts.
        if (mediaBitmap == null) {
            String message = "Pathfinder, couldn't decode Bitmap from HD";
            logger.error(message);
            ResultReporter.reportError(message, gameEntry.response.getGameResultDto().getId());
            fireNotDisplayableEvent();
            exitWithError();
            return;
        }

        logger.debug("media size after loading is " + mediaBitmap.getWidth() + "x" + mediaBitmap.getHeight());

        ImageView mediaView = new ImageView(this);
        mediaView.setImageBitmap(mediaBitmap);
        mediaContainer = mediaView;
        // Screen y bounds of the media area: design rows 190 to 1090, the 900-unit image height.
        // For example, scale 1.5 and offsetY 0 give 285 and 1635 px. handleTouch uses these
        // bounds.
        pathTopY = (int) (offsetY * scale + 190 * scale);
        pathBottomY = (int) (offsetY * scale + 1090 * scale);

        placeView(rootLayout, mediaContainer, 600, 900, 60, 190);

        cursorImage = new ImageView(this);

        if (nativeAdaption.getPathfinderCursorResourceId() != 0) {
            cursorImage.setImageResource(nativeAdaption.getPathfinderCursorResourceId());
        } else {
            cursorImage.setImageResource(R.drawable.game_pathfinder_cursor);
        }

        placeView(rootLayout, cursorImage, 100, 100, 310, 1135);
        // Only created here. resetHits attaches it to rootLayout, so touches are not recorded
        // before then.
        touchListener = new PathTouchListener(this);

        fireImpressionEvents();
        initPath();
    }

    /**
     * Converts the generator's points into pixel targets inside the media container, then starts
     * the path animation. It needs mediaContainer to have layout params, so it must run after
     * placeView.
     */
    private void initPath() {
        hitPoints = new LinkedList<>();
        targetPoints = new LinkedList<>();
        targetHit = new LinkedList<>();
        pathContainerHeight = mediaContainer.getLayoutParams().height;
        int width = mediaContainer.getLayoutParams().width;

        // Integer division before the value is stored as a double. For example, a height of 1350
        // px gives 27, and 1349 px gives 26. The value sets both the interpolation gap and the
        // scoring radius.
        segmentSpacing = pathContainerHeight / 50;
        logger.debug("pathContainerHeight " + pathContainerHeight);
        logger.debug("pathContainerWidth " + width);
        PathGenerator generator = new PathGenerator();


        // Generator points are fractions of the container, multiplied by its pixel width and
        // height. targetHit gets one false entry per point, so it stays index-aligned with
        // targetPoints.
        for (int i = 0; i < generator.getPoints().size(); i++) {


            int absx = (int) (generator.getPoints().get(i).x * width);
            int absy = (int) (generator.getPoints().get(i).y * pathContainerHeight);
            targetPoints.add(new Point(absx, absy));
            targetHit.add(false);

        }

        // targetMarkers starts empty; resetHits hides and clears each entry it holds.
        targetIndexes = generator.getTargetIndexes();
        targetMarkers = new LinkedList<>();
        startPathAnimation();
    }

    /**
     * Animates an index from pathIndex to the last target. The duration is 5000 minus the time
     * already played. Before any pause pathElapsed is -1, so the duration is 5001 ms. After a
     * pause at 2000 ms, the animation resumes from the saved index with 3000 ms.
     */
    private void startPathAnimation() {
        pathAnimator = ValueAnimator.ofInt(pathIndex, targetPoints.size() - 1);
        pathAnimator.setDuration(5000 - pathElapsed);
        pathAnimator.addListener(new PathAnimationListener(this));
        pathAnimator.addUpdateListener(new PathUpdateListener(this));
        pathAnimator.setInterpolator(new LinearInterpolator());
        pathAnimator.start();
    }

    /**
     * Package-private so the listener classes, which hold this activity, can reach them.
     * handlePause nulls any it stops.
     */
    ValueAnimator counterAnimator, waitingAnimator, pathAnimator;
    ImageView counterBackground, counterColor;
    CounterTextView counterText;
    List<View> targetMarkers;
    int pathTopY;
    private int pathBottomY;
    int counterWidth;
    boolean finishedFlag;
    private View.OnTouchListener touchListener;
    ImageView cursorImage;
    /**
     * targetPoints and targetHit share indexes; targetIndexes comes straight from the generator.
     */
    List<Integer> targetIndexes;
    List<Point> targetPoints;
    List<Boolean> targetHit;
    /**
     * Touch positions in media-container pixels, in the order they arrived. interpolateHits
     * inserts extra points into it in place.
     */
    private List<Point> hitPoints;
    private CounterTextView instructionText;
    private int pathContainerHeight;
    private double segmentSpacing;

    /**
     * Restarts with the remaining part of 1000. On the first run waitingElapsed is -1, so the
     * duration is 1001.
     */
    final void startWaitingAnimation() {
        waitingAnimator = runTimedAnimation(1000 - waitingElapsed, new WaitingEndListener(this));
    }

    /**
     * 1000 is both the starting count and the marker that handleResume reads as "no paused count
     * to restore".
     */
    private int counterValue = 1000;
    private long counterElapsed = -1;
    long waitingElapsed = -1;
    private int pathIndex = 0;
    long pathElapsed = -1;


    /**
     * Starts the timed drawing phase. Touches begin to be recorded, the first targetMarkers.size()
     * markers are hidden with their hit flags cleared, and the counter starts. Hit points
     * collected so far are kept.
     */
    final void resetHits() {
        rootLayout.setOnTouchListener(touchListener);
        for (int i = 0; i < targetMarkers.size(); i++) {
            targetMarkers.get(i).setVisibility(View.GONE);
            targetHit.set(i, false);
        }

        instructionText.setText(R.string.pathFinderGameText2);
        startCounterAnimation();
    }

    /**
     * Counts counterValue down to 0 over whatever is left of the 16 s round. counterElapsed
     * accumulates across pauses, and -1 means no pause has happened yet.
     */
    private void startCounterAnimation() {
        // Starts from the value saved at the last pause. For example, a pause at 6000 ms saves
        // 625, and the count resumes from 625 down to 0 over 10000 ms.
        counterAnimator = ValueAnimator.ofInt(counterValue, 0);
        if (counterElapsed != -1) {
            counterAnimator.setDuration(16000 - counterElapsed);
        } else {
            counterAnimator.setDuration(16000);
        }

        counterAnimator.setInterpolator(new LinearInterpolator());
        counterAnimator.addUpdateListener(new CounterUpdateListener(this));
        counterAnimator.addListener(new CounterEndListener(this));
        counterAnimator.start();
    }

    /**
     * Receives screen coordinates. A touch above the media ends the round, a touch on the media is
     * stored, and a touch below the media is ignored.
     */
    void handleTouch(int x, int y) {

        logger.debug("x: " + x + "; y: " + y);


        if (y < pathTopY) {
            // Listeners are removed before cancel, because cancel also fires the end callbacks and
            // CounterEndListener would otherwise react as if time had run out.
            if (counterAnimator != null && counterAnimator.isRunning()) {
                counterAnimator.removeAllListeners();
                counterAnimator.cancel();
            }
            displayEvaluation();
        } else if (y >= pathTopY && y <= pathBottomY) {
            // convert the touch position into path container coordinates
            int rawx = (int) (x - (offsetX + 60) * scale);
            int rawy = y - pathTopY;
            Point hit = new Point(rawx, rawy);
            hitPoints.add(hit);
        }
    }

    /**
     * Fills gaps in the touch trail. Each pass finds the largest distance between neighbouring
     * hits and inserts their integer midpoint. It stops when no gap exceeds segmentSpacing or
     * after 501 insertions. For example, two points 100 px apart with spacing 27 become gaps of
     * 50,50, then 25,25,50, then 25,25,25,25, after 3 insertions. It ends by computing
     * matchPercentage.
     */
    private void interpolateHits() {
        long t = System.currentTimeMillis();
        logger.debug("hitElements count :" + hitPoints.size());
        LinkedList<Double> distances = new LinkedList<>();
        // With fewer than two hits, distances stays empty, the largest value found is 0, and the
        // loop stops at once.
        for (int i = 0; i < hitPoints.size() - 1; i++) {
            distances.add(i, distance(hitPoints.get(i), hitPoints.get(i + 1)));
        }
        int counter = 0;
        while (true) {
            int index = 0;
            double value = 0;
            for (int i = 0; i < distances.size(); i++) {
                if (distances.get(i) > value) {
                    value = distances.get(i);
                    index = i;
                }
            }

            if (value > segmentSpacing && counter <= 500) {

                //insert
                int x = (hitPoints.get(index + 1).x + hitPoints.get(index).x) / 2;
                int y = (hitPoints.get(index + 1).y + hitPoints.get(index).y) / 2;
                Point point = new Point(x, y);

                hitPoints.add(index + 1, point);

                //updatelist


                double distance = distance(hitPoints.get(index), hitPoints.get(index + 1));
                distances.set(index, distance);
                distances.add(index + 1, distance);
            } else {
                break;
            }
            counter++;
        }

        logger.debug("hitElements count after interpolation :" + hitPoints.size());
        logger.debug("took : " + (System.currentTimeMillis() - t));

        computeMatchPercentage();
    }

    private double distance(Point p1, Point p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    private int matchPercentage;

    /**
     * Scores the hit trail. A hit counts as correct when it lies within 4 * segmentSpacing of any
     * target. The share of correct hits is scaled by how much of the container height the trail
     * spans, capped at 1. For example, a 1080 px span in 1350 px gives 0.8; with 160 correct and
     * 40 faulty hits the score is (int)(0.8 * 100 * 160 / 200) = 64.
     */
    private void computeMatchPercentage() {
        List<Point> correct = new LinkedList<>();
        List<Point> faulty = new LinkedList<>();
        // Zero or one hit scores 0, which also avoids a span of 0 in the formula below.
        if (hitPoints.size() <= 1) {
            matchPercentage = 0;
        } else {
            int min = Integer.MAX_VALUE;
            int max = 0;
            for (int i = 0; i < hitPoints.size(); i++) {

                for (int ti = 0; ti < targetPoints.size(); ti++) {
                    if (distance(targetPoints.get(ti), hitPoints.get(i)) <= segmentSpacing * 4) {
                        // contains compares Point coordinates, so a hit equal to one already
                        // counted as correct is not counted again. Faulty hits are added without
                        // that check, so repeated faulty coordinates each count.
                        if (!correct.contains(hitPoints.get(i)))
                            correct.add(hitPoints.get(i));
                    }
                }

                if (!correct.contains(hitPoints.get(i))) {
                    faulty.add(hitPoints.get(i));
                }

                if (max < hitPoints.get(i).y) {
                    max = hitPoints.get(i).y;
                }
                min = hitPoints.get(i).y < min ? hitPoints.get(i).y : min;

            }

            logger.debug("correct " + correct.size());
            logger.debug("faulty " + faulty.size());
            logger.debug("min " + min);
            logger.debug("max " + max);
            logger.debug("points height " + (max - min));
            logger.debug("pathContainerHeight height " + pathContainerHeight);


            // Vertical span of the trail relative to the container. A trail covering only the top
            // half scores at most 50.
            double ratioFactor = ((double) (max - min)) / pathContainerHeight;
            if (ratioFactor > 1) {
                ratioFactor = 1;

            }
            logger.debug("ratiofactor " + ratioFactor);


            matchPercentage = (int) (ratioFactor * 100 * correct.size() / (correct.size() + faulty.size()));
        }

    }

    @Override
    protected void onEvaluationShown() {
        if (!evaluationShown) {
            evaluationShown = true;
            fireDisplayFinishedEvent();


            //dim game area
            RelativeLayout overlay = new RelativeLayout(this);
            overlay.setBackgroundResource(R.color.com_dordezo_black_overlay);
            overlay.setOnClickListener(new OverlayClickListener(this));
            placeView(rootLayout, overlay, 720 + 2 * offsetX, 1280 + 2 * offsetY, 0 - offsetX, 0 - offsetY);

            // Must run before matchPercentage is read; it fills the gaps and computes the score.
            interpolateHits();
            Double[] distribution = gameEntry.response.getGameAnswerDistribution();
            logger.debug("distribution length " + distribution.length);
            // A score of 50 or more counts as a success.
            boolean result = matchPercentage >= 50;
            double percentage = 0;
            // Integer division runs before rounding, so 64 and 69 both give bucket 6.
            int position = Math.round(matchPercentage / 10);
            // Sums buckets 10 down to the player's bucket, so the distribution needs at least 11
            // entries. For example, bucket 6 adds indexes 6 to 10.
            for (int i = 10; i >= position; i--) {
                percentage += distribution[i];
            }

            // The distribution holds fractions, so 0.234 becomes 23. Anything under 1 is raised to
            // 1.
            int p = (int) Math.round(percentage * 100);
            if (p < 1) p = 1;
            String resultText = String.format(getResources().getString(R.string.pathFinderResultText), matchPercentage, p);
            addEvaluationResult(overlay, result, resultText, true);
            runTimedAnimation(2000, new DebriefDelayListener(this));

        }
    }

    @Override
    protected void onDebriefShown() {
        setContentView(R.layout.com_dordezo_empty_layout);
        GameResultDto resultDto = gameEntry.response.getGameResultDto();
        resultDto.setCanceled(false);
        PercentageGameAnswerDto answer = new PercentageGameAnswerDto();
        answer.setPercentage(matchPercentage);

        logger.debug("set percentage to " + matchPercentage);
        resultDto.setGameAnswerDto(answer);
        resultDto.setScore(matchPercentage / 100.0);
        sendEvaluateRequest(resultDto);


        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        applyIntroStyle(rootLayout, false, true);

        ImageView mediaView = new ImageView(this);
        mediaView.setImageBitmap(mediaBitmap);
        mediaContainer = mediaView;

        placeView(rootLayout, mediaContainer, 600, 900, 60, 147);
        addDebriefSkipButton(false, false);

        RelativeLayout portraitFooter = new RelativeLayout(this);
        if (nativeAdaption.getEndcardFooterColorResourceId() != 0) {
            portraitFooter.setBackgroundResource(nativeAdaption.getEndcardFooterColorResourceId());
        } else {
            portraitFooter.setBackgroundResource(R.color.com_dordezo_white);
        }
        // Height 233 + offsetY with top 1047 stretches the footer over the bottom offset margin;
        // width 720 + 2 * offsetX covers both side margins.
        placeView(rootLayout, portraitFooter, 720 + 2 * offsetX, 233 + offsetY, 0 - offsetX, 1047);

        GameButton playButton = new GameButton(this, fontName);
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (50 * scale));
        playButton.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_play_font_color));
        playButton.setGravity(Gravity.CENTER);

        // The button label depends on the banner's after-game screen: download for app downloads,
        // "more" otherwise.
        if (gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getAppScreen() == AfterGameScreen.APP_DOWNLOAD) {
            playButton.setText(R.string.download);
        } else {
            playButton.setText(R.string.more);
        }

        playButton.setText(playButton.getText().toString().toUpperCase());
        playButton.setPadding(0, 0, 0, 0);

        if (nativeAdaption.getIntroPlayButtonPortrait() != 0) {
            playButton.setBackgroundResource(nativeAdaption.getIntroPlayButtonPortrait());
        } else {
            playButton.setBackgroundResource(R.drawable.introscreen_button_play_portrait_default);
        }
        setTouchScaleEffect(playButton);

        // With game info present, addGameInfo places the button; otherwise it sits at a fixed spot
        // in the footer.
        if (gameEntry.response.getGameDto().getGameInfoDto() != null) {
            addGameInfo(playButton, true);
        } else {
            placeView(rootLayout, playButton, 546, 127, 87, 1075);
        }


        ImageView logo = new ImageView(this);
        if (nativeAdaption.isDordezoLogoWhite()) {
            logo.setImageResource(R.drawable.introscreen_image_dordezo_logo_light);
        } else {
            logo.setImageResource(R.drawable.introscreen_image_dordezo_logo);
        }

        placeView(rootLayout, logo, 165, 22, 277.5, 1238);

        // A one-element array hands the listener a mutable flag shared by both click targets.
        boolean[] clicked = new boolean[1];

        // Media and button only become clickable when there are banner events to fire.
        if (bannerEvents != null && !bannerEvents.isEmpty()) {
            BannerClickListener listener = new BannerClickListener(this, clicked);
            mediaContainer.setOnClickListener(listener);
            playButton.setOnClickListener(listener);
        }
    }

    /**
     * Freezes any running animator. Its play time is added to the stored elapsed time (replacing
     * the -1 sentinel the first time), and its current value is saved where one is needed.
     * Listeners are removed before cancel so the end callbacks do not treat the pause as
     * completion. Exceptions are logged and reported, not thrown out of onPause.
     */
    private void handlePause() {
        try {
            if (counterAnimator != null && counterAnimator.isRunning()) {
                if (counterElapsed != -1) {
                    counterElapsed += counterAnimator.getCurrentPlayTime();
                } else {
                    counterElapsed = counterAnimator.getCurrentPlayTime();
                }

                // getAnimatedValue returns an Object; the cast unboxes the Integer that ofInt
                // produces.
                counterValue = (int) counterAnimator.getAnimatedValue();
                counterAnimator.removeAllListeners();
                counterAnimator.cancel();
                counterAnimator = null;
                logger.debug("counterAnimation was running, stopping it");
            }
            if (waitingAnimator != null && waitingAnimator.isRunning()) {
                if (waitingElapsed != -1) {
                    waitingElapsed += waitingAnimator.getCurrentPlayTime();
                } else {
                    waitingElapsed = waitingAnimator.getCurrentPlayTime();
                }
                waitingAnimator.removeAllListeners();
                waitingAnimator.cancel();
                waitingAnimator = null;
                logger.debug("waitingAnimation was running, stopping it");
            }
            if (pathAnimator != null && pathAnimator.isRunning()) {
                if (pathElapsed != -1) {
                    pathElapsed += pathAnimator.getCurrentPlayTime();
                } else {
                    pathElapsed = pathAnimator.getCurrentPlayTime();
                }

                pathIndex = (int) pathAnimator.getAnimatedValue();
                pathAnimator.removeAllListeners();
                pathAnimator.cancel();
                pathAnimator = null;
                logger.debug("pathAnimator was running, stopping it");
            }

        } catch (Exception e) {
            logger.error("error in onPause", e);
            ResultReporter.logException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handlePause();
    }

    /**
     * Restarts what handlePause stopped, using the saved elapsed times. On the first resume
     * nothing is stored yet, so nothing starts.
     */
    private void handleResume() {
        try {
            // The counter restarts only when a pause saved a value. Setting counterValue back to
            // 1000 afterwards means a later resume restarts it only if another pause saved a new
            // value.
            if (counterValue != 1000 && counterElapsed != -1) {
                logger.debug("resuming counterAnimation");
                startCounterAnimation();
                counterValue = 1000;
            }
            if (waitingElapsed != -1) {
                logger.debug("resuming waitingAnimation");
                startWaitingAnimation();
            }
            if (pathElapsed != -1) {
                logger.debug("resuming pathAnimation");
                startPathAnimation();
            }
        } catch (Exception e) {
            logger.error("error in onResume", e);
            ResultReporter.logException(e);
        }
    }

    @Override
    protected void onResume() {
        // super.onResume runs first, then the saved animations restart.
        super.onResume();
        handleResume();
    }
}
