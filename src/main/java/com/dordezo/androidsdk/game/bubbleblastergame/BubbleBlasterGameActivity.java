/*
 * Runs a bubble-popping video game as an activity: an animated intro demonstrates the idea, then a
 * cached video plays in landscape with a progress bar while bubble images are added over it,
 * followed by an evaluation overlay and an endcard video. Playback events go to listener classes
 * constructed with this activity, and the package-private fields and methods here, such as
 * startProgressAnimation, startCountAnimation and addBubbleView, are open to them.
 * onEvaluationShown counts touched bubbles into bubblesPopped, which onDebriefShown then reports
 * in the result passed to sendEvaluateRequest. Flags make each of those two stages run at most
 * once, and onPause and onResume pause and restart whichever videos exist.
 */
package com.dordezo.androidsdk.game.bubbleblastergame;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dordezo.androidsdk.R;
import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.widget.GameButton;
import com.dordezo.androidsdk.widget.TitleTextView;
import com.dordezo.androidsdk.entities.DisplayScale;
import com.dordezo.androidsdk.game.AbstractGameActivity;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.util.DisplayUtils;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.entities.BlockGameAnswerDto;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;
import com.dordezo.wap.entities.match.AfterGameScreen;

import java.util.List;

public class BubbleBlasterGameActivity extends AbstractGameActivity {

    static final Logger log = new Logger(BubbleBlasterGameActivity.class.getSimpleName());

    /**
     * Full-screen container created in onIntroStarted; addBubbleView adds each bubble image here,
     * above the video and the progress bar.
     */
    private RelativeLayout bubbleLayer;
    /**
     * Set on the first call to onEvaluationShown so that later calls do nothing.
     */
    private boolean evaluationShown = false;
    private boolean endcardShown = false;
    /**
     * Number of bubbles whose touched flag was set, counted once in onEvaluationShown and later
     * used for the score and the answer totals.
     */
    private int bubblesPopped = 0;

    VideoView gameVideo;

    /**
     * pauseGameVideo and resumeGameVideo pause and start playback through this player directly,
     * not through gameVideo.
     */
    MediaPlayer gamePlayer;

    VideoView endcardVideo;

    MediaPlayer endcardPlayer;

    ImageView progressBar;
    /**
     * Playback position in milliseconds taken from gameVideo when paused; startProgressAnimation
     * subtracts it from videoDuration.
     */
    int pausePosition;
    /**
     * Total video length in milliseconds, used as the base for the progress animation's duration.
     */
    int videoDuration;
    /**
     * startFrame and endFrame bound the integer range that startCountAnimation runs through, at
     * 3000 ms per step.
     */
    int startFrame;
    int endFrame;

    ValueAnimator progressAnimator;

    /**
     * Bubble definitions indexed by addBubbleView; each one's touched flag is counted in
     * onEvaluationShown.
     */
    List<BubbleAnimator> bubbles;

    private ValueAnimator countAnimator;


