/*
 * Runs a pair-matching memory game: an intro screen with an animated demo, then a landscape board
 * of eight cards in four pairs cut from a cached sprite sheet, a 20 second counter, an evaluation
 * overlay and a debrief screen that submits the result. onIntroStarted loads the sheet and calls
 * buildBoard, which gives every card its first flip and a 3 second preview; startRound flips them
 * again, enables them and starts the counter. Each tap reaches onCardSelected through
 * CardClickListener, which tracks the open card and counts matchedPairs and failedAttempts.
 * onPause and onResume save and restart the counter and wait animators.
 */
package com.dordezo.androidsdk.game.matchmakingmemorygame;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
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
import com.dordezo.androidsdk.util.DisplayUtils;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;
import com.dordezo.wap.dto.sdk.entities.MatchMakingMemoryGameDto;
import com.dordezo.wap.dto.sdk.entities.PairingGameAnswerDto;

public class MatchMakingMemoryGameActivity extends AbstractGameActivity {

    static final Logger log = new Logger(MatchMakingMemoryGameActivity.class.getSimpleName());


    /**
     * Eight cards make four pairs of DUPLICATES. buildBoard's loop of four, its i + 4 indexing,
     * and the matchedPairs == 4 check all rely on this count.
     */
    private static final int CARDS = 8;
    /**
     * Number of tile indices used, in order 0 to 3, when the game data allows no more than CARDS
     * cards.
     */
    private static final int DEFAULT_CARDS = 4;
    private static final int DUPLICATES = 2;


    private int tileSize;
    private Bitmap spriteSheet;
    private Bitmap backBitmap;
    private Bitmap logoBitmap;

    /**
     * Cards i and i + 4 hold the top and bottom tile of the same pair.
     */
    Card[] cards;


    /**
     * Start value of the counter animation and also the "not paused" marker that onResume tests.
     * onPause overwrites it with the value reached.
     */
    private int counterValue = 1000;
    /**
     * Total milliseconds of the counter already played, summed across pauses, or -1 before any
     * pause.
     */
    private long counterElapsed = -1;
    /**
     * Milliseconds of the 500 ms wait already played before a pause, or -1 when none or the wait
     * is over. startWaitingAnimation runs only the rest.
     */
    long waitingElapsed = -1;
    private int matchedPairs;
    private int failedAttempts;
    /**
     * First card of the current attempt, or null when no card is open.
     */
    Card optionSelected;
    CounterTextView counterText;
    ImageView counterBackground;
    ImageView counterColor;
    int counterWidth;

    ValueAnimator counterAnimator;
    ValueAnimator waitingAnimator;

    /**
     * Makes onEvaluationShown build its overlay, event and timer only once. resultSubmitted does
     * the same for onDebriefShown.
     */
    boolean evaluationShown = false;
    private boolean resultSubmitted = false;

