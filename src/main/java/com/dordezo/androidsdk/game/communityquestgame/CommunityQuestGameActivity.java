/*
 * Runs a two-answer community poll game: an intro screen asks a question, then a full-screen
 * landscape video plays, and a results screen shows a share figure beside a looping, muted copy of
 * the same video. The chosen answer index is held in selectedAnswer from the answer click until
 * onDebriefShown turns it into the answer, the score and the distribution lookup. During playback,
 * startProgressAnimation polls the player on each frame, sends each tracking event at most once
 * and drives the timer and progress dot when the overlay is shown. onPause and onResume keep the
 * game video and the end card video in step with the activity lifecycle, resuming from
 * pausePosition.
 */
package com.dordezo.androidsdk.game.communityquestgame;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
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
import com.dordezo.androidsdk.service.AdEventDispatcher;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.util.DisplayUtils;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.entities.CommunityQuestGameDto;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;
import com.dordezo.wap.dto.sdk.entities.QuestionGameAnswerDto;
import com.dordezo.wap.entities.match.AfterGameScreen;

public class CommunityQuestGameActivity extends AbstractGameActivity
{
    final static Logger logger = new Logger(CommunityQuestGameActivity.class.getSimpleName());

    /**
     * Full-screen view for the game video, created in onIntroStarted; it stays null on the intro
     * screen, which onResume and onPause rely on.
     */
    VideoView gameVideo;

    /**
     * Looping end card view, created in onDebriefShown; null until then.
     */
    VideoView endcardVideo;

    /**
     * Per-frame poller for the game video; nulled whenever it is cancelled so that isRunning
     * checks cannot touch a discarded animator.
     */
    ValueAnimator progressAnimator;

    ValueAnimator dismissAnimator;

    /**
     * Progress dot on the bottom bar, moved by updateProgress through its left margin.
     */
    private ImageView timebarCircle;

    private TitleTextView timerLabel;

    /**
     * True only between buildVideoOverlay and removeVideoOverlay, and guards updateProgress, whose
     * views belong to the overlay.
     */
    boolean overlayShown = false;

    private RelativeLayout videoOverlay;

    /**
     * Length of the game video in milliseconds, used as the denominator for every progress ratio
     * and as the base for the progress animator's duration.
     */
    int videoDuration;

    /**
     * Index of the chosen answer: -1 until an answer button is clicked, then 0 or 1 from the
     * button tag.
     */
    int selectedAnswer;

    /**
     * Player behind gameVideo; the pause, resume and polling code call it directly, so it must be
     * set before any of them runs.
     */
    MediaPlayer gamePlayer;

    MediaPlayer endcardPlayer;

    /**
     * Position in milliseconds at which the game video was last paused; the next progress
     * animation lasts only for the rest of the video.
     */
    int pausePosition;

    /**
     * Builds the intro screen. Its title and explanation are placed for the given orientation, two
     * figures start hidden, and a question sits above two answer buttons; choosing one records the
     * index and ends the intro.
     */
    @Override
    protected void onIntroLayout(boolean isPortrait)
    {

        setContentView(R.layout.com_dordezo_empty_layout);

        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        // Reset so that a recreated intro never carries an answer over from an earlier run.
        selectedAnswer = -1;

        DisplayScale displayScale = DisplayUtils.computeScale(this, isPortrait);

        // The scale and the letterbox offsets must be set before any placeView call below, because
        // they size and position every view.
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        applyIntroStyle(rootLayout, true, isPortrait);


        // Titel
        TitleTextView title = new TitleTextView(this, fontName);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (100 * scale));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setText(R.string.communityGameTitle);
        if (isPortrait) {
            title.setLines(2);
            placeView(rootLayout, title, 640, 240, 40, 120);
        } else {
            placeView(rootLayout, title, 640, 120, 320, 60);
        }

        addSkipButton(rootLayout, isPortrait);

        // Wrapper für Figuren
        RelativeLayout figureWrapper = new RelativeLayout(this);
        if (isPortrait) {
            placeView(rootLayout, figureWrapper, 720, 300, 0, 360);
        } else {
            placeView(rootLayout, figureWrapper, 720, 480, 40, 170);
        }