    /**
     * Builds the intro screen for the given orientation: title, skip and play buttons, logo, and a
     * demo of a video timeline with bubbles popping, all revealed over time by
     * IntroAnimationListener.
     */
    @Override
    protected void onIntroLayout(final boolean isPortrait) {
        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        // The scale and offsets computed here are used by every later placement call and by the
        // pixel sizes below, so this has to run before any view is placed.
        final DisplayScale displayScale = DisplayUtils.computeScale(this, isPortrait);
        scale = displayScale.scale;

        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        applyIntroStyle(rootLayout, true, isPortrait);

        TitleTextView titleTextView = new TitleTextView(this, fontName);
        // Text size is given in raw pixels, so it is multiplied by scale to keep its size relative
        // to the layout.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(100 * scale));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(textColor);
        titleTextView.setText(R.string.bubbleBlasterGameTitle);

        if(isPortrait) {
            placeView(rootLayout, titleTextView, 640, 120, 40, 170);
        } else {
            placeView(rootLayout, titleTextView, 640, 120, 320, 60);
        }

        addSkipButton(rootLayout, isPortrait);


        // Holds the demo movie frame, timeline bar, circle and hand, so the whole demo can be
        // positioned and scaled as one unit.
        RelativeLayout timelineLayer = new RelativeLayout(this);

        if(isPortrait) {
            placeView(rootLayout, timelineLayer, 720, 480, 0, 310);
        } else {
            placeView(rootLayout, timelineLayer, 720, 480, 280, 132);

            // In landscape the timeline is shrunk to 80% so it fits below the title.
            timelineLayer.setScaleX(0.8f);
            timelineLayer.setScaleY(0.8f);
        }

        RelativeLayout movieLayer = new RelativeLayout(this);
        movieLayer.setAlpha(0.0f);

        placeViewAbsolute(timelineLayer, movieLayer, 550, 330, 85, 50);

        ImageView movieBackground = new ImageView(this);
        movieBackground.setImageResource(R.drawable.introscreen_animation_movie_background);
        // An animation colour of 0 means no tint, so the drawable keeps its own colours; the same
        // rule is applied to each tinted image below.
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(movieBackground.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(movieLayer, movieBackground, 550, 330, 0, 0);
        ImageView playIcon = new ImageView(this);
        playIcon.setImageResource(R.drawable.introscreen_animation_play);
        placeViewAbsolute(movieLayer, playIcon, 59, 66, 245, 132);

        ImageView timelineBar = new ImageView(this);
        // With the pivot on the left edge and a horizontal scale of 0, the bar grows from its left
        // end as its scale is animated towards 1.
        timelineBar.setPivotX(0);
        timelineBar.setScaleX(0);
        timelineBar.setImageResource(R.drawable.introscreen_animation_timeline);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(timelineBar.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(timelineLayer, timelineBar, 550, 3, 85, 410);

        ImageView timelineCircle = new ImageView(this);
        timelineCircle.setScaleX(0);
        timelineCircle.setScaleY(0);
        timelineCircle.setImageResource(R.drawable.introscreen_animation_timeline_circle);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(timelineCircle.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(timelineLayer, timelineCircle, 37, 37, 66.5, 393);

        RelativeLayout bubblesLayer = new RelativeLayout(this);
        placeViewAbsolute(movieLayer, bubblesLayer, 500, 183, 25, 74);

        ImageView bubble1 = new ImageView(this);
        // The MATRIX scale type is needed for setImageMatrix to take effect; other scale types
        // ignore the custom matrix.
        bubble1.setScaleType(ImageView.ScaleType.MATRIX);
        bubble1.setImageResource(R.drawable.introscreen_animation_bubble);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bubble1.getDrawable(), nativeAdaption.getAnimationColor());
        }

        // The cast requires the resource to load as a BitmapDrawable; any other drawable type
        // would throw a ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) bubble1.getDrawable()).getBitmap();

        final int oWidth = bitmap.getWidth();
        final int oHeight = bitmap.getHeight();
        final int bWidth = (int) (90 * scale);
        final int bHeight = (int) (90 * scale);

        // All ten bubbles use the same resource, so this one source rectangle from bubble1's
        // bitmap serves every matrix below.
        RectF source = new RectF(0, 0, oWidth, oHeight);
        RectF bigTarget = new RectF(0, 0, bWidth, bHeight);
        RectF mediumTarget = new RectF(0, 0, (int) (60 * scale), (int) (60 * scale));
        RectF smallTarget = new RectF(0, 0, (int) (40 * scale), (int) (40 * scale));

        Matrix matrix = bubble1.getImageMatrix();
        // CENTER keeps the aspect ratio while fitting the bitmap into the target; for example a
        // 180 by 180 bitmap at scale 1 is halved to fill the 90 by 90 target.
        matrix.setRectToRect(source, bigTarget, Matrix.ScaleToFit.CENTER);
        bubble1.setImageMatrix(matrix);

        // Every bubble is placed at y 190, past the 183 height of bubblesLayer, so each starts
        // outside the layer's area.
        placeViewAbsolute(bubblesLayer, bubble1, 90, 90, 100, 190);

        ImageView bubble2 = new ImageView(this);
        bubble2.setScaleType(ImageView.ScaleType.MATRIX);
        bubble2.setImageResource(R.drawable.introscreen_animation_bubble);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bubble2.getDrawable(), nativeAdaption.getAnimationColor());
        }
        matrix = bubble2.getImageMatrix();
        matrix.setRectToRect(source, bigTarget, Matrix.ScaleToFit.CENTER);
        bubble2.setImageMatrix(matrix);
        // A negative x puts this bubble to the left of the layer's edge.
        placeViewAbsolute(bubblesLayer, bubble2, 90, 90, -80, 190);