    /**
     * Builds the intro screen for the current orientation: a headline, skip and play buttons, a
     * logo, and a demo made of a card grid, a timeline with a timer, and a tapping hand, all
     * handed to IntroAnimationListener.
     */
    @Override
    protected void onIntroLayout(boolean isPortrait) {
        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        // The intro follows the device orientation, unlike the board, whose scale is always
        // computed for landscape.
        DisplayScale displayScale = DisplayUtils.computeScale(this, isPortrait);
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        //Set style
        applyIntroStyle(rootLayout, true, isPortrait);

        //Headline
        TitleTextView text = new TitleTextView(this, fontName);
        // The size is 100 design units times scale, given in raw pixels.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (100 * scale));
        text.setGravity(Gravity.CENTER);
        text.setTextColor(textColor);
        text.setText(R.string.matchMakingMemoryGameTitle);
        if(isPortrait){
            text.setLines(1);
            placeView(rootLayout,text,640, 240, 40, 150);
        }
        else{
            text.setLines(1);
            placeView(rootLayout,text,1100, 120, 90, 30);
        }

        //Skip Button
        addSkipButton(rootLayout, isPortrait);

        // Create animation layout
        RelativeLayout animationLayout = new RelativeLayout(this);
        if(isPortrait){
            placeView(rootLayout, animationLayout, 720, 480, 0 , 450);
        }else{
            // In landscape the whole demo is shrunk to 80 % around its pivot.
            animationLayout.setScaleX(0.8f);
            animationLayout.setScaleY(0.8f);
            placeView(rootLayout, animationLayout, 720, 480, 280,120);
        }

        //Card container

        ImageView cardSide = new ImageView(this);
        // Demo views start hidden, with alpha 0 or a horizontal scale of 0, and are passed to
        // IntroAnimationListener below.
        cardSide.setAlpha(0f);
        cardSide.setImageResource(R.drawable.introscreen_animation_match_making_container);
        // A tint is applied only when the native adaption supplies a non-zero animation color.
        // With 0, the drawable keeps its own colors.
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(cardSide.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, cardSide, 650, 390.8,30,0);


        //Card Animation


        ImageView cardAnimation1 = new ImageView(this);
        // The eight demo cards form a 4 by 2 grid, with x steps of 161.9 from 30 and rows at 0 and
        // 194.18.
        cardAnimation1.setScaleX(0f);
        cardAnimation1.setImageResource(R.drawable.introscreen_animation_match_making_card);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(cardAnimation1.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, cardAnimation1, 164.4,196.68,30,0);

        ImageView cardAnimation2 = new ImageView(this);
        cardAnimation2.setScaleX(0f);
        cardAnimation2.setImageResource(R.drawable.introscreen_animation_match_making_card);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(cardAnimation2.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, cardAnimation2, 164.4,196.68,191.9,0);

        ImageView cardAnimation3 = new ImageView(this);
        cardAnimation3.setScaleX(0f);
        cardAnimation3.setImageResource(R.drawable.introscreen_animation_match_making_card);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(cardAnimation3.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, cardAnimation3, 164.4,196.68,353.8,0);

        ImageView cardAnimation4 = new ImageView(this);
        cardAnimation4.setScaleX(0f);
        cardAnimation4.setImageResource(R.drawable.introscreen_animation_match_making_card);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(cardAnimation4.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, cardAnimation4, 164.4,196.68,515.7,0);

        ImageView cardAnimation5 = new ImageView(this);
        cardAnimation5.setScaleX(0f);
        cardAnimation5.setImageResource(R.drawable.introscreen_animation_match_making_card);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(cardAnimation5.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, cardAnimation5, 164.4,196.68,30,194.18);

        ImageView cardAnimation6 = new ImageView(this);
        cardAnimation6.setScaleX(0f);
        cardAnimation6.setImageResource(R.drawable.introscreen_animation_match_making_card);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(cardAnimation6.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, cardAnimation6, 164.4,196.68,191.9,194.18);

        ImageView cardAnimation7 = new ImageView(this);
        cardAnimation7.setScaleX(0f);
        cardAnimation7.setImageResource(R.drawable.introscreen_animation_match_making_card);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(cardAnimation7.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, cardAnimation7, 164.4,196.68,353.8,194.18);

        ImageView cardAnimation8 = new ImageView(this);
        cardAnimation8.setScaleX(0f);
        cardAnimation8.setImageResource(R.drawable.introscreen_animation_match_making_card);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(cardAnimation8.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, cardAnimation8, 164.4,196.68,515.7,194.18);

        //Only for the corresponding pairingCards create extra Animations
        RelativeLayout correspondingPairCards1 = new RelativeLayout(this);
        correspondingPairCards1.setScaleX(0f);
        placeViewAbsolute(animationLayout, correspondingPairCards1, 164.4,196.68,353.8,0);

        ImageView correspondingBackground1 = new ImageView(this);

        // The red border is not tinted. Only the content layer follows the animation color.
        correspondingBackground1.setImageResource(R.drawable.introscreen_animation_match_making_card_red_border);
        placeViewAbsolute(correspondingPairCards1, correspondingBackground1,164.4,196.68,0,0);

        ImageView correspondingContainer1 = new ImageView(this);

        correspondingContainer1.setImageResource(R.drawable.introscreen_animation_match_making_card_red_content);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(correspondingContainer1.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(correspondingPairCards1, correspondingContainer1,164.4,196.68,0,0);


        RelativeLayout correspondingPairCards2 = new RelativeLayout(this);
        correspondingPairCards2.setScaleX(0f);
        placeViewAbsolute(animationLayout, correspondingPairCards2, 164.4,196.68,191.9,194.18);

        ImageView correspondingBackground2 = new ImageView(this);

        correspondingBackground2.setImageResource(R.drawable.introscreen_animation_match_making_card_red_border);
        placeViewAbsolute(correspondingPairCards2, correspondingBackground2,164.4,196.68,0,0);

        ImageView correspondingContainer2 = new ImageView(this);
        correspondingContainer2.setImageResource(R.drawable.introscreen_animation_match_making_card_red_content);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(correspondingContainer2.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(correspondingPairCards2, correspondingContainer2,164.4,196.68,0,0);


//Timeline Animation
        ImageView dottedLine = new ImageView(this);
        dottedLine.setImageResource(R.drawable.introscreen_animation_timeline_dotted);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(dottedLine.getDrawable(), nativeAdaption.getAnimationColor());
        }
        // The timeline below is drawn over this dotted line in the same 650 by 4 box.
        placeViewAbsolute(animationLayout, dottedLine, 650, 4,30,420  );

        ImageView timeline = new ImageView(this);
        // With the pivot at the left edge, a horizontal scale makes the timeline grow from its
        // start.
        timeline.setPivotX(0f);
        timeline.setImageResource(R.drawable.introscreen_animation_timeline);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(timeline.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout, timeline, 650, 4, 30, 420);


 //Timer Animation
        RelativeLayout timer = new RelativeLayout(this);
        // The timer group holds the dot and spark in its own 40 by 40 box near the right end of
        // the timeline.
        placeViewAbsolute(animationLayout,timer, 40,40,660,403);

        ImageView timerDot = new ImageView(this);
        timerDot.setImageResource(R.drawable.introscreen_animation_timer_dot);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(timerDot.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(timer, timerDot, 10,10,15,15);

        ImageView timerSpark = new ImageView(this);
        timerSpark.setAlpha(0f);
        timerSpark.setImageResource(R.drawable.introscreen_animation_timer_spark);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(timerSpark.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(timer, timerSpark, 33,40,3.5,0);

        ImageView timerText = new ImageView(this);
        timerText.setImageResource(R.drawable.introscreen_animation_timer_text);
        if(nativeAdaption.getAnimationColor() != 0){
            DrawableCompat.setTint(timerText.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(animationLayout,timerText, 50,39,630,430);

        //Hand Animation

        ImageView clickEffect1 = new ImageView(this);
        // The click effects and the hand start transparent and are placed over the demo grid.
        clickEffect1.setAlpha(0f);
        clickEffect1.setImageResource(R.drawable.introscreen_animation_click_effect);
        placeViewAbsolute(animationLayout, clickEffect1, 106,76,230,280);

        ImageView clickEffect2 = new ImageView(this);
        clickEffect2.setAlpha(0f);
        clickEffect2.setImageResource(R.drawable.introscreen_animation_click_effect);
        placeViewAbsolute(animationLayout, clickEffect2, 106,76,390,80);

        ImageView hand = new ImageView(this);
        hand.setAlpha(0f);
        hand.setImageResource(R.drawable.introscreen_animation_hand);
        placeViewAbsolute(animationLayout, hand, 78,90,270,320);

        //Start intro animation
        runTimedAnimation(1000L, new IntroAnimationListener( this, timeline,timer , timerSpark,cardAnimation1, cardAnimation2, cardAnimation3, cardAnimation4, cardAnimation5, cardAnimation6, cardAnimation7,
                cardAnimation8, correspondingPairCards1,correspondingPairCards2,cardSide, hand, clickEffect1, clickEffect2 ));

        //Play Button
        addPlayButton(rootLayout, isPortrait,false);

        //Logo
        addLogo(rootLayout, isPortrait);
    }

    @Override
    protected void onGameFinished() {
    }

    /**
     * Replaces the intro with the game board, locked to landscape, and fires the impression events
     * once the board is built.
     */
    @Override
    protected void onIntroStarted() {

        // The game board is built only for landscape, so the scale below is computed with isPortrait
        // = false.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        DisplayScale displayScale = DisplayUtils.computeScale(this, false);
        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        applyIntroStyle(rootLayout, false, false);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        zoneId = bundle.getString("zoneId");

        //Card sprite sheet
        String uri = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
        // The sprite sheet is read from the cache under the MD5 of its media URL plus ".wag".
        // onDebriefShown finds the logo the same way.
        String location = FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(uri) + ".wag";

        spriteSheet = BitmapFactory.decodeFile(location);

        // The counts are reset before building, so each board starts from zero.
        cards = new Card[CARDS];
        matchedPairs = 0;
        failedAttempts = 0;
        buildBoard();
        fireImpressionEvents();
    }


    private void buildBoard() {
        // At scale 1, cards are 260 with gaps of 20. The 4 columns span 4*260 + 3*20 = 1100 from
        // offsetX + 90, and the 2 rows span 540 from offsetY + 120.
        int cardSize = (int) (260 * scale);
        int gap = (int) (20 * scale);
        final int maxCards = ((MatchMakingMemoryGameDto) gameEntry.response.getGameDto()).getMaxCards();
        int[] pool;
        // When more than CARDS cards are allowed, pool holds maxCards / 2 tile indices in random
        // order and the first four are used. For example, maxCards 12 gives 0 to 5 shuffled.
        // Otherwise tiles 0 to 3 are used in order.
        if (CARDS < maxCards) {
            pool = new int[maxCards / DUPLICATES];
            for (int x = 0; x < pool.length; x++) {
                pool[x] = x;
            }
            ArrayUtils.shuffle(pool);
        } else {
            pool = new int[DEFAULT_CARDS];
            for (int i = 0; i < pool.length; i++) {
                pool[i] = i;
            }
            //already in sequential order, no shuffle necessary
        }

        //Grid positions of the cards
        int[] positions = new int[CARDS];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = i;
        }
        //shuffle the positions to randomize the layout
        ArrayUtils.shuffle(positions);


        // The sheet is five tiles wide. Rows 0 and 1 hold the top and bottom tiles for indices 0
        // to 4. Rows 2 and 3 hold them for indices 5 and up, at column index - 5, so index 6 uses
        // column 1. The card back is cut from column 4, row 2.
        tileSize = spriteSheet.getWidth() / 5;
        log.debug("bitmap width " + spriteSheet.getWidth());
        log.debug("bitmap height " + spriteSheet.getHeight());
        log.debug("textureWidth " + tileSize);

        backBitmap = Bitmap.createBitmap(spriteSheet, tileSize * 4, tileSize * 2, tileSize, tileSize);

        //Four pairs, each made of a top and a bottom tile
        for (int i = 0; i < 4; i++) {
            //currentIndex is the tile index of this pair in the sprite sheet
            final int currentIndex = pool[i];
            boolean rightSide = currentIndex > 4;


            final Bitmap bitmapTop;
            final Bitmap bitmapBottom;

            if (rightSide) {
                bitmapTop = Bitmap.createBitmap(spriteSheet, tileSize * (currentIndex - 5), tileSize * 2, tileSize, tileSize);
                bitmapBottom = Bitmap.createBitmap(spriteSheet, tileSize * (currentIndex - 5), tileSize * 3, tileSize, tileSize);
            } else {
                bitmapTop = Bitmap.createBitmap(spriteSheet, tileSize * currentIndex, 0, tileSize, tileSize);
                bitmapBottom = Bitmap.createBitmap(spriteSheet, tileSize * currentIndex, tileSize, tileSize, tileSize);
            }

            // Both cards of a pair get the tile index as pairId, which onCardSelected compares.
            cards[i] = new Card(this, rootLayout, positions[i], currentIndex, bitmapTop, backBitmap, (int) ((offsetX + 90) * scale), (int) ((offsetY + 120) * scale), gap, cardSize);
            cards[i+4] = new Card(this, rootLayout, positions[i+4], currentIndex, bitmapBottom, backBitmap, (int) ((offsetX + 90) * scale), (int) ((offsetY + 120) * scale), gap, cardSize);

        }

        // The sheet is recycled only after every tile and the back have been cut from it.
        spriteSheet.recycle();

        counterBackground = new ImageView(this);
        // A resource id of 0 from the native adaption means none is set, so the SDK default
        // drawable is used.
        if (nativeAdaption.getCounterBackgroundLandscapeResourceId() != 0) {
            counterBackground.setImageResource(nativeAdaption.getCounterBackgroundLandscapeResourceId());
        } else {
            counterBackground.setImageResource(R.drawable.game_counter_background_landscape);
        }
        placeView(rootLayout, counterBackground, 700, 40, 290, 60);

        counterColor = new ImageView(this);
        if (nativeAdaption.getCounterColorResourceId() != 0) {
            counterColor.setBackgroundResource(nativeAdaption.getCounterColorResourceId());
        } else {
            counterColor.setBackgroundResource(R.color.com_dordezo_counter_color);
        }
        placeView(rootLayout, counterColor, 690, 30, 295, 65);

        // Width of the counter bar as placed, read back from its layout params.
        counterWidth = counterColor.getLayoutParams().width;

        counterText = new CounterTextView(this, fontName);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (25 * scale));
        counterText.setGravity(Gravity.CENTER);
        counterText.setTextColor(Color.WHITE);
        placeView(rootLayout, counterText, 40, 40, 290, 60);

        // Preview: each card gets its first flip and is disabled, so taps are ignored while the
        // timer below runs.
        for (int x = 0; x < cards.length; x++) {
            cards[x].flip();
            cards[x].enabled = false;
        }

        if(DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, createSkipButton(), 40, 40, 1200, 20);
        }

        // The animated values are unused. ofInt(1, 2) only provides a 3000 ms timer whose end
        // reaches PreviewEndListener.
        final ValueAnimator previewTimer = ValueAnimator.ofInt(1, 2);
        previewTimer.setDuration(3000);
        previewTimer.addListener(new PreviewEndListener(this));
        previewTimer.start();
    }




    /**
     * Gives every card its second flip, which sets flipped back to false, enables it, and starts
     * the counter from its saved state.
     */
    final void startRound() {
        for (int i = 0; i < cards.length; i++) {
            cards[i].flip();
            cards[i].enabled = true;
        }

        startCounterAnimation();
    }

    private void startCounterAnimation() {
        // counter controller
        counterAnimator = ValueAnimator.ofInt(counterValue, 0);
        if (counterElapsed == -1) {
            // A fresh round runs 20 s. After a pause only the remaining time runs, from the saved
            // counterValue, e.g. 5000 ms played leaves 15000 ms.
            counterAnimator.setDuration(20000);
        } else {
            counterAnimator.setDuration(20000 - counterElapsed);
        }
        counterAnimator.setInterpolator(new LinearInterpolator());
        counterAnimator.addUpdateListener(new CounterUpdateListener(this));
        counterAnimator.addListener(new CounterEndListener(this));
        counterAnimator.start();
    }

    final void startWaitingAnimation() {
        // Runs only what is left of the 500 ms wait. On a first call waitingElapsed is -1, so the
        // duration is 501 ms.
        waitingAnimator = runTimedAnimation(500 - waitingElapsed, new WaitingEndListener(this));
    }

    /**
     * CardClickListener calls this after the card has already flipped.
     */
    public void onCardSelected(final Card selected) {
        if (optionSelected == null) {
            optionSelected = selected;
            // The first card is disabled so that tapping it again cannot pair it with itself.
            optionSelected.enabled = false;
        } else if (optionSelected.pairId == selected.pairId) {
            selected.enabled = false;
            optionSelected.enabled = false;
            resetPair(selected, optionSelected);
            optionSelected = null;
            matchedPairs++;
            // The fourth pair ends the round early: a 1000 ms timer reaches AllPairsFoundListener.
            // The counter's listeners are removed before cancel because ValueAnimator.cancel also
            // reports an end, which would otherwise reach CounterEndListener.
            if (matchedPairs == 4) {
                final ValueAnimator allPairsTimer = ValueAnimator.ofInt(1, 2);
                allPairsTimer.setDuration(1000);
                allPairsTimer.addListener(new AllPairsFoundListener(this));
                allPairsTimer.start();
                counterAnimator.removeAllListeners();
                counterAnimator.cancel();
            }

        } else {
            // Mismatch: every card is disabled, and after 500 ms MismatchListener receives the
            // second card. optionSelected is left set here.
            setCardsEnabled(false);
            failedAttempts++;
            final ValueAnimator mismatchWait = ValueAnimator.ofInt(0, 1);
            mismatchWait.setDuration(500);
            mismatchWait.addListener(new MismatchListener(this, selected));
            mismatchWait.start();
        }
    }

    final void setCardsEnabled(boolean state) {
        for (int i = 0; i < cards.length; i++) {
            cards[i].enabled = state;
        }
    }

    private void resetPair(Card selected, Card partner) {
        selected.reset();
        partner.reset();
    }

    @Override
    protected void onEvaluationShown() {
        if (!evaluationShown) {
            evaluationShown = true;
            fireDisplayFinishedEvent();
            RelativeLayout layout = new RelativeLayout(this);
            layout.setBackgroundResource(R.color.com_dordezo_black_overlay);
            layout.setOnClickListener(new OverlayClickListener(this));
            // The overlay covers the 1280 by 720 area plus offsetX and offsetY on every side,
            // starting at -offsetX, -offsetY.
            placeView(rootLayout, layout, offsetX * 2 + 1280, offsetY * 2 + 720, 0 - offsetX, 0 - offsetY);

            final Double[] distribution = gameEntry.response.getGameAnswerDistribution();
            log.debug("distribution length " + distribution.length);
            double result = 0;
            int index = 0;
            // Maps found pairs to a starting bucket of the distribution: 0 pairs to 0, 1 to 3, 2
            // to 5, 3 to 8, and 4 to 10.
            switch (matchedPairs) {
                case 1:
                    index = 3;
                    break;
                case 2:
                    index = 5;
                    break;
                case 3:
                    index = 8;
                    break;
                case 4:
                    index = 10;
                    break;
            }

            // Sums the buckets from index up to 10. For example, 2 pairs adds distribution[5]
            // through distribution[10], so the array needs at least 11 entries.
            for (int x = 10; x >= index; x--) {
                result += distribution[x];
            }
            // The sum is rounded to a whole percent and raised to at least 1. For example, 0.004
            // rounds to 0 and is shown as 1.
            int percent = (int) Math.round(result * 100);
            if(percent < 1 )
            {
                percent = 1;
            }

            final String distributionText = String.format(getResources().getString(R.string.matchMakingMemoryGameDebriefText), matchedPairs, percent);
            addEvaluationResult(layout, matchedPairs > 0, distributionText, false);

            // The debrief follows after 2000 ms through DebriefDelayListener.
            runTimedAnimation(2000, new DebriefDelayListener(this));
        }
    }

    @Override
    protected void onDebriefShown() {
        if (!resultSubmitted) {
            resultSubmitted = true;
            // Face bitmaps and the shared back are recycled just before setContentView replaces
            // the board views that show them.
            for (int x = 0; x < cards.length; x++) {
                cards[x].recycle();
            }

            backBitmap.recycle();

            setContentView(R.layout.com_dordezo_empty_layout);
            final GameResultDto resultDto = gameEntry.response.getGameResultDto();

            resultDto.setCanceled(false);
            final PairingGameAnswerDto answerDto = new PairingGameAnswerDto();
            answerDto.setAmountOfPairs(4);
            answerDto.setFailedAttempts(failedAttempts);
            answerDto.setTotalAttempts(matchedPairs + failedAttempts);
            answerDto.setCorrect(matchedPairs);
            resultDto.setGameAnswerDto(answerDto);
            // The score is the share of the four pairs found, so 3 pairs give 0.75. totalAttempts
            // counts each two-card attempt, matched or not.
            resultDto.setScore(((double) matchedPairs) / 4);
            sendEvaluateRequest(resultDto);
            // rootLayout is looked up again because setContentView above installed a new layout.
            rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

            //Set Style of debrief screen
            applyIntroStyle(rootLayout, false, false);

            String uri = gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getLogoUrl();
            String location = FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(uri) + ".wag";

            logoBitmap = BitmapUtils.decodeSampled(location, (int) (720 * scale), (int) (1280 * scale));

            ImageView img = new ImageView(this);
            img.setImageBitmap(logoBitmap);
            placeView(rootLayout, img, 1280, 720, 0, 0);

            addDebriefSkipButton(true, true);

            // A one-element array so the banner listener can share and change the clicked flag.
            final boolean[] clicked = new boolean[1];

            // A banner click listener is installed only when banner events exist. Without them,
            // taps on the debrief do nothing here.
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
            // Saves progress so onResume runs only what is left. counterElapsed adds this run's
            // play time to earlier runs, and counterValue keeps the value reached. For example, a
            // pause 5000 ms into a fresh round stores 750.
            if (counterAnimator != null && counterAnimator.isRunning()) {
                if (counterElapsed != -1) {
                    counterElapsed += counterAnimator.getCurrentPlayTime();
                } else {
                    counterElapsed = counterAnimator.getCurrentPlayTime();
                }
                counterValue = (int) counterAnimator.getAnimatedValue();
                // Listeners are removed before cancel so the cancel does not reach
                // CounterEndListener as if time had run out.
                counterAnimator.removeAllListeners();
                counterAnimator.cancel();
                counterAnimator = null;
                log.debug("counterAnimation was running, stopping it");
            }
            // The wait timer is saved the same way in waitingElapsed, and its end listener is
            // detached before cancel.
            if (waitingAnimator != null && waitingAnimator.isRunning()) {
                if (waitingElapsed != -1) {
                    waitingElapsed += waitingAnimator.getCurrentPlayTime();
                } else {
                    waitingElapsed = waitingAnimator.getCurrentPlayTime();
                }
                waitingAnimator.removeAllListeners();
                waitingAnimator.cancel();
                waitingAnimator = null;
                log.debug("waitingAnimation was running, stopping it");
            }
        } catch (Exception e) {
            log.error("error in onPause", e);
            ResultReporter.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes only when a pause saved a counter value, then restores counterValue to the
            // "not paused" marker.
            if (counterValue != 1000 && counterElapsed != -1) {
                log.debug("resuming counterAnimation");
                startCounterAnimation();
                counterValue = 1000;
            }
            if (waitingElapsed != -1) {
                log.debug("resuming waitingAnimation");
                startWaitingAnimation();
            }
        } catch (Exception e) {
            log.error("error in onResume", e);
            ResultReporter.logException(e);
        }
    }
}
