/*
 * Runs one spot game from intro to debrief. onIntroLayout draws the question screen, and
 * onIntroStarted replaces it with a landscape video screen. The video's prepared listener starts
 * the player and startProgressAnimation, and its completion listener calls buildAnswerButtons. An
 * answer leads to onEvaluationShown, which calls displayDebrief after 2000 ms, and so to
 * onDebriefShown, where the result is filled in and sent. onPause and onResume share pausePosition
 * with the prepared listener and startProgressAnimation, so a paused spot and its countdown
 * continue from the same millisecond. The flags evaluationShown and resultSubmitted make the last
 * two steps run at most once.
 */
package com.dordezo.androidsdk.game.spotgame;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.R;
import com.dordezo.androidsdk.entities.DisplayScale;
import com.dordezo.androidsdk.game.AbstractGameActivity;
import com.dordezo.androidsdk.interfaces.CompleteListener;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.util.ArrayUtils;
import com.dordezo.androidsdk.util.BitmapUtils;
import com.dordezo.androidsdk.util.DisplayUtils;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.androidsdk.widget.TitleTextView;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;
import com.dordezo.wap.dto.sdk.entities.QuestionAnswerDto;
import com.dordezo.wap.dto.sdk.entities.QuestionGameAnswerDto;
import com.dordezo.wap.dto.sdk.entities.SpotGameDto;

import java.util.List;

/**
 * Spot game screen: the intro shows the question to keep in mind, the video spot then plays in
 * landscape with a countdown and its tracking events, four shuffled answers follow, then an
 * evaluation overlay and a debrief that submits the chosen answer.
 */
public class SpotGameActivity extends AbstractGameActivity {
    static final Logger logger = new Logger(SpotGameActivity.class.getSimpleName());
    VideoView videoView;
    MediaPlayer videoPlayer;
    /**
     * Length of the spot in milliseconds, read from the player when it is prepared;
     * startProgressAnimation subtracts pausePosition from it to time the countdown.
     */
    int videoDuration;
    /**
     * Player position in milliseconds saved by onPause; zero means never paused, and the prepared
     * listener and onResume act on it only when it is positive.
     */
    private int pausePosition;
    ValueAnimator progressAnimator;
    /**
     * Set only once countdownText and countdownBar exist, and cleared by buildAnswerButtons when
     * the answer screen replaces them, since updateCountdown dereferences both views.
     */
    boolean showCountdown = false;
    private TitleTextView countdownText;
    private ImageView countdownBar;
    QuestionAnswerDto selectedAnswer;
    boolean answeredCorrectly = false;
    private boolean evaluationShown = false;
    private boolean resultSubmitted = false;

    @Override
    protected void onIntroLayout(boolean isPortrait) {
        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        // The intro is laid out for the orientation it was given; onIntroStarted recomputes scale
        // and offsets for landscape afterwards.
        DisplayScale displayScale = DisplayUtils.computeScale(this, isPortrait);
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;
        applyIntroStyle(rootLayout, true, isPortrait);
        addSkipButton(rootLayout, isPortrait);

        TitleTextView titleTextView = new TitleTextView(this, fontName);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (100 * scale));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(textColor);
        titleTextView.setText(R.string.spotGameTitle);

