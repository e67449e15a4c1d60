/*
 * Runs one round of a four-answer quiz game in phases, through hooks overridden from
 * AbstractGameActivity. The phases are an intro screen with a demonstration animation, a landscape
 * media screen with a countdown bar, the answer screen, an evaluation overlay, and a debrief
 * screen that submits the result. Helper listener classes in this package take the activity in
 * their constructors, and the package-private fields (selectedAnswer, correct, the counter views)
 * are the state it shares with them. The countdown animator and the answer-time animator are
 * stopped in onPause and rebuilt in onResume from counterElapsed, counterValue and waitingElapsed.
 * Two flags make onEvaluationShown and onDebriefShown each do their work at most once, and stop
 * any evaluation once the result has been submitted.
 */
package com.dordezo.androidsdk.game.rubbergame;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dordezo.androidsdk.util.BlurUtils;
import com.dordezo.androidsdk.util.DisplayUtils;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;
import com.dordezo.wap.dto.sdk.entities.QuestionAnswerDto;
import com.dordezo.wap.dto.sdk.entities.QuestionGameAnswerDto;
import com.dordezo.wap.dto.sdk.entities.RubberGameDto;

import java.util.List;

public class RubberGameActivity extends AbstractGameActivity {
    static final Logger logger = new Logger(RubberGameActivity.class.getSimpleName());
    /**
     * onDebriefShown recycles mediaBitmap, so it must not be drawn after that point;
     * onDebriefShown also creates logoBitmap.
     */
    private Bitmap mediaBitmap, logoBitmap;
    private ValueAnimator waitingAnimator;
    private ValueAnimator counterAnimator;
    /**
     * Value the next counter animator starts from. 1000 is a full counter, and onResume takes any
     * other value as a sign that a countdown was interrupted.
     */
    private int counterValue = 1000;
    /**
     * -1 until a pause is recorded. After that it holds the milliseconds of the 12-second counter
     * schedule (a 2000 ms delay plus a 10000 ms run) that were already used.
     */
    private long counterElapsed = -1;
    /**
     * Milliseconds of answer time used before pauses, or -1 when none have been recorded.
     */
    long waitingElapsed = -1;
    /**
     * Pixel height of the counter fill bar, read from its layout params right after placeView.
     */
    int counterHeight;

    /**
     * Stops the evaluation overlay from being built twice.
     */
    private boolean evaluationShown = false;
    /**
     * Set once the result is sent. It blocks both later evaluation and a second debrief.
     */
    private boolean resultSubmitted = false;

    /**
     * Left empty: the result is built and sent from onDebriefShown instead.
     */
    @Override
    protected void onGameFinished() {

    }

    @Override
    protected void onEvaluationShown() {
        if (evaluationShown || resultSubmitted) {
            return;
        }
        evaluationShown = true;

        fireDisplayFinishedEvent();

        RelativeLayout evaluateLayout = new RelativeLayout(this);
        evaluateLayout.setBackgroundResource(R.color.com_dordezo_black_overlay);
        evaluateLayout.setOnClickListener(new OverlayClickListener(this));
        // The overlay covers the 1280x720 design area widened by offsetX and offsetY on each side,
        // and is shifted back by the same offsets, so it also covers the letterbox margins.
        placeView(rootLayout, evaluateLayout, 1280+offsetX*2, 720+offsetY*2, -offsetX, -offsetY);

        Double[] distribution = gameEntry.response.getGameAnswerDistribution();
        logger.debug("distribution length "+distribution.length);
        // Entry 10 of the answer distribution is read as the fraction of players who answered
        // correctly, which needs at least 11 entries. For example, 0.456 gives round(45.6) = 46,
        // and 0.004 gives 0, which is raised to 1 on the next line.
        int correctPercentage = (int)Math.round(distribution[10]*100);
        if (correctPercentage<1) correctPercentage=1;

        String evaluationText;
        if (correct) {
            evaluationText = String.format(getResources().getString(R.string.rubberGameDebriefTextCorrect), correctPercentage);
        }
        else {
            evaluationText = getResources().getString(R.string.rubberGameDebriefTextFaulty);
        }
        // The percentage only appears in the text for a correct answer; a wrong answer gets the
        // fixed text.
        addEvaluationResult(evaluateLayout, correct, evaluationText, false);
        // After 2000 ms the DebriefDelayListener takes over. The overlay's own click listener is a
        // second path out of this screen.
        runTimedAnimation(2000, new DebriefDelayListener(this));
    }

