/*
 * Runs a one-handed bandit game: an intro with a looping two-reel demo, a landscape game screen
 * where the game picture is cut into five vertical strips, a countdown bar, an evaluation overlay
 * and a debrief screen that reports the result. onIntroLayout builds the demo from IntroReel
 * pairs, onIntroStarted cuts the picture into ReelColumn objects and starts the reel and counter
 * animators, onEvaluationShown turns the three inner column offsets into rollAccuracy and a score,
 * and onDebriefShown sends the offsets and score and shows the logo. The evaluation has to come
 * before the debrief, since the debrief reads rollAccuracy, and each runs once behind its own
 * flag. onPause and onResume stop and rebuild the counter and waiting animators from the time they
 * had already used.
 */
package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.dordezo.androidsdk.widget.TitleTextView;
import com.dordezo.wap.dto.sdk.entities.AlignmentGameAnswerDto;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;

public class OneHandedBanditGameActivity extends AbstractGameActivity {
    static final Logger LOG = new Logger(OneHandedBanditGameActivity.class.getSimpleName());
    ImageView counterBackground;
    ImageView counterColor;
    CounterTextView counterText;
    /**
     * Five columns built by onIntroStarted: 0 and 4 are the fixed edge strips, 1 to 3 the inner
     * strips that take touches and whose offsets make the score.
     */
    ReelColumn columns[];
    /**
     * Counter start value and also a marker: onPause stores the reached value here, and onResume
     * restarts the counter only when it differs from 1000, then puts 1000 back.
     */
    private int counterValue = 1000;
    /**
     * Total counter time already used across pauses, start delay included; -1 until the first
     * pause.
     */
    private long counterElapsed = -1L;
    /**
     * Time the waiting animator has run across pauses; -1 until one is paused.
     */
    long waitingElapsed = -1L;
    /**
     * Full pixel height of the counter bar, taken from the layout params placeView set.
     */
    int counterHeight;
    ValueAnimator counterAnimator;
    ValueAnimator waitingAnimator;
    /**
     * Set by the first onEvaluationShown so later calls do nothing.
     */
    boolean evaluationShown = false;
    /**
     * Set by the first onDebriefShown so the result is sent and the bitmaps recycled only once.
     */
    private boolean resultSubmitted = false;
    /**
     * Set by onEvaluationShown and read by onDebriefShown; it stays 0 if the debrief comes first.
     */
    private float rollAccuracy = 0;
    /**
     * Five strips cut from the game picture, one per column; recycled in onDebriefShown.
     */
    private Bitmap[] reelBitmaps;
    private Bitmap logoBitmap;

    @Override
    protected void onGameFinished() {
        // Reels still spinning when the game is left early (skip) stop with it.
        if (columns != null) {
            for (ReelColumn column : columns) {
                column.cancel();
            }
        }
    }