        ImageView bubble3 = new ImageView(this);
        bubble3.setScaleType(ImageView.ScaleType.MATRIX);
        bubble3.setImageResource(R.drawable.introscreen_animation_bubble);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bubble3.getDrawable(), nativeAdaption.getAnimationColor());
        }
        matrix = bubble3.getImageMatrix();
        matrix.setRectToRect(source, mediumTarget, Matrix.ScaleToFit.CENTER);
        bubble3.setImageMatrix(matrix);
        placeViewAbsolute(bubblesLayer, bubble3, 60, 60, 100, 190);

        ImageView bubble4 = new ImageView(this);
        bubble4.setScaleType(ImageView.ScaleType.MATRIX);
        bubble4.setImageResource(R.drawable.introscreen_animation_bubble);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bubble4.getDrawable(), nativeAdaption.getAnimationColor());
        }
        matrix = bubble4.getImageMatrix();
        matrix.setRectToRect(source, smallTarget, Matrix.ScaleToFit.CENTER);
        bubble4.setImageMatrix(matrix);
        placeViewAbsolute(bubblesLayer, bubble4, 40, 40, 300, 190);

        ImageView bubble5 = new ImageView(this);
        bubble5.setScaleType(ImageView.ScaleType.MATRIX);
        bubble5.setImageResource(R.drawable.introscreen_animation_bubble);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bubble5.getDrawable(), nativeAdaption.getAnimationColor());
        }
        matrix = bubble5.getImageMatrix();
        matrix.setRectToRect(source, mediumTarget, Matrix.ScaleToFit.CENTER);
        bubble5.setImageMatrix(matrix);
        placeViewAbsolute(bubblesLayer, bubble5, 60, 60, 400, 190);

        ImageView bubble6 = new ImageView(this);
        bubble6.setScaleType(ImageView.ScaleType.MATRIX);
        bubble6.setImageResource(R.drawable.introscreen_animation_bubble);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bubble6.getDrawable(), nativeAdaption.getAnimationColor());
        }
        matrix = bubble6.getImageMatrix();
        matrix.setRectToRect(source, smallTarget, Matrix.ScaleToFit.CENTER);
        bubble6.setImageMatrix(matrix);
        placeViewAbsolute(bubblesLayer, bubble6, 40, 40, 350, 190);

        ImageView bubble7 = new ImageView(this);
        bubble7.setScaleType(ImageView.ScaleType.MATRIX);
        bubble7.setImageResource(R.drawable.introscreen_animation_bubble);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bubble7.getDrawable(), nativeAdaption.getAnimationColor());
        }
        matrix = bubble7.getImageMatrix();
        matrix.setRectToRect(source, bigTarget, Matrix.ScaleToFit.CENTER);
        bubble7.setImageMatrix(matrix);
        placeViewAbsolute(bubblesLayer, bubble7, 90, 90, 80, 190);

        ImageView bubble8 = new ImageView(this);
        bubble8.setScaleType(ImageView.ScaleType.MATRIX);
        bubble8.setImageResource(R.drawable.introscreen_animation_bubble);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bubble8.getDrawable(), nativeAdaption.getAnimationColor());
        }
        matrix = bubble8.getImageMatrix();
        matrix.setRectToRect(source, bigTarget, Matrix.ScaleToFit.CENTER);
        bubble8.setImageMatrix(matrix);
        placeViewAbsolute(bubblesLayer, bubble8, 90, 90, 0, 190);

        ImageView bubble9 = new ImageView(this);
        bubble9.setScaleType(ImageView.ScaleType.MATRIX);
        bubble9.setImageResource(R.drawable.introscreen_animation_bubble);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bubble9.getDrawable(), nativeAdaption.getAnimationColor());
        }
        matrix = bubble9.getImageMatrix();
        matrix.setRectToRect(source, mediumTarget, Matrix.ScaleToFit.CENTER);
        bubble9.setImageMatrix(matrix);
        placeViewAbsolute(bubblesLayer, bubble9, 60, 60, 150, 190);

        ImageView bubble10 = new ImageView(this);
        bubble10.setScaleType(ImageView.ScaleType.MATRIX);
        bubble10.setImageResource(R.drawable.introscreen_animation_bubble);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(bubble10.getDrawable(), nativeAdaption.getAnimationColor());
        }
        matrix = bubble10.getImageMatrix();
        matrix.setRectToRect(source, mediumTarget, Matrix.ScaleToFit.CENTER);
        bubble10.setImageMatrix(matrix);
        placeViewAbsolute(bubblesLayer, bubble10, 60, 60, 400, 190);

        ImageView popEffect1 = new ImageView(this);
        popEffect1.setScaleX(0);
        popEffect1.setScaleY(0);
        popEffect1.setImageResource(R.drawable.introscreen_animation_bubble_pop);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(popEffect1.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(bubblesLayer, popEffect1, 67, 67, 263, 72);

        ImageView clickEffect1 = new ImageView(this);
        clickEffect1.setAlpha(0);
        clickEffect1.setImageResource(R.drawable.introscreen_animation_click_effect);
        placeViewAbsolute(bubblesLayer, clickEffect1, 50, 35, 274, 93);

        ImageView popEffect2 = new ImageView(this);
        popEffect2.setScaleX(0);
        popEffect2.setScaleY(0);
        popEffect2.setImageResource(R.drawable.introscreen_animation_bubble_pop);
        if(nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(popEffect2.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(bubblesLayer, popEffect2, 67, 67, 322, 21);

        ImageView clickEffect2 = new ImageView(this);
        clickEffect2.setAlpha(0);
        clickEffect2.setImageResource(R.drawable.introscreen_animation_click_effect);
        placeViewAbsolute(bubblesLayer, clickEffect2, 50, 35, 332, 30);


        ImageView hand = new ImageView(this);
        hand.setAlpha(0);
        hand.setImageResource(R.drawable.introscreen_animation_hand);
        // The hand is placed on timelineLayer, not on the movie layer, so it is not affected by
        // movieLayer's alpha.
        placeViewAbsolute(timelineLayer, hand, 78, 90, 450, 350);

        // All intro views start hidden or at zero scale. The listener reveals them over time, so
        // the order of these arguments must match what IntroAnimationListener expects.
        runTimedAnimation(1000, new IntroAnimationListener(this,movieLayer, playIcon, timelineBar, timelineCircle,
                bubble1, bubble2, bubble3, bubble4, bubble5, bubble6, bubble7, bubble8, bubble9, bubble10, hand,
                popEffect1, clickEffect1, popEffect2, clickEffect2));

        // The play button and logo are added after the animation setup, so they sit on top of the
        // demo views.
        addPlayButton(rootLayout, isPortrait, false);

        addLogo(rootLayout, isPortrait);
    }

    /**
     * Replaces the intro with the game screen: a full-screen video from the cache, a progress
     * strip along the bottom, the empty bubble layer and an optional skip button.
     */
    @Override
    protected void onIntroStarted() {

        // The game layout uses landscape coordinates, so the scale below is computed for landscape
        // whatever the current orientation is.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        DisplayScale displayScale = DisplayUtils.computeScale(this, false);
        scale = displayScale.scale;

        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        // Setting a new content view drops every intro view, so rootLayout has to be looked up
        // again.
        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        rootLayout.setBackgroundColor(Color.BLACK);

        String mediaUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
        // The cache file name is the MD5 hash of the media URL plus ".wag"; onDebriefShown builds
        // the same path to play the same file as the endcard.
        String videoPath = FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(mediaUrl) + ".wag";

        gameVideo = new VideoView(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(params);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        gameVideo.setLayoutParams(layoutParams);

        frameLayout.addView(gameVideo);
        rootLayout.addView(frameLayout);

        gameVideo.setVideoURI(Uri.parse(videoPath));
        gameVideo.setOnErrorListener(new VideoErrorListener(this));
        // Bubble setup waits until the video is prepared; resumeGameVideo may later replace this
        // listener with VideoResumeListener.
        gameVideo.setOnPreparedListener(new VideoBubbleSetupListener(this));
        gameVideo.setOnCompletionListener(new VideoCompletionListener(this));

        RelativeLayout progressLayer = new RelativeLayout(this);
        progressLayer.setBackgroundResource(R.color.com_dordezo_black_overlay_video);
        // Width 1280 plus both horizontal offsets, starting at minus offsetX, makes the strip span
        // the side margins as well as the 1280 wide area.
        placeView(rootLayout, progressLayer, 1280 + (offsetX * 2), 30, 0 - offsetX, 690 + offsetY);

        progressBar = new ImageView(this);
        progressBar.setBackgroundColor(Color.parseColor("#FF8798f0"));
        // 1256 wide at x 12 leaves a 12 unit margin on each side of the 1280 wide area;
        // setProgressWidth later resizes it from this full width.
        placeView(rootLayout, progressBar, 1256, 6, 12, 702);

        bubbleLayer = new RelativeLayout(this);
        RelativeLayout.LayoutParams bubbleLayerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bubbleLayer.setLayoutParams(bubbleLayerParams);
        // Added after the video and the progress bar, so bubbles are drawn above both.
        rootLayout.addView(bubbleLayer);

        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, createSkipButton(), 40, 40, 1200, 20);
        }
    }

    /**
     * Animates from 0 to 1 linearly and passes each value to AdProgressListener; after a resume
     * the animation restarts from 0 over the remaining time.
     */
    final void startProgressAnimation() {
        progressAnimator = ValueAnimator.ofFloat(0.0f,1.0f);
        // The duration covers only the part of the video still to play. pausePosition is set on
        // pause, so after a resume the bar finishes as the video ends. If videoDuration is less
        // than pausePosition, the duration would be negative and ValueAnimator rejects it.
        progressAnimator.setDuration(videoDuration - pausePosition);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new AdProgressListener(this));
        progressAnimator.start();
    }

    /**
     * Sets the bar's pixel width directly, bypassing placeView, so scale is applied here; for
     * example scale 1.5 and value 0.5 give 942 pixels.
     */
    void setProgressWidth(double playbackValue) {

        int width = (int) (scale * 1256 * playbackValue);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        lp.width = width;

        progressBar.setLayoutParams(lp);

    }

    /**
     * Runs an integer count from startFrame to endFrame minus 1 after a 500 ms delay, handing each
     * value to BubbleAnimationListener.
     */
    final void startCountAnimation() {

        countAnimator = ValueAnimator.ofInt(startFrame, endFrame - 1);
        countAnimator.setStartDelay(500);

        // Three seconds per step; for example startFrame 0 and endFrame 5 animate the values 0 to
        // 4 over 15000 ms.
        countAnimator.setDuration((endFrame - startFrame) * 3000);
        countAnimator.setInterpolator(new LinearInterpolator());

        countAnimator.addUpdateListener(new BubbleAnimationListener(this));
        countAnimator.start();
    }

    /**
     * Creates a 120 by 120 image for the bubble at the given index of bubbles, places it at that
     * bubble's stored position, marks it selected and starts its movement.
     */
    void addBubbleView(final int bubble) {

        ImageView bubbleImage = new ImageView(this);

        bubbleImage.setImageResource(R.drawable.game_bubbleblaster_image);

        BubbleAnimator bubbleAnimator = bubbles.get(bubble);

        placeView(bubbleLayer, bubbleImage, 120,120, bubbleAnimator.getPosX(), bubbleAnimator.getPosY());

        bubbleAnimator.setSelected(true);
        // The offsets and scale are passed on so that moveBubble can position the image in the
        // same way as the layout.
        bubbleAnimator.moveBubble(bubbleImage, offsetX, offsetY, scale);
    }

    /**
     * Shows the result overlay once: counts touched bubbles, decides pass or fail, looks up what
     * share of players did at least as well, and schedules the debrief.
     */
    @Override
    protected void onEvaluationShown() {
        if (!evaluationShown) {

            evaluationShown = true;

            RelativeLayout blackOverlayLayer = new RelativeLayout(BubbleBlasterGameActivity.this);
            blackOverlayLayer.setBackgroundResource(R.color.com_dordezo_black_overlay);
            blackOverlayLayer.setOnClickListener(new OverlayClickListener(this));

            // Width 1280 and height 720 plus both offsets, starting at minus the offsets, make the
            // overlay cover the margins as well as the play area.
            placeView(rootLayout, blackOverlayLayer,  1280 + (offsetX * 2), 720 + (offsetY * 2), 0 - offsetX, 0 - offsetY);


            for(int i=0; i<bubbles.size(); i++) {
                if(bubbles.get(i).getTouched()) {
                    // bubblesPopped is only counted here, and evaluationShown keeps this block to
                    // a single run, so the count is never doubled. onDebriefShown relies on this
                    // count, so this method must run first.
                    bubblesPopped++;
                }
            }

            // The pass mark is a fifth of the bubbles rounded up; for example 12 bubbles give
            // ceil(2.4) = 3.
            final int passedBubbles = (int) Math.ceil(bubbles.size() / 5.0);
            // Raises a zero pass mark to 1 whenever there is at least one bubble.
            final int passedBubblesFix = passedBubbles == 0 && bubbles.size() > 0 ? 1: passedBubbles;

            Double[] distribution = gameEntry.response.getGameAnswerDistribution();
            log.debug("distribution length " + distribution.length);

            final int index;
            // The popped share on a 0 to 10 scale; for example 7 of 12 gives 5.83, rounded to 6.
            // With no bubbles 0.0/0 is NaN, which Math.round turns into 0.
            final double percentageOfBubbles = ((double)bubblesPopped / bubbles.size()) * 10.0;
            log.debug("percentageOfBubbles " + percentageOfBubbles);
            final int percentageInTens = (int) Math.round(percentageOfBubbles);
            log.debug("percentageInTens " + percentageInTens);
            log.debug("index " + percentageInTens);
            final boolean passed = bubblesPopped >= passedBubblesFix;
            // Since bubblesPopped never exceeds the number of bubbles, the index stays between 0
            // and 10.
            index = percentageInTens >= 0 ? percentageInTens : 0;

            double percentageOfPlayers = 0;

            // Sums the distribution entries from index up to 10, so the distribution needs at
            // least 11 entries; index 6, for example, adds entries 10, 9, 8, 7 and 6.
            for(int i=10; i>=index; i--) {
                percentageOfPlayers += distribution[i];
            }

            // The summed share is turned into a whole percentage, and anything that rounds below
            // 1, such as 0.004 giving 0, is reported as 1.
            int percentile = (int) Math.round(percentageOfPlayers * 100);

            if(percentile < 1) {
                percentile = 1;
            }

            // The string resource takes three format arguments in this order: bubbles popped,
            // total bubbles, percentile.
            final String debriefText = String.format(getResources().getString(R.string.bubbleBlasterGameDebriefText), bubblesPopped, bubbles.size(), percentile);

            addEvaluationResult(blackOverlayLayer, passed, debriefText, false);

            // After 2000 ms DebriefDelayListener takes over from the overlay.
            runTimedAnimation(2000, new DebriefDelayListener(this));
        }
    }

    /**
     * Shows the endcard once: sends the game result, then builds a screen with the video replayed
     * from the cache, a footer, an action button, the logo and click handling.
     */
    @Override
    protected void onDebriefShown() {
        if (!endcardShown) {
            endcardShown = true;


            // Replaces the game screen, so every previously added view, the overlay included, is
            // dropped.
            setContentView(R.layout.com_dordezo_empty_layout);


            GameResultDto gameResultDto = gameEntry.response.getGameResultDto();
            gameResultDto.setCanceled(false);
            BlockGameAnswerDto blockGameAnswerDto = new BlockGameAnswerDto();
            blockGameAnswerDto.setTotal(bubbles.size());
            blockGameAnswerDto.setCorrect(bubblesPopped);
            // Bubbles that were not popped count as failed, so correct plus failed always equals
            // the total.
            blockGameAnswerDto.setFailed(bubbles.size() - bubblesPopped);
            gameResultDto.setGameAnswerDto(blockGameAnswerDto);

            double score = 0.0;

            // With no bubbles the score stays 0.0 instead of dividing by zero.
            if(bubbles.size() > 0) {
                score = (double) bubblesPopped / (double) bubbles.size();
            }

            gameResultDto.setScore(score);

            sendEvaluateRequest(gameResultDto);

            // Has to be looked up after the setContentView above, because the old root belongs to
            // the dropped layout.
            rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

            applyIntroStyle(rootLayout, false, false);

            addDebriefSkipButton(true,false);

            endcardVideo = new VideoView(this);

            // 678 wide at x 301 centres the video on the 1280 wide layout, since 301 + 339 = 640.
            placeView(rootLayout, endcardVideo, 678, 380, 301,80);

            String mediaUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
            String videoPath = FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(mediaUrl) + ".wag";

            endcardVideo.setVideoURI(Uri.parse(videoPath));
            endcardVideo.setOnPreparedListener(new EndcardPreparedListener(this));

            endcardVideo.setOnCompletionListener(new EndcardCompletionListener(this));
            // Playback is requested right away; EndcardPreparedListener is attached above so it is
            // in place before preparation finishes.
            endcardVideo.start();

            RelativeLayout bottomLayer = new RelativeLayout(this);
            if(nativeAdaption.getEndcardFooterColorResourceId() != 0) {
                bottomLayer.setBackgroundResource(nativeAdaption.getEndcardFooterColorResourceId());
            } else {
                bottomLayer.setBackgroundResource(R.color.com_dordezo_white);
            }
            // Starting at y 461 with a height of 259 plus offsetY, the footer reaches the bottom
            // of the 720 high area and covers the bottom margin too.
            placeView(rootLayout, bottomLayer,  1280 + (offsetX * 2), 259 + offsetY, 0 - offsetX, 461);

            final GameButton communityButton = new GameButton(this, fontName);
            if(nativeAdaption.getEndcardButtonStandard() != 0) {
                communityButton.setBackgroundResource(nativeAdaption.getEndcardButtonStandard());
            } else {
                communityButton.setBackgroundResource(R.drawable.debrief_community_button_default);
            }
            communityButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(50 * scale));
            communityButton.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_white));

            communityButton.setGravity(Gravity.CENTER);

            // The button label depends on the banner's after-game screen: Download for an app
            // download target, More otherwise.
            if(gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getAppScreen() == AfterGameScreen.APP_DOWNLOAD) {
                communityButton.setText(R.string.download);
            } else {
                communityButton.setText(R.string.more);
            }

            // The chosen label is upper-cased using the default locale.
            communityButton.setText(communityButton.getText().toString().toUpperCase());

            setTouchScaleEffect(communityButton);

            // With game info present, addGameInfo handles the button; otherwise it is centred at x
            // 443, since 443 + 197 = 640.
            if(gameEntry.response.getGameDto().getGameInfoDto() != null) {
                addGameInfo(communityButton, false);
            } else {

                placeView(rootLayout, communityButton, 394, 128, 443,497);
            }

            final ImageView logoView = new ImageView(this);
            if(nativeAdaption.isDordezoLogoWhite()) {
                logoView.setImageResource(R.drawable.introscreen_image_dordezo_logo_light);
            } else {
                logoView.setImageResource(R.drawable.introscreen_image_dordezo_logo);
            }
            // 165 wide at x 557.5 centres the logo, since 557.5 + 82.5 = 640.
            placeView(rootLayout, logoView, 165, 22, 557.5,678);


            // A one-element array gives both listeners a shared, mutable flag; both receive the
            // same array.
            final boolean[] clicked = new boolean[1];


            // redirect when the video is touched or the button is clicked
            if(bannerEvents != null && !bannerEvents.isEmpty()) {

                // Listeners are attached only when banner events exist; otherwise touching the
                // video or pressing the button does nothing here.
                final EndcardTouchListener clickListener = new EndcardTouchListener(this, clicked);

                endcardVideo.setOnTouchListener(clickListener);

                communityButton.setOnClickListener(new BannerClickListener(this, clicked));
            }
        }
    }

    /**
     * Records the playback position before pausing so that startProgressAnimation can later run
     * only over the remaining time.
     */
    private void pauseGameVideo() {

        pausePosition = gameVideo.getCurrentPosition();
        gamePlayer.pause();
        log.debug("stopPosition " + pausePosition);

        // Listeners are removed before cancel so the cancel raises no cancel or end callbacks; the
        // animator is then dropped and rebuilt on resume.
        if(progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * Restarts the player and a new progress animation; if either throws, resumption is handed to
     * VideoResumeListener, which then runs when the video view is prepared.
     */
    private void resumeGameVideo() {

        try {
            gamePlayer.start();
            startProgressAnimation();
        } catch(Exception e) {
            // This replaces the prepared listener set in onIntroStarted, so
            // VideoBubbleSetupListener no longer receives later prepare events.
            gameVideo.setOnPreparedListener(new VideoResumeListener(this));
        }
    }

    private void pauseEndcardVideo() {
        endcardPlayer.pause();
    }

    /**
     * As with the game video, a failed start leaves the restart to EndcardResumeListener once the
     * endcard video is prepared.
     */
    private void resumeEndcardVideo() {
        try {
            endcardPlayer.start();
        } catch(Exception e) {
            endcardVideo.setOnPreparedListener(new EndcardResumeListener(this));
        }
    }

    /**
     * Pauses the game video only when it is playing, reporting the pause first; the endcard is
     * paused whenever it exists.
     */
    @Override
    protected void onPause() {
        log.debug("onPause");

        super.onPause();

        try {
            if (gameVideo != null && gameVideo.isPlaying()) {
                firePausedEvent();
                pauseGameVideo();
            }
            if(endcardVideo != null) {
                pauseEndcardVideo();
            }
        } catch(Exception x) {
            log.error("couldn't stop video", x);
        }
    }

    /**
     * Resumes the game video whenever it exists and is not playing, reporting the resume first;
     * the endcard is restarted whenever it exists, and failures are only logged.
     */
    @Override
    protected void onResume() {
        log.debug("onResume");

        super.onResume();
        try {
            if (gameVideo != null && !gameVideo.isPlaying()) {
                fireResumeEvent();
                resumeGameVideo();
            }

            if(endcardVideo != null) {
                resumeEndcardVideo();
            }
        } catch(Exception x) {
            log.error("couldn't resume video", x);
        }
    }
}