        TitleTextView infoTextView = new TitleTextView(this, "RobotoCondensed-Bold");
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (30 * scale));
        infoTextView.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_explanation_font_color));
        infoTextView.setGravity(Gravity.CENTER);
        infoTextView.setText(R.string.spotGameDescription);

        TitleTextView questionText = new TitleTextView(this, fontName);
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (45 * scale));
        questionText.setGravity(Gravity.CENTER);
        questionText.setMaxLines(3);
        questionText.setTextColor(textColor);
        // The cast expects the game DTO to be a SpotGameDto, and any other type throws
        // ClassCastException here; the same caption is shown again above the answers.
        questionText.setText(((SpotGameDto) gameEntry.response.getGameDto()).getQuestion().getCaption());
        if (nativeAdaption.isTextShadowEnabled()) {
            questionText.setShadowLayer(1f, 3f, 3f, Color.BLACK);
        }
        // Each box is centred horizontally: in portrait the widths plus left positions add up to
        // 720, such as 40 + 640 + 40, and in landscape to 1280, such as 170 + 940 + 170.
        if (isPortrait) {
            placeView(rootLayout, titleTextView, 640, 120, 40, 170);
            placeView(rootLayout, infoTextView, 640, 60, 40, 380);
            placeView(rootLayout, questionText, 660, 180, 30, 460);
        } else {
            placeView(rootLayout, titleTextView, 640, 120, 320, 60);
            placeView(rootLayout, infoTextView, 640, 60, 320, 200);
            placeView(rootLayout, questionText, 940, 180, 170, 280);
        }
        addPlayButton(rootLayout, isPortrait, false);
        addLogo(rootLayout, isPortrait);
    }

    @Override
    protected void onIntroStarted() {
        // The spot plays in landscape, so the scale is computed for landscape whatever the intro
        // used.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        DisplayScale displayScale = DisplayUtils.computeScale(this, false);
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;
        // Replaces the intro views with a black screen, so the area around the video shows black.
        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        rootLayout.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
        rootLayout.addView(videoView);
        // Each prepare hands over a player that is stored in videoPlayer for onPause and onResume,
        // and startProgressAnimation then times the countdown from the same pausePosition the
        // player seeks to.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoPlayer = mp;
                videoDuration = mp.getDuration();
                // After an interruption the player is prepared again and continues where it was.
                if (pausePosition > 0) {
                    mp.seekTo(pausePosition);
                }
                mp.start();
                startProgressAnimation();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                fireDisplayFinishedEvent();
                // Stops the countdown animation so it does not keep updating views that
                // buildAnswerButtons is about to remove.
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                // Nulling videoView marks the spot as finished, so onPause and onResume no longer
                // pause or restart the player.
                videoView = null;
                buildAnswerButtons();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fireNotDisplayableEvent();
                exitWithError();
                // Handled, so the completion listener does not run as well.
                return true;
            }
        });

        countdownBar = new ImageView(this);
        countdownBar.setBackgroundResource(nativeAdaption.getCounterColorResourceId() != 0
                ? nativeAdaption.getCounterColorResourceId() : R.color.com_dordezo_counter_color);
        // The bar spans the whole screen width including both side offsets, 8 high along the
        // bottom at 712 of 720; updateCountdown shortens the same width in pixels.
        placeView(rootLayout, countdownBar, 1280 + 2 * offsetX, 8, -offsetX, 712);
        countdownText = new TitleTextView(this, fontName);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (40 * scale));
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setShadowLayer(1f, 3f, 3f, Color.BLACK);
        placeView(rootLayout, countdownText, 80, 60, 20, 20);
        showCountdown = true;
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, createSkipButton(), 40, 40, 1200, 20);
        }

        // The spot is read from the cache file named by the MD5 of its URL with the ".wag" suffix;
        // the logo in onDebriefShown is found the same way.
        String mediaUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
        videoView.setVideoURI(Uri.parse(FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(mediaUrl) + ".wag"));
    }

    /**
     * Runs for the part of the spot still to play; AdProgressListener fires the tracking events
     * and drives the countdown on each frame.
     */
    final void startProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Only the remaining part is timed: a 30000 ms spot paused at 12000 ms gives an 18000 ms
        // animation, and Math.max keeps the duration from going negative if the saved position
        // passes the reported length.
        progressAnimator.setDuration(Math.max(0, videoDuration - pausePosition));
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new AdProgressListener(this));
        progressAnimator.start();
    }

    /**
     * Shows the seconds left, rounded up, and shortens the bar to the part still to play.
     */
    final void updateCountdown(int remainingMillis, double progress) {
        // Adding 999 before the integer division rounds up: 1500 ms shows 2, 1000 shows 1, and
        // only 0 shows 0.
        countdownText.setText(String.valueOf((remainingMillis + 999) / 1000));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countdownBar.getLayoutParams();
        // Example: progress 0.25 with offsetX 0 and scale 1.5 gives 1280 * 1.5 * 0.75 = 1440
        // pixels.
        params.width = (int) ((1280 + 2 * offsetX) * scale * (1 - progress));
        countdownBar.setLayoutParams(params);
    }

    /**
     * Called by the completion listener once the spot ends; it builds a fresh content view, so the
     * video and countdown views are gone afterwards.
     */
    final void buildAnswerButtons() {
        showCountdown = false;
        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        applyIntroStyle(rootLayout, false, false);

        TitleTextView question = new TitleTextView(this, fontName);
        question.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (49 * scale));
        question.setGravity(Gravity.CENTER);
        question.setTextColor(textColor);
        question.setText(((SpotGameDto) gameEntry.response.getGameDto()).getQuestion().getCaption());
        if (nativeAdaption.isTextShadowEnabled()) {
            question.setShadowLayer(1f, 3f, 3f, Color.BLACK);
        }
        placeView(rootLayout, question, 1200, 80, 40, 160);

        // Four answers are expected; the button in slot i shows answer indices[i].
        List<QuestionAnswerDto> answers = ((SpotGameDto) gameEntry.response.getGameDto()).getQuestion().getPossibleAnswers();
        int[] indices = {0, 1, 2, 3};
        // AnswerClickListener receives the same shuffled array, so it can map a button's slot back
        // to the answer it shows.
        ArrayUtils.shuffle(indices);
        AnswerClickListener listener = new AnswerClickListener(this, answers, indices);
        for (int i = 0; i < indices.length; i++) {
            Button button = new Button(this);
            if (nativeAdaption.getGameAnswerButton() != 0) {
                button.setBackgroundResource(nativeAdaption.getGameAnswerButton());
            } else {
                button.setBackgroundResource(R.drawable.game_spot_answer_default);
            }
            setTouchScaleEffect(button);
            button.setTag(String.valueOf(i));
            button.setOnClickListener(listener);
            // Two columns 610 apart and two rows 170 apart: slot 0 at 60,360, slot 1 at 670,360,
            // slot 2 at 60,530 and slot 3 at 670,530.
            placeView(rootLayout, button, 550, 110, 60 + 610 * (i % 2), 360 + 170 * (i / 2));

            TitleTextView caption = new TitleTextView(this, fontName);
            caption.setMaxLines(2);
            caption.setGravity(Gravity.CENTER);
            caption.setText(answers.get(indices[i]).getCaption());
            caption.setTextColor(textColor);
            caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (50 * scale));
            // The caption sits 25 in from the button's left and 5 below its top, 500 wide inside
            // the 550-wide button.
            placeView(rootLayout, caption, 500, 100, 85 + 610 * (i % 2), 365 + 170 * (i / 2));
        }
    }

    final void finishQuestion() {
        displayEvaluation();
    }

    @Override
    protected void onEvaluationShown() {
        // Runs once, even if a second answer was clicked within the delay.
        if (evaluationShown) {
            return;
        }
        evaluationShown = true;
        RelativeLayout evaluateLayout = new RelativeLayout(this);
        evaluateLayout.setBackgroundResource(R.color.com_dordezo_black_overlay);
        // Takes the clicks so the answers below stay untouched.
        evaluateLayout.setClickable(true);
        // The overlay covers the full screen including the offset margins on every side, like the
        // countdown bar.
        placeView(rootLayout, evaluateLayout, 1280 + offsetX * 2, 720 + offsetY * 2, -offsetX, -offsetY);

        String evaluationText;
        if (answeredCorrectly) {
            // Index 10 of the distribution is the share of correct answers, shown as at least 1.
            int correctPercentage = (int) Math.round(gameEntry.response.getGameAnswerDistribution()[10] * 100);
            // Example: a share of 0.257 shows 26, while 0.004 rounds to 0 and is shown as 1.
            evaluationText = String.format(getResources().getString(R.string.rubberGameDebriefTextCorrect), Math.max(correctPercentage, 1));
        } else {
            evaluationText = getResources().getString(R.string.rubberGameDebriefTextFaulty);
        }
        addEvaluationResult(evaluateLayout, answeredCorrectly, evaluationText, false);
        // The evaluation stays on screen for 2000 ms before the debrief is opened.
        runTimedAnimation(2000, new CompleteListener() {
            @Override
            public void onComplete(String result) {
                displayDebrief();
            }
        });
    }

    @Override
    protected void onDebriefShown() {
        // Keeps the result from being filled in and sent a second time if the debrief is shown
        // again.
        if (resultSubmitted) {
            return;
        }
        resultSubmitted = true;
        // The content view is replaced before rootLayout is looked up again, so rootLayout refers
        // to the new debrief screen.
        setContentView(R.layout.com_dordezo_empty_layout);
        GameResultDto result = gameEntry.response.getGameResultDto();
        result.setCanceled(false);
        QuestionGameAnswerDto answerDto = new QuestionGameAnswerDto();
        answerDto.setAnswer(selectedAnswer);
        result.setGameAnswerDto(answerDto);
        // The score is all or nothing: 1.0 for a correct answer, otherwise 0.0.
        result.setScore(answeredCorrectly ? 1.0 : 0.0);
        sendEvaluateRequest(result);

        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        applyIntroStyle(rootLayout, false, false);
        String logoUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getLogoUrl();
        // The logo is decoded and sampled to the pixel size of the 1280 by 720 layout at the
        // current scale.
        Bitmap logoBitmap = BitmapUtils.decodeSampled(FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(logoUrl) + ".wag", (int) (1280 * scale), (int) (720 * scale));
        ImageView logoView = new ImageView(this);
        logoView.setImageBitmap(logoBitmap);
        placeView(rootLayout, logoView, 1280, 720, 0, 0);
        addDebriefSkipButton(true, true);
        if (bannerEvents != null && !bannerEvents.isEmpty()) {
            // A fresh one-element array holds the clicked flag that BannerRedirectListener uses;
            // without banner events the screen gets no click listener.
            rootLayout.setOnClickListener(new BannerClickListener(this, new boolean[1]));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoPlayer is set only in the prepared listener, which also starts progressAnimator, so
        // progressAnimator is not null while the player is playing.
        if (videoView != null && videoPlayer != null && videoPlayer.isPlaying()) {
            firePausedEvent();
            // The position is saved before pausing, so onResume and a later prepare continue from
            // this point.
            pausePosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
            progressAnimator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tests pausePosition rather than isPlaying, so only a pause saved by onPause restarts the
        // spot.
        if (videoView != null && pausePosition > 0) {
            fireResumeEvent();
            try {
                videoPlayer.start();
                startProgressAnimation();
            } catch (IllegalStateException e) {
                // The player went with the video surface; the prepared listener continues at
                // pausePosition once the video view has prepared a new one.
                logger.debug("video player not ready, waiting for prepare");
            }
        }
    }
}
