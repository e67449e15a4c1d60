/*
 * Runs one full-screen ad game for a zone. onCreate looks up the zone's session in the
 * application-wide gameSessions map, locks the current orientation and calls startGame, which
 * marks the session RUNNING and calls the onIntroLayout hook. A subclass fills the empty hooks
 * (onIntroLayout, onIntroStarted, onEvaluationShown, onDebriefShown, onGameFinished) and builds
 * its screens with the add and place helpers, which multiply design-unit sizes and margins by
 * scale. Each tracking event in gameMediaEvents or bannerEvents is removed once dispatched, so it
 * is sent at most once while that map is held. completeGame marks the session COMPLETED, persists
 * it and removes it before calling the ad callback. exitWithError does the same only when the
 * stored session equals gameEntry, and both then start the timed game loader and finish.
 */
package com.dordezo.androidsdk.game;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.R;
import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.widget.GameButton;
import com.dordezo.androidsdk.widget.TitleTextView;
import com.dordezo.androidsdk.entities.GameSession;
import com.dordezo.androidsdk.entities.GameStatus;
import com.dordezo.androidsdk.entities.NativeAdaption;
import com.dordezo.androidsdk.interfaces.CompleteListener;
import com.dordezo.androidsdk.service.EvaluateSender;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.service.AdEventDispatcher;
import com.dordezo.androidsdk.util.BitmapUtils;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;
import com.dordezo.wap.dto.sdk.request.EvaluateRequest;

import java.util.List;
import java.util.Map;

public class AbstractGameActivity extends Activity {