    @Override
    protected void onDebriefShown() {
        if (resultSubmitted) {
            return;
        }
        resultSubmitted = true;

        // Frees the media bitmap's pixel memory before the logo is decoded. Nothing may draw it
        // afterwards.
        mediaBitmap.recycle();

        setContentView(R.layout.com_dordezo_empty_layout);
        GameResultDto result = gameEntry.response.getGameResultDto();

        // The result is marked as not canceled because the player reached the debrief. The score
        // is binary: 1.0 for a correct answer and 0.0 otherwise.
        result.setCanceled(false);

        QuestionGameAnswerDto answerDto = new QuestionGameAnswerDto();
        answerDto.setAnswer(selectedAnswer);
        result.setGameAnswerDto(answerDto);
        if (correct) {
            result.setScore(1.0);
        } else {
            result.setScore(0.0);
        }
        sendEvaluateRequest(result);

        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        applyIntroStyle(rootLayout, false, false);

        // The logo is read from the cache under the md5 of its URL plus ".wag", the same naming
        // scheme used for the media file in onIntroStarted.
        String logoFile = FileStorage.getCacheDirectory(this)+"/"+ HashUtils.md5(gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getLogoUrl()) +".wag";
        logoBitmap = BitmapUtils.decodeSampled(logoFile, (int)(720*scale), (int)(1280*scale));
        ImageView logoView = new ImageView(this);
        logoView.setImageBitmap(logoBitmap);
        placeView(rootLayout, logoView, 1280, 720, 0, 0);
        addDebriefSkipButton(true, true);

        // A one-element array gives the banner listener a mutable flag held through a final
        // reference.
        final boolean[] clicked = new boolean[1];

        // Tapping the debrief screen is only wired up when there are banner events to fire.
        if (bannerEvents!=null&&!bannerEvents.isEmpty()) {
            BannerClickListener listener = new BannerClickListener(this, clicked);
            rootLayout.setOnClickListener(listener);
        }
    }


    /**
     * Scale and offsets are recomputed for the requested orientation before anything is placed,
     * because every placeView and every text size below depends on them. For example, at scale 1.5
     * the title's 100 design units become 150 px.
     */
    @Override
    protected void onIntroLayout(boolean isPortrait) {
        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        DisplayScale displayScale = DisplayUtils.computeScale(this, isPortrait);
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        applyIntroStyle(rootLayout, true, isPortrait);

        TitleTextView titleTextView = new TitleTextView(this, fontName);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (100 * scale));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(textColor);
        titleTextView.setText(R.string.rubberGameTitle);

        // The portrait and landscape branches use different design coordinates for the same
        // elements.
        if (isPortrait) {
            placeView(rootLayout, titleTextView, 640, 120, 40, 170);
        } else {
            placeView(rootLayout, titleTextView, 640, 120, 320, 60);
        }

        addSkipButton(rootLayout, isPortrait);