    @Override
    protected void onIntroLayout(boolean isPortrait) {
        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        // Scale and offsets are computed for the current orientation and stored in the inherited
        // fields before any view is placed.
        DisplayScale displayScale = DisplayUtils.computeScale(this, isPortrait);
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;
        applyIntroStyle(rootLayout, true, isPortrait);

        TitleTextView title = new TitleTextView(this, fontName);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (100.0 * scale));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setText(R.string.oneHandedGameTitle);
        if (isPortrait) {
            title.setLines(1);
            placeView(rootLayout, title, 640, 120, 40, 150);
        } else {
            title.setLines(1);
            placeView(rootLayout, title, 1100, 120, 90, 30);
        }
        addSkipButton(rootLayout, isPortrait);
        RelativeLayout container = new RelativeLayout(this);
        if (isPortrait) {
            // The demo container is 720x480 units; in landscape it is also shrunk to 95%.
            placeView(rootLayout, container, 720, 480, 0, 340);
        } else {
            container.setScaleX(0.95f);
            container.setScaleY(0.95f);
            placeView(rootLayout, container, 720, 480, 280, 160);
        }
        RelativeLayout framedContainer = new RelativeLayout(this);
        // The framed box holds the reels and the highlight; the hand and click effect sit in the
        // container around it.
        placeViewAbsolute(container, framedContainer, 500, 300, 110, 0);
        ImageView frame = new ImageView(this);
        frame.setImageResource(R.drawable.introscreen_animation_match_making_container);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(frame.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(framedContainer, frame, 500, 300, 0, 0);
        ImageView reel1 = new ImageView(this);
        // The MATRIX scale type is needed for the image matrix set below to take effect.
        reel1.setScaleType(ImageView.ScaleType.MATRIX);
        reel1.setImageResource(R.drawable.introscreen_animation_one_handed_element1);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(reel1.getDrawable(), nativeAdaption.getAnimationColor());
        }
        // Left column: reel1 sits in the frame and reel2 one full height above it at -300, so the
        // pair can loop.
        placeViewAbsolute(framedContainer, reel1, 167.7, 300, 0, 0);
        ImageView reel2 = new ImageView(this);
        reel2.setScaleType(ImageView.ScaleType.MATRIX);
        reel2.setImageResource(R.drawable.introscreen_animation_one_handed_element1);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(reel2.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(framedContainer, reel2, 167.7, 300, 0, -300);
        ImageView reel3 = new ImageView(this);
        // The middle column is a still image with no IntroReel and no matrix.
        reel3.setImageResource(R.drawable.introscreen_animation_one_handed_element2);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(reel3.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(framedContainer, reel3, 167.7, 300, 166, 0);
        ImageView reel4 = new ImageView(this);
        reel4.setScaleType(ImageView.ScaleType.MATRIX);
        reel4.setImageResource(R.drawable.introscreen_animation_one_handed_element3);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(reel4.getDrawable(), nativeAdaption.getAnimationColor());
        }
        // The right column repeats the left column's pair layout at x 332.
        placeViewAbsolute(framedContainer, reel4, 167.7, 300, 332, 0);
        ImageView reel5 = new ImageView(this);
        reel5.setScaleType(ImageView.ScaleType.MATRIX);
        reel5.setImageResource(R.drawable.introscreen_animation_one_handed_element3);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(reel5.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(framedContainer, reel5, 167.7, 300, 332, -300);
        // One source rectangle, taken from reel1's bitmap, is reused for all four moving views.
        Bitmap original = ((BitmapDrawable) reel1.getDrawable()).getBitmap();
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();
        // Target size in pixels matches the placed 167.7x300 units; CENTER keeps the aspect ratio
        // and centres the bitmap. The same height is the travel of both IntroReels.
        int width = (int) (167.7 * scale);
        int height = (int) (300.0 * scale);
        RectF source = new RectF(0, 0, originalWidth, originalHeight);
        RectF target = new RectF(0, 0, width, height);
        Matrix matrix = reel1.getImageMatrix();
        matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        reel1.setImageMatrix(matrix);
        matrix = reel2.getImageMatrix();
        matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        reel2.setImageMatrix(matrix);
        matrix = reel4.getImageMatrix();
        matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        reel4.setImageMatrix(matrix);
        matrix = reel5.getImageMatrix();
        matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        reel5.setImageMatrix(matrix);
        // The first reel is leading at phase 0 and the second starts at 0.7, so the two columns
        // spin out of step; each constructor records the margins placed above for resetMargins.
        IntroReel introReel1 = new IntroReel(height, reel1, reel2, true);
        IntroReel introReel2 = new IntroReel(height, reel4, reel5, false);
        // The highlight over the right column, the click effect and the hand all start fully
        // transparent.
        ImageView triangle = new ImageView(this);
        triangle.setAlpha(0f);
        triangle.setImageResource(R.drawable.introscreen_animation_one_handed_element_red);
        placeViewAbsolute(framedContainer, triangle, 167.7, 300, 332, 0);
        ImageView clickEffect = new ImageView(this);
        clickEffect.setAlpha(0f);
        clickEffect.setImageResource(R.drawable.introscreen_animation_click_effect);
        placeViewAbsolute(container, clickEffect, 106, 76, 530, 120);
        ImageView clickHand = new ImageView(this);
        clickHand.setAlpha(0f);
        clickHand.setImageResource(R.drawable.introscreen_animation_hand);
        placeViewAbsolute(container, clickHand, 78, 90, 581, 320);
        // Nothing in this method starts the IntroReels; they are only passed, with the hand,
        // effect and highlight, to the listener of this 1000 ms timed animation.
        runTimedAnimation(1000L, new IntroAnimationListener(this, introReel1, introReel2, clickHand, clickEffect, triangle));
        addPlayButton(rootLayout, isPortrait, false);
        addLogo(rootLayout, isPortrait);
    }

    @Override
    protected void onIntroStarted() {
        // The game screen is landscape only, so the scale is computed for landscape whatever the
        // current orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        DisplayScale displayScale = DisplayUtils.computeScale(this, false);
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;
        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        applyIntroStyle(rootLayout, false, false);
        String mediaUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
        // The picture is read from the cache file named by the MD5 of its URL plus .wag and
        // decoded down toward 720x405 units in pixels.
        Bitmap gameImage = BitmapUtils.decodeSampled(FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(mediaUrl) + ".wag", (int) (720.0 * scale), (int) (405.0 * scale));
        LOG.debug("media size after loading is " + gameImage.getWidth() + "x" + gameImage.getHeight());
        int originalWidth = gameImage.getWidth();
        int originalHeight = gameImage.getHeight();
        reelBitmaps = new Bitmap[5];
        columns = new ReelColumn[5];
        // Design width 1124 is 112 + 3 x 300 + 112: two edge strips and three inner strips. Widths
        // are scaled to the decoded picture and truncated, e.g. width 1000 gives edge 99 and inner
        // 266, strips start at 0, 99, 365, 631 and 897 and the last ends at 996, so every cut
        // stays inside the bitmap.
        int edgeWidth = (int) (112 * originalWidth / 1124.0);
        int innerWidth = (int) (300 * originalWidth / 1124.0);
        // Screen sizes of the same strips in pixels; height is the full 632-unit glass area.
        int edgeWidthScaled = (int) (112.0 * scale);
        int innerWidthScaled = (int) (300.0 * scale);
        int height = (int) (632.0 * scale);
        OnTouchListener listener = new ReelTouchListener(this);
        RelativeLayout glassArea = new RelativeLayout(this);
        // All strips go into this glass area; views added later draw over earlier ones.
        placeView(rootLayout, glassArea, 1124, 632, 43, 44);
        for (int i = 0; i < 5; i++) {
            ImageView copySlot = new ImageView(this);
            ImageView normalSlot = new ImageView(this);
            if (i == 0) {
                reelBitmaps[i] = Bitmap.createBitmap(gameImage, 0, 0, edgeWidth, originalHeight);
            } else if (i == 4) {
                // The right edge starts after the left edge and three inner strips.
                reelBitmaps[i] = Bitmap.createBitmap(gameImage, edgeWidth + (innerWidth * (i - 1)), 0, edgeWidth, originalHeight);
            } else {
                reelBitmaps[i] = Bitmap.createBitmap(gameImage, edgeWidth + (innerWidth * (i - 1)), 0, innerWidth, originalHeight);
                // Only inner strips get the touch listener; the edge strips take no touches.
                normalSlot.setOnTouchListener(listener);
                copySlot.setOnTouchListener(listener);
            }
            normalSlot.setImageBitmap(reelBitmaps[i]);
            // Tag i names the column a view belongs to; the copy carries the same tag.
            normalSlot.setTag(i);
            normalSlot.setScaleType(ImageView.ScaleType.MATRIX);
            copySlot.setImageBitmap(reelBitmaps[i]);
            copySlot.setTag(i);
            copySlot.setScaleType(ImageView.ScaleType.MATRIX);
            RectF source;
            RectF target;
            if (i == 0 || i == 4) {
                source = new RectF(0, 0, edgeWidth, originalHeight);
                target = new RectF(0, 0, edgeWidthScaled, height);
                // Edge columns get no copy; only inner columns 1..3 have a second view
                // behind the normal one.
                copySlot = null;
            } else {
                source = new RectF(0, 0, innerWidth, originalHeight);
                target = new RectF(0, 0, innerWidthScaled, height);
            }
            // Each view gets its own matrix fitting the strip to the column's pixel size.
            Matrix matrix = normalSlot.getImageMatrix();
            matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
            normalSlot.setImageMatrix(matrix);
            if (copySlot != null) {
                matrix = copySlot.getImageMatrix();
                matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
                copySlot.setImageMatrix(matrix);
                glassArea.addView(copySlot);
            }
            columns[i] = new ReelColumn(edgeWidthScaled, innerWidthScaled, height, 0, i, normalSlot, copySlot);
            glassArea.addView(normalSlot);
        }
        // Recycled once the five strips are cut; only reelBitmaps is used after this.
        gameImage.recycle();
        // A 600 ms linear animator whose integer values 1 to 3 match the inner column indices;
        // ReelStartListener gets each step.
        ValueAnimator reelStartAnimator = ValueAnimator.ofInt(1, 3);
        reelStartAnimator.addUpdateListener(new ReelStartListener(this));
        reelStartAnimator.setDuration(600);
        reelStartAnimator.setInterpolator(new LinearInterpolator());
        reelStartAnimator.start();
        counterBackground = new ImageView(this);
        // A non-zero native adaption resource replaces the default counter background; the bar
        // colour follows the same rule.
        if (nativeAdaption.getCounterBackgroundPortraitResourceId() != 0) {
            counterBackground.setImageResource(nativeAdaption.getCounterBackgroundPortraitResourceId());
        } else {
            counterBackground.setImageResource(R.drawable.game_counter_background_portrait);
        }
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            // With the skip button enabled the counter moves 30 units down to leave room for the
            // button at y 20; the bar and text shift the same way.
            placeView(rootLayout, counterBackground, 40, 632, 1200, 74);
        } else {
            placeView(rootLayout, counterBackground, 40, 632, 1200, 44);
        }
        counterColor = new ImageView(this);
        if (nativeAdaption.getCounterColorResourceId() != 0) {
            counterColor.setBackgroundResource(nativeAdaption.getCounterColorResourceId());
        } else {
            counterColor.setBackgroundResource(R.color.com_dordezo_counter_color);
        }
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, counterColor, 30, 622, 1205, 79);
        } else {
            placeView(rootLayout, counterColor, 30, 622, 1205, 49);
        }
        // Read after placeView so it holds the bar's full pixel height.
        counterHeight = counterColor.getLayoutParams().height;
        counterText = new CounterTextView(this, fontName);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (25.0 * scale));
        counterText.setGravity(Gravity.CENTER);
        counterText.setTextColor(Color.WHITE);
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, counterText, 40, 40, 1200, 661);
        } else {
            placeView(rootLayout, counterText, 40, 40, 1200, 631);
        }
        fireImpressionEvents();
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, createSkipButton(), 40, 40, 1200, 20);
        }
        // The counter starts last, after every view is placed and impression events are fired.
        startCounterAnimation();
    }

    /**
     * Counts counterValue down to 0 within a 13000 ms budget of a 2000 ms delay and an 11000 ms
     * run, minus counterElapsed. Fresh start: delay 2000, run 11000. Paused inside the delay at
     * 500 ms: delay 1500, run 11000. Paused at 5000 ms: no delay, run 8000 ms from the stored
     * value.
     */
    private void startCounterAnimation() {
        counterAnimator = ValueAnimator.ofInt(counterValue, 0);
        if (counterElapsed != -1L) {
            if (counterElapsed < 2000L) {
                counterAnimator.setDuration(9000L + 2000L);
                counterAnimator.setStartDelay(2000L - counterElapsed);
            } else {
                counterAnimator.setDuration(9000L + 4000L - counterElapsed);
            }
        } else {
            counterAnimator.setDuration(9000L + 2000L);
            counterAnimator.setStartDelay(2000L);
        }
        counterAnimator.setInterpolator(new LinearInterpolator());
        // CounterUpdateListener gets each value and CounterEndListener the end; onPause removes
        // both before cancelling.
        counterAnimator.addUpdateListener(new CounterUpdateListener(this));
        counterAnimator.addListener(new CounterEndListener(this));
        counterAnimator.start();
    }

    /**
     * Waits out the rest of a 500 ms wait, e.g. 300 ms when 200 ms were spent before a pause; the
     * animator is kept so onPause can stop it.
     */
    final void startWaitingAnimation() {
        waitingAnimator = runTimedAnimation(500L - waitingElapsed, new WaitingEndListener(this));
    }

    @Override
    protected void onEvaluationShown() {
        if (!evaluationShown) {
            evaluationShown = true;
            fireDisplayFinishedEvent();
            // Sums the three inner column offsets; an offset of -1 counts as 0.5, the same value
            // onDebriefShown sends for it.
            float distance = 0;
            for (int i = 1; i < 4; i++) {
                float rollDistance = columns[i].getOffset();
                if(rollDistance != -1){
                    distance = distance + rollDistance;
                }
                else{
                    distance = (float) (distance + 0.5);
                }
            }
            // A total of 0 gives accuracy 1 and a total of 1.5 (0.5 on each column) gives 0;
            // offsets 0.1, 0.2 and 0 give 0.3, accuracy 0.8 and score 80.
            rollAccuracy = 1f - (distance * 2f / 3f);

            LOG.debug("rollAccuracy " + rollAccuracy);
            // Rounded to tens: accuracy 0.76 gives round(7.6) = 8, so 80.
            int score = Math.round(10f * rollAccuracy) * 10;
            RelativeLayout overlay = new RelativeLayout(this);
            overlay.setBackgroundResource(R.color.com_dordezo_black_overlay);
            overlay.setOnClickListener(new OverlayClickListener(this));
            // Sized and shifted by the display offsets so the overlay covers the whole screen
            // around the 1280x720 area.
            placeView(rootLayout, overlay, offsetX * 2 + 1280, offsetY * 2 + 720, 0 - offsetX, 0 - offsetY);
            Double[] gameAnswerDistribution = gameEntry.response.getGameAnswerDistribution();
            LOG.debug("distribution length " + gameAnswerDistribution.length);
            // Needs a score from 0 to 100 and a distribution of 11 entries; score 80 sums entries
            // 10, 9 and 8.
            double share = 0.0;
            // Scores of 60 and above count as positive.
            boolean positive = score >= 60;
            // sum of the buckets from the best one down to the player's score
            for (int i = 10; i >= score / 10; i--) {
                share += gameAnswerDistribution[i];
            }
            int percent = (int) Math.round(share * 100.0);
            // At least 1% is shown: a share of 0.004 rounds to 0 and is shown as 1.
            int shownPercent = percent < 1 ? 1 : percent;
            addEvaluationResult(overlay, positive,
                    String.format(getResources().getString(R.string.oneHandedGameDebriefText), Integer.valueOf(score),
                            Integer.valueOf(shownPercent)), false);
            runTimedAnimation(2000L, new DebriefDelayListener(this));
        }
    }

    @Override
    protected void onDebriefShown() {
        if (!resultSubmitted) {
            resultSubmitted = true;
            // The reel bitmaps are recycled here once, guarded by resultSubmitted, since the reel
            // views are dropped by the setContentView that follows.
            for (int i = 0; i < reelBitmaps.length; i++) {
                reelBitmaps[i].recycle();
            }
            // Replacing the content view drops the game views, so rootLayout is looked up again
            // below.
            setContentView(R.layout.com_dordezo_empty_layout);
            GameResultDto resultDto = gameEntry.response.getGameResultDto();
            resultDto.setCanceled(false);
            AlignmentGameAnswerDto answer = new AlignmentGameAnswerDto();
            String distances = "";
            // Offsets are joined as text, e.g. 0.1,0.2,0.5 with a -1 sent as 0.5; three entries
            // are always added, so cutting the last character removes only the trailing comma.
            for (int i = 1; i < 4; i++) {
                float rollDistance = columns[i].getOffset();
                if(rollDistance != -1){
                    distances = distances + rollDistance + ',';
                }
                else{
                    distances = distances + 0.5 + ',';
                }
            }
            answer.setOffsets(distances.substring(0, distances.length() - 1));
            resultDto.setGameAnswerDto(answer);
            // Accuracy rounded to one decimal, e.g. 0.83 gives round(8.3) / 10.0 = 0.8.
            resultDto.setScore(Math.round(rollAccuracy * 10.f) / 10.0);
            // The result is sent before the debrief views are built.
            sendEvaluateRequest(resultDto);
            rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
            applyIntroStyle(rootLayout, false, false);
            String logoUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getLogoUrl();
            // The logo uses the same cache naming as the game picture: MD5 of its URL plus .wag.
            logoBitmap = BitmapUtils.decodeSampled(FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(logoUrl) + ".wag", (int) (720.0 * scale), (int) (1280.0 * scale));
            ImageView logo = new ImageView(this);
            logo.setImageBitmap(logoBitmap);
            placeView(rootLayout, logo, 1280, 720, 0, 0);
            addDebriefSkipButton(true, true);
            // A one-element array is a mutable boolean cell shared with the banner listener.
            boolean clicked[] = new boolean[1];
            // Taps on the debrief are handled only when banner events exist.
            if (bannerEvents != null && !bannerEvents.isEmpty()) {
                OnClickListener debriefListener = new BannerClickListener(this, clicked);
                rootLayout.setOnClickListener(debriefListener);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stores the counter as used time and last value, then drops the animator; onResume
            // rebuilds it through startCounterAnimation.
            if (counterAnimator != null && counterAnimator.isRunning()) {
                // The play time leaves out the start delay, which a running animator has passed,
                // so the delay is added.
                if (counterElapsed != -1L) {
                    counterElapsed = counterElapsed + counterAnimator.getCurrentPlayTime() + counterAnimator.getStartDelay();
                } else {
                    // E.g. paused 3000 ms into the run after the 2000 ms delay: counterElapsed
                    // becomes 5000.
                    counterElapsed = counterAnimator.getCurrentPlayTime() + counterAnimator.getStartDelay();
                }
                counterValue = (int) counterAnimator.getAnimatedValue();
                // Listeners are removed first because cancel also ends the animator, which would
                // otherwise call CounterEndListener.
                counterAnimator.removeAllListeners();
                counterAnimator.cancel();
                counterAnimator = null;
                LOG.debug("counterAnimation was running, stopping it");
            }
            if (waitingAnimator != null && waitingAnimator.isRunning()) {
                if (waitingElapsed != -1L) {
                    // The waiting animator has no start delay, so only its play time is added.
                    waitingElapsed = waitingElapsed + waitingAnimator.getCurrentPlayTime();
                } else {
                    waitingElapsed = waitingAnimator.getCurrentPlayTime();
                }
                // Removed for the same reason as above, so the cancel does not reach
                // WaitingEndListener.
                waitingAnimator.removeAllListeners();
                waitingAnimator.cancel();
                waitingAnimator = null;
                LOG.debug("waitingAnimation was running, stopping it");
            }
        } catch (Exception e) {
            // Errors are logged and reported instead of escaping the pause.
            LOG.error("error in onPause", e);
            ResultReporter.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // startCounterAnimation has already taken counterValue as its start value when it is
            // reset to 1000, so a later resume restarts only if another pause stores a new value.
            if (counterValue != 1000 && counterElapsed != -1L) {
                LOG.debug("resuming counterAnimation");
                startCounterAnimation();
                counterValue = 1000;
            }
            if (waitingElapsed != -1L) {
                LOG.debug("resuming waitingAnimation");
                // Resumes with the remaining wait that startWaitingAnimation derives from
                // waitingElapsed.
                startWaitingAnimation();
            }
        } catch (Exception e) {
            LOG.error("error in onResume", e);
            ResultReporter.logException(e);
        }
    }
}