    /**
     * Parent for addGameInfo, addRatingStar and addDebriefSkipButton, which take no layout
     * argument; a subclass must assign it before calling them.
     */
    public RelativeLayout rootLayout;
    /**
     * String lists keyed by event name, taken from the game media DTO in onCreate; every fire
     * method removes a key right after dispatching it.
     */
    public Map<String, List<String>> gameMediaEvents;
    /**
     * Same shape, taken from the banner DTO; only the CLICK_TRACK key is read here.
     */
    public Map<String, List<String>> bannerEvents;
    /**
     * Multiplier from design units to pixels for every size, margin and text size set here; it
     * starts at 0, which would give each placed view zero size, so a subclass sets it before
     * building views.
     */
    public double scale;
    /**
     * Design-unit shift that placeView scales and adds to every left margin (offsetY likewise to
     * the top); placeViewAbsolute ignores both.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    public String zoneId;
    /**
     * Session found for zoneId in onCreate; exitWithError clears the stored session only when it
     * equals this one.
     */
    public GameSession gameEntry;
    public NativeAdaption nativeAdaption;
    /**
     * Shared with PlayClickListener and the lifecycle methods: each cancel path removes its
     * listeners before cancel so no end callback runs, and onResume restarts the intro when it is
     * set but not running.
     */
    public AnimatorSet introAnimator;
    protected int textColor;
    protected String fontName;
    /**
     * Package-visible so PlayClickListener can log through it.
     */
    static final Logger logger = new Logger(AbstractGameActivity.class
            .getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A null extras bundle throws here, and the catch below ends through exitWithError
            // just like the explicit checks.
            zoneId = getIntent().getExtras().getString("zoneId");
            // Each failed lookup reports, logs and exits; the else-if chain keeps later checks
            // from running on a null map or a missing session.
            if (zoneId == null) {
                ResultReporter.reportError(
                        "zoneId was null in AbstractGameActivity", "");
                logger.error("zoneId was null in AbstractGameActivity");
                exitWithError();
            } else if (DordezoSDK.getDordezoApplication().gameSessions == null) {
                ResultReporter
                        .reportError(
                                "DordezoSDK.getDordezoApplication().appGames was null in AbstractGameActivity",
                                "");
                logger.error("DordezoSDK.getDordezoApplication().appGames was null in AbstractGameActivity");
                exitWithError();
            } else if (DordezoSDK.getDordezoApplication().gameSessions.get(zoneId) == null) {
                ResultReporter
                        .reportError(
                                "DordezoSDK.getDordezoApplication().appGames didn't contain a game with the given zoneId AbstractGameActivity",
                                "");
                logger.error("DordezoSDK.getDordezoApplication().appGames didn't contain a game with the given zoneId AbstractGameActivity");
                exitWithError();
            } else {
                gameEntry = DordezoSDK.getDordezoApplication().gameSessions.get(zoneId);
                nativeAdaption = DordezoSDK.getDordezoApplication().nativeAdaption;

                // A missing DTO anywhere in these chains throws and also ends in exitWithError
                // through the catch.
                gameMediaEvents = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getEventsMap();
                bannerEvents = gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getEventsMap();

                // Locks to the current orientation, allowing the sensor to flip it end for end, so
                // the layout built for it stays valid; a landscape start locks to landscape and
                // builds with isPortrait false.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    startGame(false);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    startGame(true);
                }
            }
        } catch (Exception e) {
            ResultReporter.logException(e, "error in onCreate");
            logger.error("error in onCreate", e);
            exitWithError();
        }
    }

    /**
     * Only logs the new orientation; no views are rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            logger.info("new Config portrait");
        } else {
            logger.info("new Config landscape");
        }

    }

    /**
     * Called from onCreate and again from onResume. The intro-start event is removed once sent, so
     * a restart does not send it again, while the RUNNING status and persist run on every call
     * before onIntroLayout builds the screen.
     */
    private void startGame(boolean isPortrait) {
        try {
            if (gameMediaEvents.containsKey("GAME_INTRO_STARTED")) {
                AdEventDispatcher.dispatch(this, "GAME_INTRO_STARTED",
                        gameMediaEvents.get("GAME_INTRO_STARTED"));
                gameMediaEvents.remove("GAME_INTRO_STARTED");
                logger.info("fired event for AdEventStrings.GAME_INTRO_STARTED");
            }
            DordezoSDK.getDordezoApplication().gameSessions.get(zoneId).status = GameStatus.RUNNING;
            FileStorage.persist(this);
            onIntroLayout(isPortrait);
        } catch (Exception e) {
            logger.error("error within description!", e);
            ResultReporter.logException(e);
            exitWithError();
        }
    }

    /**
     * Empty hook; a subclass builds the intro screen here for the given orientation.
     */
    protected void onIntroLayout(boolean isPortrait) {
    }

    protected void addSkipButton(RelativeLayout rootLayout, boolean isPortrait) {
        View skipButton = createSkipButton();
        // The skip button is added only when the intro skip button is enabled; otherwise it is
        // created with its listeners and dropped.
        if (DordezoSDK.getDordezoApplication().introSkipButtonEnabled) {
            // Sized 60 by 60 design units at the INP margins in portrait or the INL margins in
            // landscape; addDebriefSkipButton reuses the same pairs.
            if (isPortrait) {
                placeView(rootLayout, skipButton, 60.0, 60.0, X_INP, Y_INP);
            } else {
                placeView(rootLayout, skipButton, 60.0, 60.0, X_INL, Y_INL);
            }
        }
    }

    /**
     * A zero resource id means no custom cancel image, so the bundled one is used. A click ends
     * the game as skipped through completeGame(true), which calls onAdCancelled and sends AD_SKIP.
     */
    protected View createSkipButton() {
        ImageView skipButton = new ImageView(this);
        if (nativeAdaption.getCancelButtonResourceId() != 0) {
            skipButton.setImageResource(nativeAdaption
                    .getCancelButtonResourceId());
        } else {
            skipButton.setImageResource(R.drawable.introscreen_button_skip);
        }
        skipButton.setOnClickListener(new CancelClickListener(this));
        setTouchScaleEffect(skipButton);
        return skipButton;
    }

    /**
     * Stops the intro animation before handing off to onIntroStarted. Listeners are removed first
     * because cancel would otherwise deliver their end callbacks. PlayClickListener has already
     * cleared introAnimator, so on that path the block is skipped.
     */
    public void endIntro() {
        try {
            if (introAnimator != null) {
                introAnimator.removeAllListeners();
                introAnimator.cancel();
                introAnimator = null;
                logger.info("removed introAnimSet listener and cancelled animation");
            }

            onIntroStarted();
        } catch (Exception e) {
            logger.error("error within playGame!", e);
            ResultReporter.logException(e);
            exitWithError();
        }
    }

    /**
     * Empty hook run once the intro animation has been stopped.
     */
    protected void onIntroStarted() {
    }

    /**
     * Sends AD_IMPRESSION, then AD_DISPLAY_STARTED, each only if its key is still present;
     * gameMediaEvents must be non-null here.
     */
    public void fireImpressionEvents() {

        if (gameMediaEvents.containsKey("AD_IMPRESSION")) {
            AdEventDispatcher.dispatch(this, "AD_IMPRESSION",
                    gameMediaEvents.get("AD_IMPRESSION"));
            gameMediaEvents.remove("AD_IMPRESSION");
            logger.info("fired event for AdEventStrings.AD_IMPRESSION");
        }
        if (gameMediaEvents.containsKey("AD_DISPLAY_STARTED")) {
            AdEventDispatcher.dispatch(this, "AD_DISPLAY_STARTED",
                    gameMediaEvents.get("AD_DISPLAY_STARTED"));
            gameMediaEvents.remove("AD_DISPLAY_STARTED");
            logger.info("fired event for AdEventStrings.AD_DISPLAY_STARTED");
        }
    }

    /**
     * Returns early on a null or empty map; otherwise sends AD_DISPLAY_FINISHED once and drops the
     * key.
     */
    public void fireDisplayFinishedEvent() {
        if (gameMediaEvents == null || gameMediaEvents.isEmpty()) {
            return;
        }
        if (gameMediaEvents.containsKey("AD_DISPLAY_FINISHED")) {
            AdEventDispatcher.dispatch(this, "AD_DISPLAY_FINISHED",
                    gameMediaEvents.get("AD_DISPLAY_FINISHED"));
            gameMediaEvents.remove("AD_DISPLAY_FINISHED");
            logger.info("fired event for AdEventStrings.AD_DISPLAY_FINISHED");
        }
    }

    /**
     * Only the first banner click is reported, since the key is removed after dispatch;
     * bannerEvents must be non-null.
     */
    public void fireBannerClickEvent() {
        if (bannerEvents.containsKey("CLICK_TRACK")) {
            AdEventDispatcher.dispatch(this, "CLICK_TRACK",
                    bannerEvents.get("CLICK_TRACK"));
            bannerEvents.remove("CLICK_TRACK");
            logger.info("fired event for AdEventStrings.BANNER_CLICK_TRACK");
        }

    }

    /**
     * Because the key is removed after sending, only the first pause in this activity is reported;
     * a later call does nothing.
     */
    protected void firePausedEvent() {
        if (gameMediaEvents == null || gameMediaEvents.isEmpty()) {
            return;
        }
        if (gameMediaEvents.containsKey("AD_PAUSED")) {
            AdEventDispatcher.dispatch(this, "AD_PAUSED",
                    gameMediaEvents.get("AD_PAUSED"));
            gameMediaEvents.remove("AD_PAUSED");
            logger.info("fired event for AdEventStrings.AD_PAUSED");
        }
    }

    /**
     * Same once-only rule: only the first resume is reported.
     */
    protected void fireResumeEvent() {
        if (gameMediaEvents == null || gameMediaEvents.isEmpty()) {
            return;
        }
        if (gameMediaEvents.containsKey("AD_RESUME")) {
            AdEventDispatcher.dispatch(this, "AD_RESUME",
                    gameMediaEvents.get("AD_RESUME"));
            gameMediaEvents.remove("AD_RESUME");
            logger.info("fired event for AdEventStrings.AD_RESUME");
        }
    }

    /**
     * Sends NOT_DISPLAYABLE once, returning early when the map is null or empty.
     */
    public void fireNotDisplayableEvent() {
        if (gameMediaEvents == null || gameMediaEvents.isEmpty()) {
            return;
        }
        if (gameMediaEvents.containsKey("NOT_DISPLAYABLE")) {
            AdEventDispatcher.dispatch(this, "NOT_DISPLAYABLE",
                    gameMediaEvents.get("NOT_DISPLAYABLE"));
            gameMediaEvents.remove("NOT_DISPLAYABLE");
            logger.info("fired event for AdEventStrings.NOT_DISPLAYABLE");
        }
    }

    /**
     * Wraps the onEvaluationShown hook so that an exception from a subclass's evaluation screen
     * ends the ad through exitWithError instead of escaping.
     */
    public void displayEvaluation() {
        try {
            onEvaluationShown();
        } catch (Exception e) {
            logger.error("error within displayGameEvaluation!", e);
            ResultReporter.logException(e);
            exitWithError();
        }
    }

    protected void onEvaluationShown() {
    }

    /**
     * Stops the intro animation the same way endIntro does, then calls onDebriefShown; a failure
     * in either ends through exitWithError.
     */
    public void displayDebrief() {
        try {
            if (introAnimator != null) {
                introAnimator.removeAllListeners();
                introAnimator.cancel();
                introAnimator = null;
                logger.info("removed introAnimSet listener and cancelled animation");
            }
            onDebriefShown();
        } catch (Exception e) {
            logger.error("error within displayDebrief!", e);
            ResultReporter.logException(e);
            exitWithError();
        }
    }

    protected void onDebriefShown() {
    }

    // CALLS *****************************************************

    /**
     * moves the given view from the default moved coordinates in the
     * intro-screen
     *
     * @param layout RelativeLayout to host the view
     * @param view   View that should get resized and repositioned
     * @param x      new width of the view
     * @param x_mar  x margin of the view in the layout
     * @param y      new height of the view
     * @param y_mar  y margin of the view in the layout
     */
    protected void placeView(RelativeLayout layout, View view, double x,
                             double y, double x_mar, double y_mar) {
        // params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (scale * x), (int) (scale * y));
        // Each margin is the offset plus the position, both scaled, and the casts truncate. For
        // example, scale 1.5, offsetX 10, x 60 and x_mar 638 give a width of 90 and a left margin
        // of 15 + 957 = 972.
        params.setMargins((int) (offsetX * scale + scale * x_mar),
                (int) (offsetY * scale + scale * y_mar), 0, 0);
        // addView throws if the view already has a parent, so each view can be placed only once.
        view.setLayoutParams(params);
        // add already defined View
        layout.addView(view);
    }

    /**
     * Like placeView but without offsetX and offsetY, so each margin is only the scaled position.
     */
    protected void placeViewAbsolute(RelativeLayout layout, View view,
                                     double x, double y, double x_mar, double y_mar) {
        // params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (scale * x), (int) (scale * y));
        params.setMargins((int) (scale * x_mar), (int) (scale * y_mar), 0, 0);
        view.setLayoutParams(params);
        // add already defined View
        layout.addView(view);
    }

    /**
     * Returns an unstarted animator that drives the named property of view through the keyframes;
     * no duration is set, so the animator's default applies.
     */
    public ObjectAnimator createKeyframeAnimator(View view, String propertyName, Keyframe... values) {
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(propertyName, values);
        return ObjectAnimator.ofPropertyValuesHolder(view, holder);
    }

    /**
     * A looping intro animator for one property, from (cycle fraction, value) pairs.
     */
    public ObjectAnimator createLoopAnimator(View view, String propertyName, long cycle, float... pairs) {
        // pairs is read as fraction, value, fraction, value, and integer division drops an odd
        // trailing value. For example, (0, 1, 0.5, 1.2, 1, 1) gives three keyframes: 1 at the
        // start, 1.2 halfway and 1 at the end.
        Keyframe[] frames = new Keyframe[pairs.length / 2];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Keyframe.ofFloat(pairs[2 * i], pairs[2 * i + 1]);
        }
        ObjectAnimator animator = createKeyframeAnimator(view, propertyName, frames);
        // cycle is the length of one pass in milliseconds; with INFINITE repeats the animator runs
        // until it is cancelled.
        animator.setDuration(cycle);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }


    /**
     * sets style-properties of the intro screen *
     *
     * @param rootLayout
     * @param isPortrait
     */
    protected void applyIntroStyle(RelativeLayout rootLayout, boolean setTextStyle, boolean isPortrait) {
        // A zero resource id means no custom background for this orientation; both orientations
        // fall back to the same bundled background.
        if (isPortrait) {
            if (DordezoSDK.getDordezoApplication().nativeAdaption.getBackgroundPortraitResourceId() != 0) {
                rootLayout.setBackgroundResource(DordezoSDK.getDordezoApplication().nativeAdaption.getBackgroundPortraitResourceId());
            } else {
                rootLayout.setBackgroundResource(R.drawable.introscreen_background);
            }
        } else {
            if (DordezoSDK.getDordezoApplication().nativeAdaption.getBackgroundLandscapeResourceId() != 0) {
                rootLayout.setBackgroundResource(DordezoSDK.getDordezoApplication().nativeAdaption.getBackgroundLandscapeResourceId());
            } else {
                rootLayout.setBackgroundResource(R.drawable.introscreen_background);
            }
        }

        // fontName and textColor are set only here and only when setTextStyle is true; otherwise
        // later views get whatever they held before, null for fontName.
        if (setTextStyle) {
            fontName = "RobotoCondensed-Regular";
            if (DordezoSDK.getDordezoApplication().nativeAdaption.getTextColorResourceId() != 0) {
                textColor = ContextCompat.getColor(this,DordezoSDK.getDordezoApplication().nativeAdaption.getTextColorResourceId());
            } else {
                textColor = ContextCompat.getColor(this,R.color.com_dordezo_main_font_color);
            }
        }
    }

    /**
     * adds a Button (Textbutton) to start the Game with set text and styles
     *
     * @param rootLayout           the parent of the button to be set
     * @param isPortrait           is the button added in portrait-format
     * @param isDualOrientationGame if the button is able to be rotated
     */
    protected void addPlayButton(RelativeLayout rootLayout, boolean isPortrait,
                                 boolean isDualOrientationGame) {
        // The button takes fontName as it stands now, so applyIntroStyle with setTextStyle true
        // has to run first.
        GameButton playButton = new GameButton(this, fontName);
        // button properties
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (50 * scale));
        playButton.setTextColor(ContextCompat.getColor(this,
                R.color.com_dordezo_play_font_color));

        playButton.setGravity(Gravity.CENTER);
        playButton.setText(getResources().getString(R.string.go)
                .toUpperCase());

        // Zero padding lets the centred label use the whole background area.
        playButton.setPadding(0, 0, 0, 0);
        playButton.setOnClickListener(new PlayClickListener(this));
        setTouchScaleEffect(playButton);

        // set background and place button
        if (isPortrait) {
            if (nativeAdaption.getIntroPlayButtonPortrait() != 0) {
                playButton.setBackgroundResource(nativeAdaption
                        .getIntroPlayButtonPortrait());
            } else {
                playButton
                        .setBackgroundResource(R.drawable.introscreen_button_play_portrait_default);
            }
            // In portrait the button is X_PB by Y_PB; landscape below keeps Y_PB as the height but
            // uses a literal width of 746.
            placeView(rootLayout, playButton, X_PB, Y_PB, X_PBP, Y_PBP);
            // Portrait adds the rotate-to-landscape image only for games that are not
            // dual-orientation; landscape adds the rotate-to-portrait image only for
            // dual-orientation games. Both are sized X_RIPP by Y_RIPP.
            if (!isDualOrientationGame) {
                ImageView rotateIcon = new ImageView(this);
                rotateIcon.setImageResource(R.drawable.introscreen_image_rotate_to_landscape);
                placeView(rootLayout, rotateIcon, X_RIPP, Y_RIPP, X_RIP, Y_RIP);
            }
        } else {
            if (nativeAdaption.getIntroPlayButtonLandscape() != 0) {
                playButton.setBackgroundResource(nativeAdaption
                        .getIntroPlayButtonLandscape());
            } else {
                playButton
                        .setBackgroundResource(R.drawable.introscreen_button_play_landscape_default);
            }
            placeView(rootLayout, playButton, 746.0, Y_PB, X_PBL, Y_PBL);
            if (isDualOrientationGame) {
                ImageView rotateIcon = new ImageView(this);
                rotateIcon.setImageResource(R.drawable.introscreen_image_rotate_to_portrait);
                placeView(rootLayout, rotateIcon, X_RIPP, Y_RIPP, X_RIPL, Y_RIPL);
            }
        }

    }

    /**
     * adds the dordezo logo to the layout
     *
     * @param rootLayout
     * @param isPortrait
     */
    protected void addLogo(RelativeLayout rootLayout, boolean isPortrait) {
        ImageView logo = new ImageView(this);
        if (nativeAdaption.isDordezoLogoWhite()) {
            logo.setImageResource(R.drawable.introscreen_image_dordezo_logo_light);
        } else {
            logo.setImageResource(R.drawable.introscreen_image_dordezo_logo);
        }
        // Same X_LOGO by Y_LOGO size in both orientations; only the margins differ.
        if (isPortrait) {
            placeView(rootLayout, logo, X_LOGO, Y_LOGO, X_LOGOP, Y_LOGOP);
        } else {
            placeView(rootLayout, logo, X_LOGO, Y_LOGO, X_LOGOL, Y_LOGOL);
        }
    }

    /**
     * Adds a Textlabel with the given Text and Background to an evaluation
     *
     * @param layout
     * @param correct
     * @param text
     * @param isPortrait
     */
    protected void addEvaluationResult(RelativeLayout layout, boolean correct,
                                       String text, boolean isPortrait) {
        Button bg = new Button(this);
        if (correct) {
            if (nativeAdaption.getEvaluationImageCorrectResourceId() != 0) {
                bg.setBackgroundResource(nativeAdaption
                        .getEvaluationImageCorrectResourceId());
            } else {
                bg.setBackgroundResource(R.drawable.game_evaluation_correct);
            }
        } else {
            if (nativeAdaption.getEvaluationImageFaultyResourceId() != 0) {
                bg.setBackgroundResource(nativeAdaption
                        .getEvaluationImageFaultyResourceId());
            } else {
                bg.setBackgroundResource(R.drawable.game_evaluation_wrong);
            }
        }

        TitleTextView resultText = new TitleTextView(this, fontName);
        resultText.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_white));

        resultText.setGravity(Gravity.CENTER);
        resultText.setText(text);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (60 * scale));
        resultText.setMaxLines(2);
        // place all Views in RelativeLayout
        if (isPortrait) {
            // bg is added before resultText, so the text is drawn over it. The text box sits 20
            // design units right of the background and is 40 narrower: in portrait the margin is
            // 90 against 70 and the width 540 against 580.
            placeView(layout, bg, X_EVA, Y_EVA, X_EVAP, Y_EVAP);
            placeView(layout, resultText, X_EVT, Y_EVT, X_EVTP, Y_EVTP);
        } else {
            placeView(layout, bg, X_EVA, Y_EVA, X_EVAL, Y_EVAL);
            placeView(layout, resultText, X_EVT, Y_EVT, X_EVTL, Y_EVTL);
        }
    }

    /**
     * Replaces any earlier touch listener on the view; that listener returns false, so click
     * listeners still fire.
     */
    protected void setTouchScaleEffect(View button) {
        button.setOnTouchListener(new TouchScaleListener(this, button));
    }

    /**
     * add the Button to skip the debrief (to be placed in the Intro to keep the
     * button positions)
     *
     * @param isLandscape whether the button is placed in the landscape layout
     * @param useDefault  use the default skip image even if a custom one is set
     */
    protected void addDebriefSkipButton(boolean isLandscape, boolean useDefault) {
        // Uses the rootLayout field and the same 60 by 60 INL or INP margins as the intro skip
        // button. useDefault true forces the bundled image even when a custom cancel image exists.
        Button skip = new Button(this);
        // skip Button
        if (nativeAdaption.getCancelButtonResourceId() != 0 && !useDefault) {
            skip.setBackgroundResource(nativeAdaption
                    .getCancelButtonResourceId());
        } else {
            skip.setBackgroundResource(R.drawable.debrief_skip_button);
        }
        // Unlike the intro skip button, a click ends with completeGame(false), so onAdComplete is
        // called and no AD_SKIP event is sent.
        skip.setOnClickListener(new DebriefClickListener(this));
        setTouchScaleEffect(skip);
        if (isLandscape) {
            placeView(rootLayout, skip, 60.0, 60.0, X_INL, Y_INL);
        } else {
            placeView(rootLayout, skip, 60.0, 60.0, X_INP, Y_INP);
        }
    }

    /**
     * Not calling super keeps the system from finishing the activity when back is pressed.
     */
    @Override
    public void onBackPressed() {
        // disable Back-Button
    }

    /*************************************************************
     *
     * Animation and Callbacks
     *
     *************************************************************/

    public void completeGame(boolean skip) {
        // The session for zoneId must still be in gameSessions, because its status is set before
        // the containsKey check. It is marked COMPLETED and persisted while still in the map, then
        // removed.
        DordezoSDK.getDordezoApplication().gameSessions.get(zoneId).status =
                GameStatus.COMPLETED;
        FileStorage.persist(this);
        if (DordezoSDK.getDordezoApplication().gameSessions.containsKey(zoneId)) {
            DordezoSDK.getDordezoApplication().gameSessions.remove(zoneId);
        }

        // true, from the cancel button, reports cancellation and sends AD_SKIP once; false reports
        // completion with the result DTO's id, which must then be present.
        if (skip) {
            DordezoSDK.getDordezoApplication().adCallback.onAdCancelled();

            if (gameMediaEvents.containsKey("AD_SKIP")) {
                AdEventDispatcher.dispatch(this, "AD_SKIP",
                        gameMediaEvents.get("AD_SKIP"));
                gameMediaEvents.remove("AD_SKIP");
                logger.info("fired event for AdEventStrings.AD_SKIP");
            }
        } else {
            DordezoSDK
                    .getDordezoApplication()
                    .adCallback
                    .onAdComplete(gameEntry.response.getGameResultDto()
                            .getId());
        }

        ResultReporter.startTimedGameLoader(zoneId, true);

        // The hook runs before finish() is requested.
        onGameFinished();
        finish();
    }

    protected void onGameFinished() {
    }

    // EVALUATION *********************************************************

    protected void sendEvaluateRequest(GameResultDto resultDto) {
        logger.info("sending evaluate request");
        // When the session, its response or its game DTO is missing, only the log line above
        // happens.
        if (gameEntry != null && gameEntry.response != null
                && gameEntry.response.getGameDto() != null) {
            EvaluateRequest evaluateRequest = new EvaluateRequest();
            evaluateRequest.setGameId(gameEntry.response.getGameDto().getId());
            // The id is set before it is checked; a null id is reported, and nothing is sent or
            // stored.
            if (gameEntry.response.getGameDto().getId() == null) {
                logger.error("GameId was null, couldn't send proper gameResult");
                ResultReporter.reportError(
                        "GameId was null, couldn't send proper gameResult", "");
            } else {
                evaluateRequest.setGameResultDto(resultDto);
                // Sends the request, then stores it with FileStorage before sendGameResults runs.
                EvaluateSender.send(evaluateRequest);
                FileStorage.store(this, evaluateRequest);
                ResultReporter.sendGameResults(this);
            }
        }
    }

    /**
     * Both branches end by placing playButton at the PBP2 or PBL2 margins, so it must not already
     * have a parent; every view goes into the rootLayout field.
     */
    protected void addGameInfo(View playButton, boolean isPortrait) {
        String iconUrl = gameEntry.response.getGameDto().getGameInfoDto()
                .getIconUrl();
        String appName = gameEntry.response.getGameDto().getGameInfoDto()
                .getName();
        int ratingCount = gameEntry.response.getGameDto().getGameInfoDto()
                .getRatedAmount();
        double rating = gameEntry.response.getGameDto().getGameInfoDto()
                .getRating();

        // When all four fields are empty (icon and name null, count and rating zero), only the
        // play button is placed.
        if (iconUrl == null && appName == null && ratingCount == 0
                && rating == 0) {
            // only play Button
            if (isPortrait) {
                placeView(rootLayout, playButton, X_PB, Y_PB, X_PBP2, Y_PBP2);
            } else {
                placeView(rootLayout, playButton, 394.0, 128.0, X_PBL2, Y_PBL2);
            }
        } else {
            // icon
            if (iconUrl != null) {
                ImageView appIcon = new ImageView(this);
                // The icon is read from the cache directory under HashUtils.md5 of its URL plus
                // the .wag suffix, decoded for about 120 design units square at the current scale.
                Bitmap icon = BitmapUtils.decodeSampled(
                        FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(iconUrl) + ".wag",
                        (int) (120 * scale), (int) (120 * scale));
                appIcon.setImageBitmap(icon);
                if (isPortrait) {
                    placeView(rootLayout, appIcon, X_ICPP, Y_ICPP, X_ICP, Y_ICP);
                } else {
                    placeView(rootLayout, appIcon, X_ICLP, Y_ICLP, X_ICL, Y_ICL);
                }
            }
            // app name
            if (appName != null) {
                TitleTextView text = new TitleTextView(this, "RobotoCondensed-Bold");
                // Names over 25 characters are cut to 25 plus an ellipsis; a 30-character name
                // becomes 28 characters.
                if (appName.length() > 25) {
                    appName = appName.substring(0, 25) + "...";
                }
                text.setText(appName);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (42 * scale));
                text.setGravity(Gravity.START);
                text.setTextColor(Color.BLACK);

                if (isPortrait) {
                    placeView(rootLayout, text, X_TXPP, Y_TXPP, X_TXP, Y_TXP);
                } else {
                    placeView(rootLayout, text, X_TXLP, Y_TXLP, X_TXL, Y_TXL);
                }
            }

            // rating
            float ratingX;
            float ratingY;
            // Star i sits at ratingX + 37 * i. Each star gets an empty image, then a full star on
            // top if rating reaches i + 1, or a partial one for the fraction. For rating 3.4,
            // stars 0 to 2 are full, star 3 shows 0.4 of a star and star 4 stays empty.
            if (rating != 0) {
                if (isPortrait) {
                    ratingX = X_RAP;
                    ratingY = Y_RAP;
                } else {
                    ratingX = X_RAL;
                    ratingY = Y_RAL;
                }

                for (int i = 0; i < 5; i++) {
                    ImageView emptyStar = new ImageView(this);
                    emptyStar.setImageResource(R.drawable.debrief_star_empty);
                    placeView(rootLayout, emptyStar, 32, 32, ratingX + i * 37,
                            ratingY);
                    if (rating >= i + 1) {
                        ImageView fullStar = new ImageView(this);
                        fullStar.setImageResource(R.drawable.debrief_star_filled);
                        placeView(rootLayout, fullStar, 32, 32, ratingX + i
                                * 37, ratingY);
                    } else if (rating > i) {
                        addRatingStar(rating - i, ratingX + i * 37, ratingY);
                    }
                }
            }

            // ratingAmount
            if (ratingCount != 0) {
                // The count is shown in parentheses, so 120 becomes "(120)", in a 200 by 45 unit
                // box at the RWP or RWL margins.
                TitleTextView text = new TitleTextView(this, fontName);
                String ratingAmount = "(" + ratingCount + ")";
                text.setText(ratingAmount);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (35 * scale));
                text.setGravity(Gravity.START);
                text.setTextColor(ContextCompat.getColor(this, R.color.com_dordezo_app_rating_color));

                if (isPortrait) {
                    placeView(rootLayout, text, 200.0, 45.0, X_RWP, Y_RWP);
                } else {
                    placeView(rootLayout, text, 200.0, 45.0, X_RWL, Y_RWL);
                }
            }

            // Same play-button placement as the empty-info branch.
            if (isPortrait) {
                placeView(rootLayout, playButton, X_PB, Y_PB, X_PBP2, Y_PBP2);
            } else {
                placeView(rootLayout, playButton, 394.0, 128.0, X_PBL2, Y_PBL2);
            }
        }
    }

    /**
     * Shows the first part of a filled star. rating here is between 0 and 1 (addGameInfo passes
     * rating - i), and the container is 32 * rating design units wide. For 0.4 it is 12.8 units
     * wide, so only the left part of the 32-unit star stays in view.
     */
    protected void addRatingStar(double rating, float posX, float posY) {
        RelativeLayout rl = new RelativeLayout(this);

        double value = 32 * rating;

        ImageView fullStar = new ImageView(this);
        fullStar.setImageResource(R.drawable.debrief_star_filled);
        // MATRIX scaling with a rect-to-rect map draws the bitmap at 32 design units square
        // regardless of the narrower container, instead of shrinking the star to fit it.
        fullStar.setScaleType(ImageView.ScaleType.MATRIX);
        Drawable drawable = fullStar.getDrawable();
        // The cast requires the filled-star resource to load as a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int drawableWidth = (int) (32 * scale);
        int drawableHeight = (int) (32 * scale);
        RectF drawableRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        RectF viewRect = new RectF(0, 0, drawableWidth, drawableHeight);
        Matrix matrix = fullStar.getImageMatrix();

        matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
        fullStar.setImageMatrix(matrix);

        rl.addView(fullStar);

        placeView(rootLayout, rl, value, 32, posX, posY);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancels without clearing introAnimator, so onResume finds it set but not running and
        // rebuilds the intro through startGame.
        try {
            if (introAnimator != null) {
                introAnimator.removeAllListeners();
                introAnimator.cancel();
            }

        } catch (Exception e) {
            logger.error("couldn't pause AbstractGameActivity");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Restarts only when an intro animator exists and has stopped, as after onPause, and
            // locks the orientation again from the current configuration.
            if (introAnimator != null) {

                if (!introAnimator.isRunning()) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        startGame(false);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        startGame(true);
                    }
                }

            }
        } catch (Exception e) {
            logger.error("couldn't resume AbstractGameActivity");
        }
    }

    public void exitWithError() {
        // Can run before gameEntry or zoneId is set, as on onCreate's early checks; the callback
        // and the map are null-checked so those paths still reach finish().
        if (DordezoSDK.getDordezoApplication().adCallback != null) {
            DordezoSDK.getDordezoApplication().adCallback.onAdError();
        }
        // A session stored under the zone is left alone unless it equals gameEntry; the matching
        // one is marked COMPLETED and persisted, then removed.
        if (DordezoSDK.getDordezoApplication().gameSessions != null && DordezoSDK.getDordezoApplication().gameSessions.containsKey(zoneId) &&
                DordezoSDK.getDordezoApplication().gameSessions.get(zoneId).equals(gameEntry)) {
            DordezoSDK.getDordezoApplication().gameSessions.get(zoneId).status =
                    GameStatus.COMPLETED;
            FileStorage.persist(this);
            DordezoSDK.getDordezoApplication().gameSessions.remove(zoneId);
        }
        ResultReporter.startTimedGameLoader(zoneId, true);
        finish();
    }

    /**
     * Starts a 0-to-1 animator that only measures time: after duration milliseconds,
     * AnimationEndListener calls listener.onComplete(null). Cancelling the returned animator also
     * reaches onComplete, because cancel delivers an end callback, unless its listeners are
     * removed first.
     */
    public ValueAnimator runTimedAnimation(long duration, CompleteListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.addListener(new AnimationEndListener(this, listener));
        animator.start();
        return animator;
    }

    // GAME_INTRO
    private final double X_INP = 638.0;
    /**
     * All layout values below are design units that placeView multiplies by scale. A pair is a
     * size or a margin according to the argument slot it fills: X_PB and Y_PB size the play
     * button, while X_PBP and Y_PBP place it.
     */
    private final double Y_INP = 22.0;

    private final double X_INL = 1198.0;
    private final double Y_INL = 22.0;

    // GAME_PLAY_BUTTON
    private final double X_PBP = 87.0;
    private final double Y_PBP = 1057.0;
    private final double X_PB = 546.0;
    private final double Y_PB = 127.0;


    private final double X_PBL = 269.0;
    private final double Y_PBL = 560.0;

    // GAME_ROTATE_SCREEN
    private final double X_RIP = 493.0;
    private final double Y_RIP = 1100.5;

    /**
     * Size of the rotate image in both orientations; X_RIP, Y_RIP and X_RIPL, Y_RIPL are its
     * margins.
     */
    private final double X_RIPP = 68.0;
    private final double Y_RIPP = 40.0;

    private final double X_RIPL = 893.0;
    private final double Y_RIPL = 603.5;

    // GAME_LOGO
    private final double X_LOGOP = 277.5;

    private final double Y_LOGOP = 1231.0;

    private final double X_LOGO = 165.0;

    private final double Y_LOGO = 22.0;

    private final double X_LOGOL = 1073.0;

    private final double Y_LOGOL = 656.0;

    // GAME_ICON
    private final double X_ICP = 60.0;
    private final double Y_ICP = 26.0;

    /**
     * Portrait icon size; the bitmap is decoded for 120 units either way, the same as the
     * landscape size X_ICLP.
     */
    private final double X_ICPP = 98.0;
    private final double Y_ICPP = 98.0;

    private final double X_ICL = 76.0;

    private final double Y_ICL = 499.0;

    private final double X_ICLP = 120.0;

    private final double Y_ICLP = 120.0;

    // GAME_TITLE
    private final double X_TXP = 196.0;
    private final double Y_TXP = 20.0;

    /**
     * Size of the title box, the same in both orientations.
     */
    private final double X_TXPP = 450.0;
    private final double Y_TXPP = 60.0;

    private final double X_TXL = 226.0;

    private final double Y_TXL = 509.0;

    private final double X_TXLP = 450.0;

    private final double Y_TXLP = 60.0;

    // GAME_RATING
    private final float X_RAP = 195F;
    private final float Y_RAP = 85F;

    /**
     * Float so addGameInfo can keep the rating position in float locals and add 37 units per star.
     */
    private final float X_RAL = 225F;
    private final float Y_RAL = 578F;

    // GAME_RATING_AMOUNT
    private final double X_RWP = 395;
    private final double Y_RWP = 80;

    private final double X_RWL = 425;
    private final double Y_RWL = 570;

    // PLAY_BUTTON
    private final double X_PBP2 = 87.0;
    /**
     * Play-button margins used by addGameInfo; the portrait x equals X_PBP, while the y differs.
     */
    private final double Y_PBP2 = 1075.0;

    private final double X_PBL2 = 816.0;
    private final double Y_PBL2 = 497.0;


    // GAME_EVALUATION
    private final double X_EVA = 580;
    private final double Y_EVA = 220;

    private final double X_EVAP = 70;
    private final double Y_EVAP = 520;

    private final double X_EVAL = 350;
    private final double Y_EVAL = 240;

    // GAME_EVALUATION_TEXT
    private final double X_EVT = 540;
    private final double Y_EVT = 220;

    private final double X_EVTP = 90;
    private final double Y_EVTP = 520;

    private final double X_EVTL = 370;
    private final double Y_EVTL = 240;
}