        TitleTextView infoTextView = new TitleTextView(this, "RobotoCondensed-Bold");
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (30 * scale));
        infoTextView.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_explanation_font_color));
        infoTextView.setText(R.string.spotGameDescription);

        if (isPortrait) {
            infoTextView.setGravity(Gravity.CENTER);
            placeView(rootLayout, infoTextView, 360, 60, 180, 764);
        } else {
            infoTextView.setGravity(Gravity.START);
            placeView(rootLayout, infoTextView, 360, 60, 692, 325);
        }

        TitleTextView questionText = new TitleTextView(this, fontName);
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (45 * scale));
        questionText.setLines(2);
        questionText.setTextColor(textColor);
        // The cast requires the game DTO to be a RubberGameDto; any other type throws
        // ClassCastException here.
        questionText.setText(((RubberGameDto)gameEntry.response.getGameDto()).getQuestion().getCaption());
        if (nativeAdaption.isTextShadowEnabled()) {
            questionText.setShadowLayer(1f, 3f, 3f, Color.BLACK);
        }
        if (isPortrait) {
            questionText.setGravity(Gravity.CENTER);
            placeView(rootLayout, questionText, 660, 80, 30, 820);
        } else {
            questionText.setGravity(Gravity.START);
            placeView(rootLayout, questionText, 660, 80, 694, 381);
        }

        RelativeLayout animationLayout = new RelativeLayout(this);
        if (isPortrait) {
            placeView(rootLayout, animationLayout, 720, 480, 0, 280);
        } else {
            placeView(rootLayout, animationLayout, 720, 480, 27, 112);
            // In landscape the animation area is shrunk to 90 percent so it fits beside the text
            // column.
            animationLayout.setScaleX(0.9f);
            animationLayout.setScaleY(0.9f);
        }

        //parts of the rubber animation
        ImageView matchMakeContainer = new ImageView(this);
        matchMakeContainer.setAlpha(0.0f);
        matchMakeContainer.setImageResource(R.drawable.introscreen_animation_match_making_container);
        // An animation color of 0 means "no tint", so the drawable keeps its own colors. The same
        // check repeats for the other tintable parts.
        if (nativeAdaption.getAnimationColor()!=0) {
            DrawableCompat.setTint(matchMakeContainer.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, matchMakeContainer, 600, 390.8, 60, 50);

        ImageView rubberImage = new ImageView(this);
        rubberImage.setAlpha(0.0f);
        rubberImage.setImageResource(R.drawable.introscreen_animation_rubber_image);
        if (nativeAdaption.getAnimationColor()!=0) {
            DrawableCompat.setTint(rubberImage.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, rubberImage, 400, 296.6, 160, 129);

        // A small white bitmap that ScratchView stretches over its whole area, forming the surface
        // the intro animation scratches away.
        Bitmap scratchBitmap = Bitmap.createBitmap(59, 36, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(scratchBitmap);
        c.drawColor(Color.WHITE);
        // The pixel size passed here must match the scaled placement below. ScratchView turns its
        // 0 to 1 stroke coordinates into pixels using these values.
        ScratchView viewToBeScratched = new ScratchView(this, scratchBitmap, (int)(scale*592), (int)(scale*354));
        viewToBeScratched.setAlpha(0.0f);
        placeViewAbsolute(animationLayout, viewToBeScratched, 592, 354, 64, 69);

        ImageView questionScreen = new ImageView(this);
        questionScreen.setAlpha(0.0f);
        questionScreen.setImageResource(R.drawable.introscreen_animation_questionscreen);
        if (nativeAdaption.getAnimationColor()!=0) {
            DrawableCompat.setTint(questionScreen.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, questionScreen, 600, 360, 60, 65);
        RelativeLayout answerLayout = new RelativeLayout(this);
        answerLayout.setAlpha(0.0f);
        // The unselected and selected answer images share one container so they can be faded
        // together. selAnswer starts hidden inside it.
        placeViewAbsolute(animationLayout, answerLayout, 200, 36, 370, 328);

        ImageView unselAnswer = new ImageView(this);
        unselAnswer.setImageResource(R.drawable.introscreen_animation_unselected_answer);
        if (nativeAdaption.getAnimationColor()!=0) {
            DrawableCompat.setTint(unselAnswer.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(answerLayout, unselAnswer, 200, 36, 0, 0);
        ImageView selAnswer = new ImageView(this);
        selAnswer.setAlpha(0.0f);
        selAnswer.setImageResource(R.drawable.introscreen_animation_selected_answer);
        placeViewAbsolute(answerLayout, selAnswer, 200, 36, 0, 0);

        ImageView clickCircle = new ImageView(this);
        clickCircle.setAlpha(0.0f);
        clickCircle.setImageResource(R.drawable.introscreen_animation_click_effect);
        placeViewAbsolute(animationLayout, clickCircle, 100, 70, 425, 300);


        ImageView hand = new ImageView(this);
        hand.setAlpha(0.0f);
        hand.setImageResource(R.drawable.introscreen_animation_hand);
        placeViewAbsolute(animationLayout, hand, 78, 90, 460, 420);

        // The intro animation begins after 1000 ms. The play button and logo are added afterwards,
        // so they draw above the animation layers.
        runTimedAnimation(1000, new IntroAnimationListener(this, matchMakeContainer, rubberImage, viewToBeScratched,
                questionScreen, hand, answerLayout, selAnswer, clickCircle));

        addPlayButton(rootLayout, isPortrait, false);
        addLogo(rootLayout, isPortrait);
    }

    /**
     * This screen is always landscape, so the scale is computed for landscape no matter how the
     * intro was laid out.
     */
    @Override
    protected void onIntroStarted() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        DisplayScale displayScale = DisplayUtils.computeScale(this, false);
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        applyIntroStyle(rootLayout, false, false);

        String mediaUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
        String filePath = FileStorage.getCacheDirectory(this)+"/"+ HashUtils.md5(mediaUrl)+".wag";
        // The media file is decoded down-sampled against 720x405 design units times scale,
        // although the view shows it at 1123x632.
        mediaBitmap = BitmapUtils.decodeSampled(filePath, (int)(720*scale), (int)(405*scale));
        logger.debug("media size after loading is "+mediaBitmap.getWidth()+"x"+mediaBitmap.getHeight());

        ImageView mediaView = new ImageView(this);
        mediaView.setImageBitmap(mediaBitmap);
        placeView(rootLayout, mediaView, 1123, 632, 44, 44);

        // The blurred output of the file is blurred a second time. The result is placed on top of
        // the sharp media view at the same size and position.
        Bitmap blurred = BlurUtils.blurFile(filePath, 25f, this);
        blurred = BlurUtils.blurBitmap(blurred, 25f, this);
        BlurredImageView blurredImage = new BlurredImageView(this, blurred,(int)(scale*1123), (int)(scale*632));
        placeView(rootLayout, blurredImage, 1123, 632, 44, 44);

        counterBackground = new ImageView(this);
        if (nativeAdaption.getCounterBackgroundPortraitResourceId()!=0) {
            counterBackground.setBackgroundResource(nativeAdaption.getCounterBackgroundPortraitResourceId());
        }
        else {
            counterBackground.setBackgroundResource(R.drawable.game_counter_background_portrait);
        }
        // With the skip button enabled, the counter background, fill and text all move 30 units
        // down to leave room for the button placed at y 20.
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, counterBackground, 40, 632, 1200, 74);
        }
        else {
            placeView(rootLayout, counterBackground, 40, 632, 1200, 44);
        }
        counterColor = new ImageView(this);
        if (nativeAdaption.getCounterColorResourceId()!=0) {
            counterColor.setBackgroundResource(nativeAdaption.getCounterColorResourceId());
        }
        else {
            counterColor.setBackgroundResource(R.color.com_dordezo_counter_color);
        }
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            // The fill is 10 units smaller than the background in each dimension (30x622 inside
            // 40x632), which leaves a 5-unit border on every side.
            placeView(rootLayout, counterColor, 30, 622, 1205, 79);
        }
        else {
            placeView(rootLayout, counterColor, 30, 622, 1205, 49);
        }
        counterHeight = counterColor.getLayoutParams().height;

        counterText = new CounterTextView(this, fontName);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (25 * scale));
        counterText.setGravity(Gravity.CENTER);
        counterText.setTextColor(Color.WHITE);
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, counterText, 40, 40, 1200, 661);

        }
        else {
            placeView(rootLayout, counterText, 40, 40, 1200, 631);

        }

        fireImpressionEvents();

        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, createSkipButton(), 40, 40, 1200, 20);
        }

        // The countdown starts only after the impression events have been fired and all views are
        // placed.
        startCounterAnimation();

    }

    /**
     * Chooses the timing from counterElapsed. Fresh start: wait 2000 ms, then run 10000 ms.
     * Resumed at 1500 ms: wait the remaining 500 ms, then run 10000 ms. Resumed at 5000 ms: no
     * delay, run 7000 ms from the saved value, which is about 700 at a rate of 100 units per
     * second.
     */
    private void startCounterAnimation() {
        counterAnimator = ValueAnimator.ofInt(counterValue, 0);
        if (counterElapsed!=-1) {
            if (counterElapsed<2000) {
                counterAnimator.setDuration(10000);
                counterAnimator.setStartDelay(2000-counterElapsed);
            }
            else {
                counterAnimator.setDuration(12000-counterElapsed);
            }
        }
        else {
            counterAnimator.setDuration(10000);
            counterAnimator.setStartDelay(2000);
        }
        // The linear interpolator keeps the counter falling evenly, by 100 units per second from
        // 1000.
        counterAnimator.setInterpolator(new LinearInterpolator());
        counterAnimator.addUpdateListener(new CounterUpdateListener(this));
        counterAnimator.addListener(new CounterEndListener(this));
        counterAnimator.start();

    }

    /**
     * -1 means no answer has been chosen. selectedAnswer and correct are package-private and are
     * read by onEvaluationShown and onDebriefShown.
     */
    int selectedIndex = -1;
    QuestionAnswerDto selectedAnswer;
    boolean correct;
    CounterTextView counterText;
    ImageView counterColor;
    ImageView counterBackground;

    /**
     * Replaces the screen with a 2x2 grid of answer buttons, each with a text view over it, and
     * starts the answer time. It needs at least four possible answers, or answers.get fails with
     * IndexOutOfBoundsException.
     */
    final void buildAnswerButtons() {
        setContentView(R.layout.com_dordezo_empty_layout);
        List<QuestionAnswerDto> answers = ((RubberGameDto)gameEntry.response.getGameDto()).getQuestion().getPossibleAnswers();
        int[] indices = new int[4];
        for (int i=0; i<indices.length; i++) {
            indices[i]=i;
        }
        // The four positions are shuffled so the answer order varies between plays; indices maps
        // each button slot to an answer index.
        ArrayUtils.shuffle(indices);
        ArrayUtils.shuffle(indices);
        Button[] answerButtons = new Button[4];


        // A single listener serves all four buttons. It receives the answers and the shuffled
        // indices, so button slot k stands for answers.get(indices[k]).
        AnswerClickListener listener = new AnswerClickListener(this, answers, indices);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        applyIntroStyle(rootLayout, false, false);

        TitleTextView question = new TitleTextView(this, fontName);
        question.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (49 * scale));
        question.setGravity(Gravity.CENTER);
        question.setTextColor(textColor);
        question.setText(((RubberGameDto)gameEntry.response.getGameDto()).getQuestion().getCaption());
        if (nativeAdaption.isTextShadowEnabled()) {
            question.setShadowLayer(1f, 3f, 3f, Color.BLACK);
        }
        placeView(rootLayout, question, 1200, 80, 40, 160);

        // Buttons are 550x110 at x 60 or 670 and y 360 or 530. Each text view is inset 15 units
        // horizontally and 5 units vertically inside its button.
        Button button1 = createAnswerButton();
        button1.setOnClickListener(listener);
        placeView(rootLayout, button1, 550, 110, 60, 360);
        TitleTextView answer1 = new TitleTextView(this, fontName);
        answer1.setMaxLines(2);
        answer1.setGravity(Gravity.CENTER);
        answer1.setText(answers.get(indices[0]).getCaption());
        answer1.setTextColor(textColor);
        answer1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (69 * scale));
        placeView(rootLayout, answer1, 500, 100, 75, 365);

        Button button2 = createAnswerButton();
        button2.setOnClickListener(listener);
        placeView(rootLayout, button2, 550, 110, 670, 360);
        TitleTextView answer2 = new TitleTextView(this, fontName);
        answer2.setMaxLines(2);
        answer2.setGravity(Gravity.CENTER);
        answer2.setText(answers.get(indices[1]).getCaption());
        answer2.setTextColor(textColor);
        answer2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (69 * scale));
        placeView(rootLayout, answer2, 500, 100, 695, 365);

        Button button3 = createAnswerButton();
        button3.setOnClickListener(listener);
        placeView(rootLayout, button3, 550, 110, 60, 530);
        TitleTextView answer3 = new TitleTextView(this, fontName);
        answer3.setMaxLines(2);
        answer3.setGravity(Gravity.CENTER);
        answer3.setText(answers.get(indices[2]).getCaption());
        answer3.setTextColor(textColor);
        answer3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (69 * scale));
        placeView(rootLayout, answer3, 500, 100, 75, 535);

        Button button4 = createAnswerButton();
        button4.setOnClickListener(listener);
        placeView(rootLayout, button4, 550, 110, 670, 530);
        TitleTextView answer4 = new TitleTextView(this, fontName);
        answer4.setMaxLines(2);
        answer4.setGravity(Gravity.CENTER);
        answer4.setText(answers.get(indices[3]).getCaption());
        answer4.setTextColor(textColor);
        answer4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (69 * scale));
        placeView(rootLayout, answer4, 500, 100, 695, 535);


        answerButtons[0] = button1;
        answerButtons[1] = button2;
        answerButtons[2] = button3;
        answerButtons[3] = button4;

        // Each button's tag is its slot number as a string, which matches the position in indices
        // used for its caption.
        answerButtons[0].setTag("0");
        answerButtons[1].setTag("1");
        answerButtons[2].setTag("2");
        answerButtons[3].setTag("3");

        // A global layout listener on the last text view runs after layout, when all four answer
        // views have real sizes.
        ViewTreeObserver obs = answer4.getViewTreeObserver();
        obs.addOnGlobalLayoutListener(new AnswerLayoutListener(this, answer4, answer1, answer2, answer3));
        startWaitingAnimation();
    }

    /**
     * Runs for 7000 ms minus the answer time already used; a resume after 2500 ms of answering
     * leaves 4500 ms. The animator is kept so onPause can stop it.
     */
    private void startWaitingAnimation() {
        waitingAnimator = runTimedAnimation(7000-waitingElapsed, new WaitingEndListener(this));
    }

    /**
     * The adaptation's button background is used when it is non-zero; otherwise the default
     * drawable is used. Every button also gets the touch scale effect.
     */
    private Button createAnswerButton() {
        Button button = new Button(this);
        if (nativeAdaption.getGameAnswerButton() != 0) {
            button.setBackgroundResource(nativeAdaption.getGameAnswerButton());
        }
        else {
            button.setBackgroundResource(R.drawable.game_spot_answer_default);
        }
        setTouchScaleEffect(button);
        return button;
    }



    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Progress is saved only if the animator is still running. Elapsed times accumulate
            // across repeated pauses because each restart reports play time from zero; the play
            // time leaves out the start delay, which a running animator has passed, so it is added.
            if (counterAnimator!=null&&counterAnimator.isRunning()) {
                if (counterElapsed!=-1) {
                    counterElapsed += counterAnimator.getCurrentPlayTime()+counterAnimator.getStartDelay();
                }
                else {
                    counterElapsed = counterAnimator.getCurrentPlayTime()+counterAnimator.getStartDelay();
                }
                counterValue = (Integer)counterAnimator.getAnimatedValue();
                // Listeners are removed before cancel because ValueAnimator.cancel also notifies
                // onAnimationEnd. Without this, a pause would trigger the end-of-countdown
                // handling.
                counterAnimator.removeAllListeners();
                counterAnimator.cancel();
                counterAnimator = null;
                logger.debug("counterAnimation was running, stopping it");
            }
            if (waitingAnimator!=null&&waitingAnimator.isRunning()) {
                if (waitingElapsed!=-1) {
                    // The waiting animator has no start delay, so its play time alone is the time
                    // used.
                    waitingElapsed += waitingAnimator.getCurrentPlayTime();
                }
                else {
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
            // The counter is rebuilt only when an interrupted countdown was saved.
            // startCounterAnimation reads counterValue and counterElapsed when it runs.
            if (counterValue!=1000&&counterElapsed!=-1) {
                logger.debug("resuming counterAnimation");
                startCounterAnimation();
                // counterValue goes back to 1000 once the new animator has read it, so a later
                // resume without a new running pause will not start a second counter.
                counterValue = 1000;
            }
            // waitingElapsed is cleared when the answer time ends, so only a resume after a pause
            // during the answer phase restarts the waiting animation, for its remaining time.
            if (waitingElapsed!=-1) {
                logger.debug("resuming waitingAnimation");
                startWaitingAnimation();
            }
        } catch (Exception e) {
            logger.error("error in onResume", e);
            ResultReporter.logException(e);
        }
    }


}