        // Figur A
        ImageView figureA = new ImageView(this);
        // Both figures start at scale zero and grow around their pivots. For figure A, (26, 200)
        // on a 206×200 view sits at the bottom-left; for figure B, (99, 124) on a 130×124 view
        // sits on the bottom edge.
        figureA.setPivotX((float) (scale * 26));
        figureA.setPivotY((float) (scale * 200));
        figureA.setScaleX(0f);
        figureA.setScaleY(0f);
        figureA.setImageResource(R.drawable.introscreen_animation_community_a);
        // An animation colour of zero means no custom colour, so the drawable keeps its own
        // colours.
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(figureA.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(figureWrapper, figureA, 206, 200, 240, 60);



        // Figur B
        ImageView figureB = new ImageView(this);
        figureB.setPivotX((float) (scale * 99));
        figureB.setPivotY((float) (scale * 124));
        figureB.setScaleX(0f);
        figureB.setScaleY(0f);
        figureB.setImageResource(R.drawable.introscreen_animation_community_b);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(figureB.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(figureWrapper, figureB, 130, 124, 390, 150);

        // Erklärungstext
        TitleTextView explanation = new TitleTextView(this, "RobotoCondensed-Bold");
        explanation.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (30 * scale));
        explanation.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_explanation_font_color));
        explanation.setText(R.string.communityGameDescription);
        if (isPortrait) {
            explanation.setGravity(Gravity.CENTER);
            placeView(rootLayout, explanation, 360, 60, 180, 674);
        } else {
            explanation.setGravity(Gravity.START);
            placeView(rootLayout, explanation, 360, 60, 692, 280);
        }

        // Frage
        TitleTextView question = new TitleTextView(this, fontName);
        question.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (45 * scale));
        question.setGravity(Gravity.CENTER);
        question.setLines(2);
        question.setTextColor(textColor);
        // The game DTO is cast to the community quest type; the same cast is repeated wherever the
        // question or its answers are read.
        question.setText(((CommunityQuestGameDto) gameEntry.response.getGameDto()).getQuestion().getCaption());
        if (nativeAdaption.isTextShadowEnabled()) {
            question.setShadowLayer(1f, 3f, 3f, 0xff000000);
        }
        if (isPortrait) {
            question.setGravity(Gravity.CENTER);
            placeView(rootLayout, question, 660, 80, 30, 730);
        } else {
            question.setGravity(Gravity.START);
            placeView(rootLayout, question, 660, 80, 694, 351);
        }

        // Antwortbuttons
        final View.OnClickListener answerListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag is the answer's index in the possible answers list, as a string: "0" for
                // the first button and "1" for the second.
                selectedAnswer = Integer.parseInt((String) v.getTag());
                // Listeners are removed before cancel because cancel notifies them of the
                // animation's end, and they must not react to an animation the user cut short.
                if (introAnimator != null && introAnimator.isRunning()) {
                    introAnimator.removeAllListeners();
                    introAnimator.cancel();
                    introAnimator = null;
                }
                endIntro();
            }
        };

        Button btnAnswer1 = createPlayButton();
        btnAnswer1.setTag("0");
        btnAnswer1.setOnClickListener(answerListener);
        TitleTextView txtAnswer1 = new TitleTextView(this, fontName);
        txtAnswer1.setMaxLines(2);
        txtAnswer1.setGravity(Gravity.CENTER);
        // get(0) and get(1) need the question to offer at least two possible answers; fewer throws
        // here, while the intro is being built.
        txtAnswer1.setText(((CommunityQuestGameDto) gameEntry.response.getGameDto()).getQuestion().getPossibleAnswers().get(0).getCaption());
        txtAnswer1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (39 * scale));
        txtAnswer1.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_white));

        Button btnAnswer2 = createPlayButton();
        btnAnswer2.setTag("1");
        btnAnswer2.setOnClickListener(answerListener);
        TitleTextView txtAnswer2 = new TitleTextView(this, fontName);
        txtAnswer2.setMaxLines(2);
        txtAnswer2.setGravity(Gravity.CENTER);
        txtAnswer2.setText(((CommunityQuestGameDto) gameEntry.response.getGameDto()).getQuestion().getPossibleAnswers().get(1).getCaption());
        txtAnswer2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (39 * scale));
        txtAnswer2.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_white));

        // Each caption is placed after its button, so it is added later and drawn above the button
        // face.
        if (isPortrait) {
            placeView(rootLayout, btnAnswer1, 546, 127, 87, 911);
            placeView(rootLayout, txtAnswer1, 526, 124, 97, 912.5);

            placeView(rootLayout, btnAnswer2, 546, 127, 87, 1057);
            placeView(rootLayout, txtAnswer2, 526, 124, 97, 1058.5);
        } else {
            placeView(rootLayout, btnAnswer1, 546, 127, 52, 560);
            placeView(rootLayout, txtAnswer1, 526, 124, 62, 561.5);

            // In landscape the second answer sits beside the first, 604 units to the right, while
            // in portrait it is stacked below. Each caption is inset 10 units from its button and 1.5
            // units down so that it lies on the button face.
            placeView(rootLayout, btnAnswer2, 546, 127, 52 + 604, 560);
            placeView(rootLayout, txtAnswer2, 526, 124, 62 + 604, 561.5);
        }

        // The one-second timed animation receives both zero-scale figures.
        runTimedAnimation(1000, new IntroAnimationListener(this, figureA, figureB));
        if (isPortrait) {
            addLogo(rootLayout, true);
        }
    }

    /**
     * Makes an answer button from the publisher's portrait play button drawable, or from the
     * built-in default when that resource id is 0. The same drawable is used in both orientations.
     */
    private Button createPlayButton()
    {
        Button btn = new Button(this);
        if (nativeAdaption.getIntroPlayButtonPortrait() != 0) {
            btn.setBackgroundResource(nativeAdaption.getIntroPlayButtonPortrait());
        } else {
            btn.setBackgroundResource(R.drawable.introscreen_button_play_portrait_default);
        }
        setTouchScaleEffect(btn);
        return btn;
    }

    /**
     * Switches to landscape and rebuilds the content as a black screen holding only the game
     * video. Playback is driven by the four video listeners set here.
     */
    @Override
    protected void onIntroStarted()
    {
        // The game video always plays in landscape, so the scale is recomputed with
        // isPortrait=false for the new orientation before any view is placed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


        DisplayScale displayScale = DisplayUtils.computeScale(this, false);

        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;


        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        // The black background fills any area the video's aspect ratio leaves uncovered.
        rootLayout.setBackgroundColor(0xff000000);

        String mediaUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
        // The video is read from the cache under the MD5 of its media URL plus ".wag".
        // onDebriefShown builds the same path, so the end card replays this file.
        String videoFilePath = FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(mediaUrl) + ".wag";

        gameVideo = new VideoView(this);
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The VideoView sits centred in a FrameLayout that fills the root, so it is centred on
        // both axes.
        FrameLayout wrapper = new FrameLayout(this);
        wrapper.setLayoutParams(videoLayoutParams);
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewParams.gravity = Gravity.CENTER;
        gameVideo.setLayoutParams(viewParams);
        wrapper.addView(gameVideo);
        rootLayout.addView(wrapper);

        VideoTouchListener clickListener = new VideoTouchListener(this);
        gameVideo.setOnTouchListener(clickListener);

        gameVideo.setOnErrorListener(new VideoErrorListener(this));

        gameVideo.setOnPreparedListener(new VideoPreparedListener(this));

        gameVideo.setOnCompletionListener(new VideoCompletionListener(this));

        // The URI is set last, after all listeners are attached, so that preparation callbacks
        // always find them.
        gameVideo.setVideoURI(Uri.parse(videoFilePath));
    }

    /**
     * Adds the playback overlay: a top bar with the download or more button and an optional skip
     * button, and a bottom bar with a timer and a progress bar with its dot. It also starts the
     * three-second dismiss animation.
     */
    final void buildVideoOverlay()
    {
        videoOverlay = new RelativeLayout(this);
        // The overlay spans the 1280×720 layout plus the letterbox margin on each side, starting
        // at the negative offsets, so it covers the whole screen.
        placeView(rootLayout, videoOverlay, 1280 + 2 * offsetX, 720 + 2 * offsetY, 0 - offsetX, 0 - offsetY);

        RelativeLayout topContainer = new RelativeLayout(this);
        topContainer.setBackgroundResource(R.color.com_dordezo_black_overlay_video);
        placeView(videoOverlay, topContainer, 1280 + 2 * offsetX, 85, 0 - offsetX, 0 - offsetY);

        // The dismiss timer starts as soon as the overlay exists; what happens at its end is up to
        // DismissAnimatorListener.
        startDismissAnimation();

        GameButton downloadButton = new GameButton(this, "RobotoCondensed-Regular");
        downloadButton.setBackgroundResource(R.drawable.video_overlay_download_button);
        setTouchScaleEffect(downloadButton);

        TitleTextView downloadButtonText = new TitleTextView(this, "RobotoCondensed-Regular");
        downloadButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (30 * scale));
        downloadButtonText.setTextColor(0xffffffff);
        downloadButtonText.setGravity(Gravity.CENTER);
        // The button reads "download" when the banner's after-game screen is an app download, and
        // "more" otherwise.
        if (gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getAppScreen() == AfterGameScreen.APP_DOWNLOAD) {
            downloadButtonText.setText(R.string.download);
        } else {
            downloadButtonText.setText(R.string.more);
        }
        // The resource text is upper-cased in code, so the strings can be stored in any case.
        downloadButtonText.setText(downloadButtonText.getText().toString().toUpperCase());

        downloadButton.setOnClickListener(new DownloadClickListener(this));

        // Children of the top bar subtract the offsets again because the bar itself already starts
        // at the negative offsets.
        placeView(topContainer, downloadButton, 301, 70, 5 - offsetX, 7 - offsetY);
        placeView(topContainer, downloadButtonText, 291, 65, 10 - offsetX, 9.5 - offsetY);

        // The skip button is added only when the SDK application enables game skipping; otherwise
        // the top bar has only the download button.
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            Button skip = new Button(this);
            skip.setBackgroundResource(R.drawable.video_overlay_skip);
            skip.setOnClickListener(new SkipClickListener(this));
            placeView(topContainer, skip, 44, 44, 1207 - offsetX, 22 - offsetY);
        }

        RelativeLayout bottomContainer = new RelativeLayout(this);
        bottomContainer.setBackgroundResource(R.color.com_dordezo_black_overlay_video);
        // The bottom bar starts at y 650 with height 70, so it ends at the 720 bottom edge of the
        // layout.
        placeView(videoOverlay, bottomContainer, 1280 + 2 * offsetX, 70, 0, 650);

        timerLabel = new TitleTextView(this, "RobotoCondensed-Regular");
        timerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (30 * scale));
        timerLabel.setTextColor(0xffffffff);
        timerLabel.setGravity(Gravity.CENTER);
        placeView(bottomContainer, timerLabel, 100, 70, 25 - offsetX, 0 - offsetY);

        ImageView timeinfo = new ImageView(this);
        timeinfo.setImageResource(R.drawable.video_overlay_timebar);
        placeView(bottomContainer, timeinfo, 1100, 6, 135 - offsetX, 32 - offsetY);

        timebarCircle = new ImageView(this);
        timebarCircle.setImageResource(R.drawable.video_overlay_timebar_circle);
        placeView(bottomContainer, timebarCircle, 40, 40, 115 - offsetX, 15 - offsetY);

        // Set last so that progress updates can reach timerLabel and timebarCircle only after both
        // exist.
        overlayShown = true;
    }

    /**
     * Starts a 3000 ms animator whose only job is to mark time; its single value of 1.0 changes
     * nothing, and DismissAnimatorListener reacts to its lifecycle.
     */
    final void startDismissAnimation()
    {
        dismissAnimator = ValueAnimator.ofFloat(1.0f);
        dismissAnimator.setDuration(3000);

        dismissAnimator.addListener(new DismissAnimatorListener(this));
        dismissAnimator.start();
        logger.info("started dismissAnimation");
    }

    /**
     * Removes the whole overlay and clears overlayShown, so the progress poller stops writing to
     * the removed timer and dot.
     */
    final void removeVideoOverlay()
    {
        rootLayout.removeView(videoOverlay);
        overlayShown = false;
    }

    /**
     * Starts a linear 0-to-1 animator for the rest of the video, used as a per-frame tick. On each
     * frame while the player is playing, it sends impressions, the fullscreen event and the
     * quartile events, and updates the overlay. Each event is removed from gameMediaEvents once
     * sent, so it fires at most once per video.
     */
    final void startProgressAnimation()
    {
        progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The animation covers only the part of the video not yet played. With a videoDuration of
        // 30000 and a pausePosition of 12000, it runs for 18000 ms. pausePosition stays 0 until
        // the first pause.
        progressAnimator.setDuration(videoDuration - pausePosition);
        progressAnimator.setInterpolator(new LinearInterpolator());

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                try {
                    // Every frame checks isPlaying first, so nothing is sent or drawn while
                    // paused, buffering or stopped, even though the animator keeps ticking.
                    if (gamePlayer != null && gamePlayer.isPlaying()) {
                        fireImpressionEvents();
                        if (gameMediaEvents.containsKey("AD_ENTER_FULLSCREEN")) {
                            AdEventDispatcher.dispatch(CommunityQuestGameActivity.this, "AD_ENTER_FULLSCREEN", gameMediaEvents.get("AD_ENTER_FULLSCREEN"));
                            gameMediaEvents.remove("AD_ENTER_FULLSCREEN");
                            logger.info("fired event for AdEventStrings.AD_ENTER_FULLSCREEN");
                        }
                        // The quartile checks are independent. A position jump past several
                        // thresholds sends all of them on the same frame, in the order first
                        // quartile, midpoint, third quartile. For example, with 30000 ms of video,
                        // position 16000 gives 0.53 and sends both the first quartile and the
                        // midpoint.
                        int curr = gamePlayer.getCurrentPosition();
                        if ((double) curr / (double) videoDuration >= 0.25 && gameMediaEvents.containsKey("AD_DISPLAY_FIRST_QUARTILE")) {
                            AdEventDispatcher.dispatch(CommunityQuestGameActivity.this, "AD_DISPLAY_FIRST_QUARTILE", gameMediaEvents.get("AD_DISPLAY_FIRST_QUARTILE"));
                            gameMediaEvents.remove("AD_DISPLAY_FIRST_QUARTILE");
                            logger.info("fired event for AdEventStrings.AD_DISPLAY_FIRST_QUARTILE");
                        }
                        if ((double) curr / (double) videoDuration >= 0.5 && gameMediaEvents.containsKey("AD_DISPLAY_MIDPOINT")) {
                            AdEventDispatcher.dispatch(CommunityQuestGameActivity.this, "AD_DISPLAY_MIDPOINT", gameMediaEvents.get("AD_DISPLAY_MIDPOINT"));
                            gameMediaEvents.remove("AD_DISPLAY_MIDPOINT");
                            logger.info("fired event for AdEventStrings.AD_DISPLAY_MIDPOINT");
                        }
                        if ((double) curr / (double) videoDuration >= 0.75 && gameMediaEvents.containsKey("AD_DISPLAY_THIRD_QUARTILE")) {
                            AdEventDispatcher.dispatch(CommunityQuestGameActivity.this, "AD_DISPLAY_THIRD_QUARTILE", gameMediaEvents.get("AD_DISPLAY_THIRD_QUARTILE"));
                            gameMediaEvents.remove("AD_DISPLAY_THIRD_QUARTILE");
                            logger.info("fired event for AdEventStrings.AD_DISPLAY_THIRD_QUARTILE");
                        }

                        if (overlayShown) {
                            // Remaining time and the played fraction go to the overlay. For
                            // example, at 12000 of 30000 ms the timer shows 18000 ms left and the
                            // dot is at 0.4 of the bar.
                            updateProgress(videoDuration - curr, (double) curr / (double) videoDuration);
                        }
                    }
                } catch (IllegalStateException e) {
                    logger.error("illegalStateException within animation of communityGame", e);

                    // animator stoppen
                    progressAnimator.removeAllListeners();
                    progressAnimator.cancel();
                    progressAnimator = null;
                } catch (Exception e) {
                    logger.error("error within animation of communityGame", e);
                }

            }
        });
        progressAnimator.start();
    }

    /**
     * Shows the remaining time as mm:ss and moves the dot along the bar. For example, 83500 ms
     * gives 83 seconds, then "01:23". The local offsetX hides the letterbox field of the same
     * name, so the margin comes from scale alone: at scale 1 and progress 0.5 it is 115 + 550 =
     * 665.
     */
    private void updateProgress(int remainingMillis, double progressDouble)
    {
        // Integer division drops any part of a second, so 999 ms left already shows "00:00".
        int remainingSeconds = remainingMillis / 1000;
        int minutes = (int) (remainingSeconds / 60.0);
        int seconds = remainingSeconds % 60;

        String minutesText;
        String secondsText;
        // Values under ten get a leading zero; minutes are not capped, so a video of 100 minutes
        // or more shows three digits.
        if (minutes < 10) {
            minutesText = "0" + minutes;
        } else {
            minutesText = "" + minutes;
        }
        if (seconds < 10) {
            secondsText = "0" + seconds;
        } else {
            secondsText = "" + seconds;
        }

        timerLabel.setText(minutesText + ":" + secondsText);

        int maxX = (int) (scale * 1100);
        int offsetX = (int) (maxX * progressDouble);

        int offsetXBase = (int) (scale * 115);

        // Changing the existing layout params keeps the dot's size and top margin and moves it
        // only sideways.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timebarCircle.getLayoutParams();
        params.leftMargin = offsetXBase + offsetX;
        timebarCircle.setLayoutParams(params);
    }

    /**
     * Builds the results screen. It first reports the chosen answer and a score, then shows the
     * share figure, a looping muted copy of the game video and a footer with the action button and
     * logo. It needs selectedAnswer to be 0 or 1; -1 fails at the answer lookup.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    protected void onDebriefShown()
    {
        setContentView(R.layout.com_dordezo_empty_layout);


        GameResultDto dto = gameEntry.response.getGameResultDto();
        // The result is reported as finished rather than cancelled.
        dto.setCanceled(false);

        QuestionGameAnswerDto answer = new QuestionGameAnswerDto();
        answer.setAnswer(((CommunityQuestGameDto) gameEntry.response.getGameDto()).getQuestion().getPossibleAnswers().get(selectedAnswer));
        dto.setGameAnswerDto(answer);

        // The score falls by a tenth per answer index: answer 0 scores 1.0 and answer 1 scores
        // 0.9.
        dto.setScore((10 - selectedAnswer) / 10.0);
        // The result is sent before the screen is built, so it is reported even if building the
        // views fails later.
        sendEvaluateRequest(dto);

        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        applyIntroStyle(rootLayout, false, false);

        // skip button
        addDebriefSkipButton(true, false);

        // Ergebnis 1
        TitleTextView result1 = new TitleTextView(this, fontName);
        result1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (200 * scale));
        result1.setTextColor(textColor);
        result1.setGravity(Gravity.BOTTOM);
        Double[] dist = gameEntry.response.getGameAnswerDistribution();
        logger.info("distribution length " + dist.length);
        // The distribution is read from the end, using index 10 minus the answer, so it needs at
        // least 11 entries. Answer 0 reads dist[10] and answer 1 reads dist[9]. The value is
        // multiplied by ten and rounded: 4.26 gives 43.
        int percent = ((int) Math.round(dist[10 - selectedAnswer] * 10));
        // A rounded value of zero is raised to one, so the figure shown is never below 1.
        if (percent < 1) {
            percent = 1;
        }
        result1.setText(String.format(getResources().getString(R.string.communityGameResult1), percent));
        if (nativeAdaption.isTextShadowEnabled()) {
            result1.setShadowLayer(1f, 3f, 3f, 0xff000000);
        }
        // result1, result2 and result3 form one row at x 819, 899 and 999; result4 sits below it
        // at y 303.
        placeView(rootLayout, result1, 80, 120, 819, 166);

        // Ergebnis 2
        TitleTextView result2 = new TitleTextView(this, fontName);
        result2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (53 * scale));
        result2.setTextColor(textColor);
        result2.setGravity(Gravity.BOTTOM);
        result2.setText(R.string.communityGameResult2);
        if (nativeAdaption.isTextShadowEnabled()) {
            result2.setShadowLayer(1f, 3f, 3f, 0xff000000);
        }
        placeView(rootLayout, result2, 100, 100, 899, 176);

        TitleTextView result3 = new TitleTextView(this, fontName);
        result3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (200 * scale));
        result3.setTextColor(textColor);
        result3.setGravity(Gravity.BOTTOM);
        result3.setText(R.string.communityGameResult3);
        if (nativeAdaption.isTextShadowEnabled()) {
            result3.setShadowLayer(1f, 3f, 3f, 0xff000000);
        }
        placeView(rootLayout, result3, 80, 120, 999, 166);

        TitleTextView result4 = new TitleTextView(this, fontName);
        result4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (53 * scale));
        result4.setTextColor(textColor);
        result4.setGravity(Gravity.START);
        result4.setText(R.string.communityGameResult4);
        if (nativeAdaption.isTextShadowEnabled()) {
            result4.setShadowLayer(1f, 3f, 3f, 0xff000000);
        }
        placeView(rootLayout, result4, 388, 100, 819, 303);


        endcardVideo = new VideoView(this);
        String mediaUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
        String videoFilePath = FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(mediaUrl) + ".wag";
        endcardVideo.setVideoURI(Uri.parse(videoFilePath));
        // The end card player is kept for pause and resume and muted on preparation, so the end
        // card plays silently.
        endcardVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                endcardPlayer = mp;
                mp.setVolume(0.0f, 0.0f);
            }
        });
        // Restarting on completion makes the end card loop for as long as the screen is open.
        endcardVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                endcardVideo.start();
            }
        });
        // Called before preparation has finished; VideoView starts playback once the video is
        // prepared.
        endcardVideo.start();

        placeView(rootLayout, endcardVideo, 678, 380, 80, 80);

        // Fuß
        RelativeLayout footerRect = new RelativeLayout(this);
        if (nativeAdaption.getEndcardFooterColorResourceId() != 0) {
            footerRect.setBackgroundResource(nativeAdaption.getEndcardFooterColorResourceId());
        } else {
            footerRect.setBackgroundResource(R.color.com_dordezo_white);
        }
        // The footer extends from y 461 to past the bottom edge by offsetY and spans both side
        // margins, so it reaches the screen edges under letterboxing.
        placeView(rootLayout, footerRect, 1280 + 2 * offsetX, 259 + offsetY, 0 - offsetX, 461);


        Button footerBtn = new GameButton(this, fontName);
        if (nativeAdaption.getEndcardButtonStandard() != 0) {
            footerBtn.setBackgroundResource(nativeAdaption.getEndcardButtonStandard());
        } else {
            footerBtn.setBackgroundResource(R.drawable.debrief_community_button_default);
        }
        footerBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (50 * scale));
        footerBtn.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_white));
        footerBtn.setGravity(Gravity.CENTER);
        if (gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getAppScreen() == AfterGameScreen.APP_DOWNLOAD) {
            footerBtn.setText(R.string.download);
        } else {
            footerBtn.setText(R.string.more);
        }
        footerBtn.setText(footerBtn.getText().toString().toUpperCase());
        setTouchScaleEffect(footerBtn);
        // With game info present, addGameInfo handles the footer button; otherwise it is placed in
        // the footer's centre.
        if (gameEntry.response.getGameDto().getGameInfoDto() != null) {
            addGameInfo(footerBtn, false);
        } else {
            placeView(rootLayout, footerBtn, 394, 128, 443, 497);
        }
        ImageView footerImage = new ImageView(this);
        if (nativeAdaption.isDordezoLogoWhite()) {
            footerImage.setImageResource(R.drawable.introscreen_image_dordezo_logo_light);
        } else {
            footerImage.setImageResource(R.drawable.introscreen_image_dordezo_logo);
        }
        placeView(rootLayout, footerImage, 165, 22, 557.5, 678);

        // A one-element array gives the two anonymous-class listeners one shared, mutable flag,
        // since a captured local must be final.
        final boolean[] clicked = new boolean[1];
        // The video and footer button respond to taps only when banner events exist; otherwise
        // both stay inert.
        if (bannerEvents != null && !bannerEvents.isEmpty()) {
            EndcardTouchListener touchListener = new EndcardTouchListener(this, clicked);
            endcardVideo.setOnTouchListener(touchListener);
            BannerClickListener clickListener = new BannerClickListener(this, clicked);
            footerBtn.setOnClickListener(clickListener);
        }
    }

    /**
     * Saves the VideoView position for the next progress animation, then pauses the player and
     * stops polling. Listeners are removed before cancel so no end callback runs.
     */
    final void pauseGameVideo()
    {
        // The position is read before the pause; a null gamePlayer throws here, and onPause
        // catches it.
        pausePosition = gameVideo.getCurrentPosition();
        gamePlayer.pause();
        logger.info("stopPosition " + pausePosition);
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * Restarts the player and a fresh progress animation for the rest of the video. If either call
     * fails, VideoResumeListener is installed as the prepared listener, so recovery waits for the
     * video to be prepared again.
     */
    final void resumeGameVideo()
    {
        try {
            gamePlayer.start();
            startProgressAnimation();
        } catch (Exception e) {
            gameVideo.setOnPreparedListener(new VideoResumeListener(this));
        }
    }

    /**
     * Pauses the end card; before onPrepared has set endcardPlayer this throws, and onPause
     * catches it.
     */
    private void pauseEndcardVideo()
    {
        endcardPlayer.pause();
    }

    /**
     * Restarts the end card; if the player cannot start, EndcardResumeListener runs once the end
     * card is prepared again.
     */
    private void resumeEndcardVideo()
    {
        try {
            endcardPlayer.start();
        } catch (Exception e) {
            endcardVideo.setOnPreparedListener(new EndcardResumeListener(this));
        }
    }

    @Override
    protected void onResume()
    {
        logger.info("onResume");
        super.onResume();
        try {
            // Resume only acts on a game video that is not playing, and pause only on one that is,
            // so the pause and resume events stay paired.
            if (gameVideo != null && !gameVideo.isPlaying()) {
                fireResumeEvent();
                resumeGameVideo();
            }
            // The end card is resumed whenever it exists, without a playing check.
            if (endcardVideo != null) {
                resumeEndcardVideo();
            }
        } catch (Exception e) {
            logger.error("couldn't resume video", e);
        }
    }

    /**
     * Pauses whichever videos exist. Errors are logged and not rethrown, so the activity still
     * completes its pause.
     */
    @Override
    protected void onPause()
    {
        logger.info("onPause");
        super.onPause();
        try {
            // The paused event and the stored position come before pauseGameVideo stops the
            // player.
            if (gameVideo != null && gameVideo.isPlaying()) {
                firePausedEvent();
                pauseGameVideo();
            }
            if (endcardVideo != null) {
                pauseEndcardVideo();
            }
        } catch (Exception e) {
            logger.error("couldn't stop video", e);
        }
    }
}
