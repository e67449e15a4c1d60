/*
 * Runs a memory game: a path of tiles is shown on a board of image tiles, and the player must tap
 * the same tiles back before a counter runs out. The intro screen builds a tinted demo that
 * IntroAnimationListener animates. onIntroStarted then switches to landscape, lays 36 tiles over
 * the media image, draws a random 9-tile path and starts the display animator. The display, a wait
 * and a 10-second counter are separate ValueAnimators whose listeners receive this activity; taps
 * go through handleTap to the nearest tile, and countTiles scores them. onEvaluationShown and
 * onDebriefShown act once each, while onPause and onResume save and restart whichever animator was
 * running through the shared value and elapsed fields.
 */
package com.dordezo.androidsdk.game.blockgame;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
import com.dordezo.androidsdk.service.AdEventDispatcher;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.widget.CounterTextView;
import com.dordezo.androidsdk.widget.TitleTextView;
import com.dordezo.androidsdk.util.BitmapUtils;
import com.dordezo.androidsdk.util.DisplayUtils;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.entities.BlockGameAnswerDto;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;

import java.security.SecureRandom;
import java.util.LinkedList;

public class BlockGameActivity extends AbstractGameActivity {

    static final Logger logger = new Logger(BlockGameActivity.class.getSimpleName());

    /**
     * Decoded board picture behind the tiles. It is recycled in onDebriefShown, so nothing may
     * draw it after that.
     */
    private Bitmap mediaBitmap;
    /**
     * All board tiles in column order. Column i holds 4 tiles when i is even and 5 when odd, so
     * columns 2k and 2k+1 together take 9 indices: column 2k starts at 9k and column 2k+1 at 9k+4,
     * 36 tiles in all.
     */
    LinkedList<Tile> tiles;
    /**
     * Indices into tiles that form the path: one per column plus a second one in the doubled
     * column, 9 in all, which is the total countTiles waits for.
     */
    LinkedList<Integer> answerPath;

    /**
     * Layer over the media image holding the tile views. Its touch listener is set only in
     * startCounterAnimation, so it handles no taps during the display and the wait.
     */
    private RelativeLayout boardLayout;

    ImageView counterBackground;
    ImageView counterColor;
    CounterTextView counterText;

    /**
     * Pixel height of the counter's color bar, read from the layout params that placeView has just
     * assigned.
     */
    int counterHeight;

    /**
     * The display, wait and counter animators run one after another. onPause sets each one it
     * stops to null.
     */
    ValueAnimator counterAnimator;
    private ValueAnimator displayAnimator;
    ValueAnimator waitingAnimator;

    /**
     * Display progress saved by onPause: the last animated path index and the milliseconds spent,
     * start delay included. An elapsed value of -1 means nothing is saved.
     */
    private int displayValue;
    private long displayElapsed;

    /**
     * Counter value running from 1000 down to 0, and its saved milliseconds. The pair 1000 and -1
     * marks a counter that has never been paused.
     */
    private int counterValue;
    private long counterElapsed;

    /**
     * Milliseconds spent in the wait between the display and the counter, added up over pauses; -1
     * when none is saved.
     */
    long waitingElapsed;

    /**
     * Results of countTiles: path tiles found, and after a forced count the missed path tiles plus
     * wrongly tapped tiles.
     */
    private int correctCount;
    private int faultyCount;

    /**
     * These guards make onEvaluationShown and onDebriefShown act only on their first call, so
     * events fire once and the result is sent once.
     */
    private boolean evaluationShown;
    private boolean resultSubmitted;

    private Bitmap logoBitmap;

    {
        // Sentinels read by the start methods and by onResume: 1000 is the counter's start value,
        // and -1 means no elapsed time was saved.
        counterValue = 1000;
        counterElapsed = -1;

        displayValue = 0;
        displayElapsed = -1;

        waitingElapsed = -1;
    }

    /**
     * Builds the intro screen: a title, skip button, play button and logo placed for the given
     * orientation, and a 720x480 demo container holding a board, tiles, a head, a hand and a
     * timeline. scale and the offsets are assigned before anything is placed because the views
     * below use them; the title's text size, for one, is 100 * scale.
     */
    @Override
    protected void onIntroLayout(boolean isPortrait) {
        setContentView(R.layout.com_dordezo_empty_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

        // The scale depends on orientation, so the intro computes it with isPortrait, and
        // onIntroStarted recomputes it for landscape.
        DisplayScale displayScale = DisplayUtils.computeScale(this, isPortrait);

        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        applyIntroStyle(rootLayout, true, isPortrait);

        TitleTextView title = new TitleTextView(this, fontName);
        // The size is given in pixels as 100 units times scale; with scale 0.5 the title is 50 px
        // high.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (100.0 * scale));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setText(R.string.blockGameTitle);

        if (isPortrait) {
            title.setLines(1);
            placeView(rootLayout, title, 640.0, 240.0, 40.0, 150.0);
        } else {
            title.setLines(1);
            placeView(rootLayout, title, 1100.0, 120.0, 90.0, 30.0);
        }

        addSkipButton(rootLayout, isPortrait);

        RelativeLayout gameContainer = new RelativeLayout(this);

        if (isPortrait) {
            // In portrait the demo keeps full size below the title; in landscape it shrinks to 0.8
            // and sits to the right of the centre.
            placeView(rootLayout, gameContainer, 720.0, 480.0, 0.0, 450.0);

        } else {
            gameContainer.setScaleX(0.8f);
            gameContainer.setScaleY(0.8f);
            placeView(rootLayout, gameContainer, 720.0, 480.0, 280.0, 120.0);
        }

        RelativeLayout mainAnimationContainer = new RelativeLayout(this);
        mainAnimationContainer.setAlpha(0f);
        // The intro tiles, head and hand start invisible. IntroAnimationListener receives them all,
        // starts after 1000 ms and brings them in.
        placeViewAbsolute(gameContainer, mainAnimationContainer, 650.0, 390.5, 30.0, 0.0);

        ImageView mainAnimationBackground = new ImageView(this);
        mainAnimationBackground.setImageResource(R.drawable.introscreen_animation_match_making_container);
        // A zero animation color means no override, so the drawable keeps its own colors; the same
        // check guards every tint below.
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(mainAnimationBackground.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(mainAnimationContainer, mainAnimationBackground, 650.0, 390.5, 0.0, 0.0);

        // Seven tinted blue tiles make up the demo board; each starts fully transparent.
        ImageView blueTileTopLeft = new ImageView(this);
        blueTileTopLeft.setAlpha(0f);
        blueTileTopLeft.setImageResource(R.drawable.introscreen_animation_block_element_blue);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(blueTileTopLeft.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(mainAnimationContainer, blueTileTopLeft, 130.0, 110.1, -32.0, 100.0);
        ImageView blueTileMiddleLeft = new ImageView(this);
        blueTileMiddleLeft.setAlpha(0f);
        blueTileMiddleLeft.setImageResource(R.drawable.introscreen_animation_block_element_blue);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(blueTileMiddleLeft.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(mainAnimationContainer, blueTileMiddleLeft, 130.0, 110.1, 63.0, 154.55);
        ImageView blueTileBottomLeft = new ImageView(this);
        blueTileBottomLeft.setAlpha(0f);
        blueTileBottomLeft.setImageResource(R.drawable.introscreen_animation_block_element_blue);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(blueTileBottomLeft.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(mainAnimationContainer, blueTileBottomLeft, 130.0, 110.1, 158.0, 100.0);
        ImageView blueTileMiddleTopRight = new ImageView(this);
        blueTileMiddleTopRight.setAlpha(0f);
        blueTileMiddleTopRight.setImageResource(R.drawable.introscreen_animation_block_element_blue);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(blueTileMiddleTopRight.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(mainAnimationContainer, blueTileMiddleTopRight, 130.0, 110.1, 253.0, 154.55);
        ImageView blueTileRightTop1 = new ImageView(this);
        blueTileRightTop1.setAlpha(0f);
        blueTileRightTop1.setImageResource(R.drawable.introscreen_animation_block_element_blue);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(blueTileRightTop1.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(mainAnimationContainer, blueTileRightTop1, 130.0, 110.1, 253.0, 261.65);
        ImageView blueTileRightTop2 = new ImageView(this);
        blueTileRightTop2.setAlpha(0f);
        blueTileRightTop2.setImageResource(R.drawable.introscreen_animation_block_element_blue);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(blueTileRightTop2.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(mainAnimationContainer, blueTileRightTop2, 130.0, 110.1, 348.5, 208.5);
        ImageView blueTileMiddleTopRight2 = new ImageView(this);
        blueTileMiddleTopRight2.setAlpha(0f);
        blueTileMiddleTopRight2.setImageResource(R.drawable.introscreen_animation_block_element_blue);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(blueTileMiddleTopRight2.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(mainAnimationContainer, blueTileMiddleTopRight2, 130.0, 110.1, 444.0, 154.55);
        // Seven untinted red tiles sit at almost the same spots as the blue ones, a few units off.
        // They are added later, so a red tile that becomes visible is drawn over its blue one.
        ImageView redTileTopLeft = new ImageView(this);
        redTileTopLeft.setAlpha(0f);
        redTileTopLeft.setImageResource(R.drawable.introscreen_animation_block_element_red);
        placeViewAbsolute(mainAnimationContainer, redTileTopLeft, 130.0, 110.1, -32.0, 100.0);
        ImageView redTileSecondLeft = new ImageView(this);
        redTileSecondLeft.setAlpha(0f);
        redTileSecondLeft.setImageResource(R.drawable.introscreen_animation_block_element_red);
        placeViewAbsolute(mainAnimationContainer, redTileSecondLeft, 130.0, 110.1, 61.0, 153.55);
        ImageView redTileThirdLeft = new ImageView(this);
        redTileThirdLeft.setAlpha(0f);
        redTileThirdLeft.setImageResource(R.drawable.introscreen_animation_block_element_red);
        placeViewAbsolute(mainAnimationContainer, redTileThirdLeft, 130.0, 110.1, 154.0, 100.0);
        ImageView redTileRightTop1 = new ImageView(this);
        redTileRightTop1.setAlpha(0f);
        redTileRightTop1.setImageResource(R.drawable.introscreen_animation_block_element_red);
        placeViewAbsolute(mainAnimationContainer, redTileRightTop1, 130.0, 110.1, 247.0, 153.55);
        ImageView redTileRightTop2 = new ImageView(this);
        redTileRightTop2.setAlpha(0f);
        redTileRightTop2.setImageResource(R.drawable.introscreen_animation_block_element_red);
        placeViewAbsolute(mainAnimationContainer, redTileRightTop2, 130.0, 110.1, 247.0, 259.65);
        ImageView redTileRightTop3 = new ImageView(this);
        redTileRightTop3.setAlpha(0f);
        redTileRightTop3.setImageResource(R.drawable.introscreen_animation_block_element_red);
        placeViewAbsolute(mainAnimationContainer, redTileRightTop3, 130.0, 110.1, 340.5, 207.5);
        ImageView redTileRightTop4 = new ImageView(this);
        redTileRightTop4.setAlpha(0f);
        redTileRightTop4.setImageResource(R.drawable.introscreen_animation_block_element_red);
        placeViewAbsolute(mainAnimationContainer, redTileRightTop4, 130.0, 110.1, 434.0, 153.55);

        // The head is not tinted and starts hidden like the tiles.
        ImageView mainAnimationHeadDrawable = new ImageView(this);
        mainAnimationHeadDrawable.setAlpha(0f);
        mainAnimationHeadDrawable.setImageResource(R.drawable.introscreen_animation_head);
        placeViewAbsolute(mainAnimationContainer, mainAnimationHeadDrawable, 81.15, 100.0, 40.0, 280.0);

        // The dotted timeline and the solid one occupy the same 650x4 spot, and the solid one is
        // added second, so it is drawn on top.
        ImageView mainAnimationTimeLineDrawable = new ImageView(this);
        mainAnimationTimeLineDrawable.setImageResource(R.drawable.introscreen_animation_timeline_dotted);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(mainAnimationTimeLineDrawable.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(gameContainer, mainAnimationTimeLineDrawable, 650.0, 4.0, 30.0, 420.0);

        ImageView mainAnimationTimeLineFullDrawable = new ImageView(this);
        // With the pivot on the left edge, any horizontal scaling of the solid line grows from its
        // start instead of from its centre.
        mainAnimationTimeLineFullDrawable.setPivotX(0f);
        mainAnimationTimeLineFullDrawable.setImageResource(R.drawable.introscreen_animation_timeline);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(mainAnimationTimeLineFullDrawable.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(gameContainer, mainAnimationTimeLineFullDrawable, 650.0, 4.0, 30.0, 420.0);
        // Group at the right end of the timeline holding the dot and a spark that starts hidden.
        RelativeLayout mainAnimationTimeLineDot = new RelativeLayout(this);
        placeViewAbsolute(gameContainer, mainAnimationTimeLineDot, 40.0, 40.0, 660.0, 403.0);
        ImageView mainAnimationTimeLineDotOuter = new ImageView(this);
        mainAnimationTimeLineDotOuter.setImageResource(R.drawable.introscreen_animation_timer_dot);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(mainAnimationTimeLineDotOuter.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(mainAnimationTimeLineDot, mainAnimationTimeLineDotOuter, 10.0, 10.0, 15.0, 15.0);
        ImageView mainAnimationTimeLineSparkDrawable = new ImageView(this);
        mainAnimationTimeLineSparkDrawable.setAlpha(0f);
        mainAnimationTimeLineSparkDrawable.setImageResource(R.drawable.introscreen_animation_timer_spark);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(mainAnimationTimeLineSparkDrawable.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(mainAnimationTimeLineDot, mainAnimationTimeLineSparkDrawable, 33.0, 40.0, 3.5, 0.0);
        ImageView mainAnimationTimeText = new ImageView(this);
        mainAnimationTimeText.setImageResource(R.drawable.introscreen_animation_timer_text);
        if (nativeAdaption.getAnimationColor() != 0) {
            DrawableCompat.setTint(mainAnimationTimeText.getDrawable(), nativeAdaption.getAnimationColor());
        }
        placeViewAbsolute(gameContainer, mainAnimationTimeText, 50.0, 39.0, 630.0, 430.0);

        // The hand goes into gameContainer, not into the transparent animation container, so its
        // visibility depends only on its own alpha.
        ImageView mainAnimationHandDrawable = new ImageView(this);
        mainAnimationHandDrawable.setAlpha(0f);
        mainAnimationHandDrawable.setImageResource(R.drawable.introscreen_animation_hand);
        placeViewAbsolute(gameContainer, mainAnimationHandDrawable, 78.0, 90.0, 40.0, 140.0);

        runTimedAnimation(1000, new IntroAnimationListener(this,
                mainAnimationTimeLineFullDrawable,
                mainAnimationTimeLineDot,
                mainAnimationTimeLineSparkDrawable,
                mainAnimationContainer,
                blueTileTopLeft,
                blueTileMiddleLeft,
                blueTileBottomLeft,
                blueTileMiddleTopRight,
                blueTileRightTop1,
                blueTileRightTop2,
                blueTileMiddleTopRight2,
                redTileTopLeft,
                redTileSecondLeft,
                redTileThirdLeft,
                redTileRightTop1,
                redTileRightTop2,
                redTileRightTop3,
                redTileRightTop4,
                mainAnimationHeadDrawable,
                mainAnimationHandDrawable));

        // Play button and logo are added last, so they are drawn above the demo in the root
        // layout.
        addPlayButton(rootLayout, isPortrait, false);
        addLogo(rootLayout, isPortrait);

    }

    /**
     * Builds the game board and starts the first round: recomputes the scale for landscape,
     * decodes the cached media image, creates the 36 tiles and the counter views, then generates
     * the path, starts the display animator and fires the impression events.
     */
    @Override
    protected void onIntroStarted() {
        // The game board is laid out for landscape only, which is why the scale is computed with
        // isPortrait false.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.com_dordezo_empty_layout);

        DisplayScale displayScale = DisplayUtils.computeScale(this, false);

        scale = displayScale.scale;
        offsetX = displayScale.offsetX;
        offsetY = displayScale.offsetY;

        rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);
        applyIntroStyle(rootLayout, false, false);

        // The media file is read from the cache directory, named by the MD5 of its URL plus .wag,
        // and decoded with a requested size of 1280 by 720 units times scale.
        String mediaUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getGameMediaDto().getMediaUrl();
        mediaBitmap = BitmapUtils.decodeSampled(FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(mediaUrl) + ".wag", (int) (1280 * scale), (int) (720 * scale));

        logger.debug("media size after loading is " + mediaBitmap.getWidth() + "x" + mediaBitmap.getHeight());

        // The full image and the tile layer share the same 1122x632 rectangle at (45, 44), so the
        // tiles are drawn over the picture.
        ImageView fullImage = new ImageView(this);
        fullImage.setImageBitmap(mediaBitmap);
        placeView(rootLayout, fullImage, 1122.0, 632.0, 45.0, 44.0);

        boardLayout = new RelativeLayout(this);
        placeView(rootLayout, boardLayout, 1122.0, 632.0, 45.0, 44.0);

        tiles = new LinkedList<>();

        // columns alternate between 4 and 5 tiles, shifted against each other
        for (int i = 0; i < 8; i++) {

            // Even columns hold 4 tiles and odd ones 5, giving 4 * 4 + 4 * 5 = 36 tiles.
            int tileCount = i % 2 == 0 ? 4 : 5;

            for (int j = 0; j < tileCount; j++) {
                Tile tile = new Tile(BlockGameActivity.this);
                tiles.add(tile);

                ImageView tileView = tile.getView();

                // MATRIX scale type lets the image matrix below fit the tile bitmap into a 204x176
                // cell times scale, centred and with its aspect ratio kept.
                tileView.setScaleType(ImageView.ScaleType.MATRIX);

                int targetW = (int) (204 * scale);
                int targetH = (int) (176 * scale);

                Bitmap tileBitmap = ((BitmapDrawable) tileView.getDrawable()).getBitmap();

                int w = tileBitmap.getWidth();
                int h = tileBitmap.getHeight();
                RectF inRect = new RectF(0f, 0f, w, h);
                RectF outRect = new RectF(0f, 0f, targetW, targetH);
                Matrix m = tileView.getImageMatrix();
                m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);

                tileView.setImageMatrix(m);

                // Columns step by 0.75 of the tile width (153 units), so neighbouring columns
                // overlap, and column 0 starts half a tile left of the board: i = 0 gives -102, i
                // = 1 gives 51, i = 7 gives 969.
                int posX = (int) ((i * 0.75 - 0.5) * 204);
                int posY;
                // Odd columns sit 88 units, half a tile, higher than even ones. Even rows lie at
                // -36, 140, 316 and 492, odd rows at -124, 52, 228, 404 and 580, so even row j
                // touches odd rows j and j + 1, which the path generation relies on.
                if (tileCount == 4) {
                    posY = j * 176 - 36;
                } else {
                    posY = j * 176 - 124;
                }

                // The stored position is the tile's centre in screen pixels: half the cell (102,
                // 88), the board origin (45, 44) and the display offsets are added before scaling.
                // For i = 0, j = 0 it is scale * (offsetX + 45, offsetY + 96).
                tile.setPosition(new Point((int) (scale * (offsetX + 45 + posX + 102)), (int) (scale * (offsetY + 44 + posY + 88))));

                if (i == 0 && j == 0) {
                    logger.debug("middlepointX " + tile.getPosition().x);
                    logger.debug("middlepointY " + tile.getPosition().y);
                }

                // The margins are relative to boardLayout, so they leave out the board origin and
                // the offsets that the tap position includes.
                RelativeLayout.LayoutParams tileParams = new RelativeLayout.LayoutParams((int) (204 * scale), (int) (176 * scale));
                tileParams.setMargins((int) (posX * scale), (int) (posY * scale), 0, 0);

                tileView.setLayoutParams(tileParams);
                boardLayout.addView(tileView);
            }

        }

        counterBackground = new ImageView(this);

        // A non-zero native adaption resource id replaces the default counter drawable; the color
        // bar below uses the same rule.
        if (nativeAdaption.getCounterBackgroundPortraitResourceId() != 0) {
            counterBackground.setImageResource(nativeAdaption.getCounterBackgroundPortraitResourceId());
        } else {
            counterBackground.setImageResource(R.drawable.game_counter_background_portrait);
        }

        // With the skip button enabled, each counter part moves down 30 units, leaving room for
        // the button placed at y = 20.
        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, counterBackground, 40.0, 632.0, 1200.0, 74.0);
        } else {
            placeView(rootLayout, counterBackground, 40.0, 632.0, 1200.0, 44.0);
        }

        counterColor = new ImageView(this);

        if (nativeAdaption.getCounterColorResourceId() != 0) {
            counterColor.setBackgroundResource(nativeAdaption.getCounterColorResourceId());
        } else {
            counterColor.setBackgroundResource(R.color.com_dordezo_counter_color);
        }

        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, counterColor, 30.0, 622.0, 1205.0, 79.0);
        } else {
            placeView(rootLayout, counterColor, 30.0, 622.0, 1205.0, 49.0);
        }

        counterHeight = counterColor.getLayoutParams().height;

        counterText = new CounterTextView(this, fontName);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (25.0 * scale));
        counterText.setGravity(Gravity.CENTER);
        counterText.setTextColor(Color.WHITE);

        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, counterText, 40.0, 40.0, 1200.0, 661.0);
        } else {
            placeView(rootLayout, counterText, 40.0, 40.0, 1200.0, 631.0);
        }

        if (DordezoSDK.getDordezoApplication().gameSkipButtonEnabled) {
            placeView(rootLayout, createSkipButton(), 40.0, 40.0, 1200.0, 20.0);
        }

        // The path must exist before the display starts, because the display animator's end value
        // is answerPath.size() - 1.
        generateAnswerPath();
        startDisplayAnimation();

        fireImpressionEvents();

    }

    // builds a connected path of tile indices through all columns; one column gets a second tile
    private void generateAnswerPath() {
        // c is the row within the current column and is -1 before the first column. Each column
        // adds one index through stepPathColumn, and the column picked by doubleColumnIndex (0 to
        // 7) adds a second through pickDoubleStep, giving 9 entries.
        answerPath = new LinkedList<>();

        SecureRandom secureRandom = new SecureRandom();

        int doubleColumnIndex = secureRandom.nextInt(8);
        logger.debug("doubleColumnIndex1 " + doubleColumnIndex);

        int c = -1;
        for (int i = 0; i < 8; i++) {

            c = stepPathColumn(secureRandom, c, i);
            logger.debug("calculatedNextPosition " + c);

            if (doubleColumnIndex == i) {
                c = pickDoubleStep(secureRandom, c, i);
                logger.debug("calculatedDoubleElement " + c);
            }
        }
    }

    /**
     * Moves the path into column i and appends the tile index. From even row c the touching rows
     * of the next odd column are c and c + 1; from odd row c the touching even rows are c - 1 and
     * c. A random boolean chooses between them, and clamping keeps even rows within 0 to 3.
     * Example: c = 2 in column 0, then not left gives c = 3 and index 0 + 4 + 3 = 7; then left
     * gives c = 2 and index 9 + 2 = 11.
     */
    private int stepPathColumn(SecureRandom secureRandom, int c, int i) {
        // The first column has no predecessor, so any of its 4 rows is picked, and its index
        // equals the row.
        if (c == -1) {
            c = secureRandom.nextInt(4);
            answerPath.add(c);
        } else {
            boolean left = secureRandom.nextBoolean();

            if (i % 2 == 0) {
                if (left) {
                    c--;

                    if (c < 0) {
                        c = 0;
                    }
                } else {
                    // Not moving left keeps c; coming from the fifth row of an odd column (c = 4),
                    // it is clamped to the bottom row 3.
                    if (c > 3) {
                        c = 3;
                    }
                }
                // Integer division: i = 4 gives 2 * 9 = 18 as the column's first index.
                int position = i / 2 * 9 + c;
                answerPath.add(position);
            } else {
                if (!left) {
                    c++;
                }

                int position = i / 2 * 9 + 4 + c;
                answerPath.add(position);
            }
        }
        return c;
    }

    /**
     * Appends the vertical neighbour of the tile just added in the same column, one row up or down
     * at random. Off an edge it takes the other neighbour: row 0 going up becomes row 1 (index +
     * 1), and row 3 of an even column or row 4 of an odd one going down becomes the row above. The
     * returned row replaces c, so the next column continues from the extra tile.
     */
    private int pickDoubleStep(SecureRandom secureRandom, int c, int i) {
        int position = answerPath.getLast();

        int nextPosition;
        int nextC;
        if (secureRandom.nextBoolean()) {
            nextPosition = position - 1;
            nextC = c - 1;
        } else {
            nextPosition = position + 1;
            nextC = c + 1;
        }

        if (nextC < 0) {
            nextC += 2;
            nextPosition += 2;
        }

        if (i % 2 == 0) {
            if (nextC > 3) {
                nextC -= 2;
                nextPosition -= 2;
            }
        } else {
            if (nextC > 4) {
                nextC -= 2;
                nextPosition -= 2;
            }
        }

        c = nextC;
        answerPath.add(nextPosition);
        return c;
    }

    /**
     * Animates a path index from displayValue to the last one. A fresh run waits 500 ms and lasts
     * 4500 ms, 5000 ms in total. After a pause the rest of that 5000 ms is used: 300 ms saved
     * gives a 200 ms delay and 4500 ms of play, while 2000 ms saved gives no delay and 3000 ms,
     * starting from the index reached.
     */
    private void startDisplayAnimation() {
        displayAnimator = ValueAnimator.ofInt(displayValue, answerPath.size() - 1);

        if (displayElapsed == -1) {
            displayAnimator.setDuration(4500);
            displayAnimator.setStartDelay(500);
        } else {
            if (displayElapsed < 500) {
                displayAnimator.setDuration(4500);
                displayAnimator.setStartDelay(500 - displayElapsed);
            } else {
                displayAnimator.setDuration(5000 - displayElapsed);
            }

        }

        displayAnimator.setInterpolator(new LinearInterpolator());
        displayAnimator.addUpdateListener(new DisplayUpdateListener(this));
        displayAnimator.addListener(new DisplayEndListener(this));

        displayAnimator.start();
    }

    /**
     * The wait lasts 1000 minus waitingElapsed: 400 ms saved leaves 600 ms, and with
     * waitingElapsed still at -1 the delay comes to 1001 ms.
     */
    final void startWaitingAnimation() {
        // The display is over: its time is cleared so a later resume does not show it again.
        displayAnimator = null;
        displayElapsed = -1;
        waitingAnimator = runTimedAnimation(1000 - waitingElapsed, new WaitingEndListener(this));
    }

    /**
     * Counts from counterValue down to 0 over 10000 ms, or over 10000 minus the saved time after a
     * pause; 3500 ms saved leaves 6500 ms, counting from the value reached.
     */
    final void startCounterAnimation() {

        counterAnimator = ValueAnimator.ofInt(counterValue, 0);

        if (counterElapsed == -1) {
            counterAnimator.setDuration(10000);
        } else {
            counterAnimator.setDuration(10000 - counterElapsed);
        }

        counterAnimator.setInterpolator(new LinearInterpolator());
        counterAnimator.addUpdateListener(new CounterUpdateListener(this));
        counterAnimator.addListener(new CounterEndListener(this));

        counterAnimator.start();

        // The path tiles shown during the display go back to DEFAULT before touches are accepted,
        // so the player has to recall them. A counter resumed after a pause keeps the tiles found.
        if (counterElapsed == -1) {
            for (int i = 0; i < answerPath.size(); i++) {
                tiles.get(answerPath.get(i)).setState(TileState.DEFAULT);
            }
        }

        // Setting the touch listener replaces any earlier one, so calling this again after a
        // resume leaves a single listener.
        boardLayout.setOnTouchListener(new BoardTouchListener(this));
    }

    /**
     * Maps a tap to the tile whose stored centre is nearest to (x, y), scanning every tile, so any
     * tap hits some tile, even one outside the board. x and y must be in the same pixel frame as
     * the tile positions. A path tile becomes CORRECT and triggers a count; any other becomes
     * FAULTY and is counted only at evaluation. Tapping a found tile again changes nothing,
     * because counting walks the path instead of adding up taps.
     */
    void handleTap(int x, int y) {

        int index = -1;
        double minDistance = Double.MAX_VALUE;

        for (int i = 0; i < tiles.size(); i++) {
            Tile tile = tiles.get(i);
            Point p = tile.getPosition();

            double distance = distance(x, y, p.x, p.y);
            // The strict comparison keeps the earliest tile when two are equally near.
            if (distance < minDistance) {
                index = i;
                minDistance = distance;
            }
        }

        // index stays -1 only when tiles is empty.
        if (index != -1) {
            if (answerPath.contains(index)) {
                tiles.get(index).setState(TileState.CORRECT);
                countTiles(false);
            } else {
                tiles.get(index).setState(TileState.FAULTY);
            }
        }

    }

    /**
     * Does nothing once faultyCount is non-zero, so after a forced count with errors the totals
     * stay fixed. Without force it counts only the CORRECT path tiles and ends the round early
     * when all 9 are found. With force it scans every tile: CORRECT ones add to correctCount,
     * while missed path tiles (still DEFAULT) and FAULTY tiles both add to faultyCount. Example: 7
     * found, 2 missed and 3 wrong taps give 7 correct and 5 faulty.
     */
    private void countTiles(boolean forceEvaluation) {

        if (faultyCount == 0) {
            // Both totals are reset first, so each count is rebuilt from the tile states instead
            // of added on.
            correctCount = 0;
            faultyCount = 0;

            if (!forceEvaluation) {
                for (int i = 0; i < answerPath.size(); i++) {
                    switch (tiles.get(answerPath.get(i)).getState()) {
                        case CORRECT:
                            correctCount++;
                            break;
                        case DEFAULT:
                            break;
                        case FAULTY:
                            break;
                    }
                }

                // every tile of the path has been found
                if (correctCount == 9) {
                    // Listeners are removed before cancel, because cancel also runs the animator's
                    // end callback, and the counter's end listener must not run alongside the
                    // evaluation.
                    counterAnimator.removeAllListeners();
                    counterAnimator.cancel();

                    displayEvaluation();
                }

            } else {
                for (int i = 0; i < tiles.size(); i++) {
                    switch (tiles.get(i).getState()) {
                        case CORRECT:
                            correctCount++;
                            break;
                        case DEFAULT:

                            // A path tile still in DEFAULT was never tapped and counts as an
                            // error.
                            if (answerPath.contains(i)) {
                                faultyCount++;
                            }

                            break;
                        case FAULTY:
                            faultyCount++;
                            break;
                    }
                }
            }

            logger.debug("set faultyTiles to " + faultyCount);
        }
    }

    /**
     * The squares are summed in int before the root; the result stays exact while each difference
     * is under 32768 pixels.
     */
    private double distance(int x1, int y1, int x2, int y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Acts once: sends AD_DISPLAY_FINISHED if present and removes it so it is never sent again,
     * covers the screen with a clickable black overlay, runs the forced count, shows the result
     * text and schedules the debrief after 2000 ms.
     */
    @Override
    protected void onEvaluationShown() {
        if (!evaluationShown) {
            evaluationShown = true;

            if (gameMediaEvents != null && !gameMediaEvents.isEmpty()) {
                if (gameMediaEvents.containsKey("AD_DISPLAY_FINISHED")) {
                    AdEventDispatcher.dispatch(this, "AD_DISPLAY_FINISHED", gameMediaEvents.get("AD_DISPLAY_FINISHED"));
                    gameMediaEvents.remove("AD_DISPLAY_FINISHED");
                    logger.debug("fired event for AdEventType.AD_DISPLAY_FINISHED");
                }
            }

            RelativeLayout wholeBlackOverlay = new RelativeLayout(this);
            wholeBlackOverlay.setBackgroundResource(R.color.com_dordezo_black_overlay);
            wholeBlackOverlay.setOnClickListener(new OverlayClickListener(this));

            // Width, height and position grow by the offsets on each side, so the overlay also
            // covers the margins around the 1280x720 design area.
            placeView(rootLayout, wholeBlackOverlay, 1280 + 2 * offsetX, 720 + 2 * offsetY, 0 - offsetX, 0 - offsetY);

            countTiles(true);

            Double[] gameAnswerDistribution = gameEntry.response.getGameAnswerDistribution();
            logger.debug("distribution length " + gameAnswerDistribution.length);

            // The player wins with at most 4 errors.
            boolean win = faultyCount <= 4;
            double percentageOfPlayers = 0;

            // Sums the distribution from index 10 down to 10 - faultyCount, clamped at 0: 2 errors
            // add entries 10, 9 and 8, and 10 or more errors add all 11. The array must hold at
            // least 11 entries.
            int startIndex = 10 - faultyCount;

            if (startIndex < 0) {
                startIndex = 0;
            }

            for (int i = 10; i >= startIndex; i--) {
                percentageOfPlayers += gameAnswerDistribution[i];
            }

            // The fraction becomes a whole percent that is never below 1: 0.004 rounds to 0 and is
            // shown as 1.
            int percentage = (int) Math.round(percentageOfPlayers * 100.0);
            if (percentage < 1) {
                percentage = 1;
            }

            String text;
            // The format string receives the error count first and the percentage second.
            text = String.format(getResources().getString(R.string.blockGameDebriefText), faultyCount, percentage);

            addEvaluationResult(wholeBlackOverlay, win, text, false);
            runTimedAnimation(2000, new DebriefDelayListener(this));
        }
    }

    @Override
    protected void onGameFinished() {

    }

    /**
     * Acts once: frees the media image, builds and sends the result, then shows the logo screen
     * with a skip button and, when banner events exist, a click handler on the whole screen.
     */
    @Override
    protected void onDebriefShown() {
        if (!resultSubmitted) {
            resultSubmitted = true;
            mediaBitmap.recycle();
            setContentView(R.layout.com_dordezo_empty_layout);

            GameResultDto gameResultDto = gameEntry.response.getGameResultDto();
            gameResultDto.setCanceled(false);

            BlockGameAnswerDto blockGameAnswerDto = new BlockGameAnswerDto();
            blockGameAnswerDto.setCorrect(correctCount);
            blockGameAnswerDto.setFailed(faultyCount);
            // total is every board tile (36), not the 9 path tiles.
            blockGameAnswerDto.setTotal(tiles.size());
            gameResultDto.setGameAnswerDto(blockGameAnswerDto);

            logger.debug("faultyTiles " + faultyCount);

            // The score is (10 - faultyCount) / 10, floored at 0: 3 errors give 0.7, and 12 give
            // 0.0.
            double score = 10 - faultyCount;
            logger.debug("score " + score);
            if (score < 0) {
                score = 0;
            }
            score /= 10.0;
            logger.debug("score final " + score);
            gameResultDto.setScore(score);

            sendEvaluateRequest(gameResultDto);

            rootLayout = (RelativeLayout) findViewById(R.id.dordezo_background);

            applyIntroStyle(rootLayout, false, false);

            // The logo is read from the cache under the same naming as the media: the MD5 of its
            // URL plus .wag.
            String logoUrl = gameEntry.response.getGameDto().getGameMediaTargetingDto().getBannerDto().getLogoUrl();
            logoBitmap = BitmapUtils.decodeSampled(FileStorage.getCacheDirectory(this) + "/" + HashUtils.md5(logoUrl) + ".wag", (int) (scale * 720), (int) (scale * 1280));

            ImageView logoImageView = new ImageView(this);
            logoImageView.setImageBitmap(logoBitmap);
            placeView(rootLayout, logoImageView, 1280, 720, 0, 0);

            addDebriefSkipButton(true, true);

            // A one-element array lets BannerClickListener hold a flag whose value can change
            // after the listener is built.
            boolean[] clicked = new boolean[1];

            if (bannerEvents != null && !bannerEvents.isEmpty()) {
                View.OnClickListener bannerClickListener = new BannerClickListener(this, clicked);
                rootLayout.setOnClickListener(bannerClickListener);
            }
        }
    }

    /**
     * getCurrentPlayTime counts only since the last start, so the elapsed time is added up across
     * repeated pauses; it leaves out the start delay, which a running animator has passed, so the
     * delay is added. Listeners are removed before cancel, so the end callbacks do not advance
     * the game while it is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Failures are logged and reported instead of leaving the lifecycle callback.
        try {
            if (displayAnimator != null && displayAnimator.isRunning()) {
                if (displayElapsed != -1) {
                    displayElapsed += displayAnimator.getCurrentPlayTime() + displayAnimator.getStartDelay();
                } else {
                    displayElapsed = displayAnimator.getCurrentPlayTime() + displayAnimator.getStartDelay();
                }
                // The animated value is saved so that the restart begins at the path index already
                // reached.
                displayValue = (int) displayAnimator.getAnimatedValue();
                displayAnimator.removeAllListeners();
                displayAnimator.cancel();
                displayAnimator = null;
                logger.debug("displayAnimation was running, stopping it");
            }

            // The counter has no start delay, so only play time is added.
            if (counterAnimator != null && counterAnimator.isRunning()) {
                if (counterElapsed != -1) {
                    counterElapsed += counterAnimator.getCurrentPlayTime();
                } else {
                    counterElapsed = counterAnimator.getCurrentPlayTime();
                }
                counterValue = (int) counterAnimator.getAnimatedValue();
                counterAnimator.removeAllListeners();
                counterAnimator.cancel();
                counterAnimator = null;
                logger.debug("counterAnimation was running, stopping it");
            }

            // The wait keeps no value, only time; its restart delay is 1000 minus this total.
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
        } catch (Exception e) {
            logger.error("error in onPause", e);
            ResultReporter.logException(e);
        }

    }

    /**
     * Restarts only what onPause stopped. While every elapsed field is -1 and counterValue is
     * 1000, nothing is started here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            // An animation is restarted only if a time was saved when it was paused. The value is
            // then reset to its starting value; the counter's marks it as not paused, and the
            // display's and the wait's times are cleared when they end, so a later resume does not
            // restart them again.
            if (displayElapsed != -1) {
                logger.debug("resuming displayAnimation");
                startDisplayAnimation();
                // The reset comes after the start, because startDisplayAnimation reads
                // displayValue as its start value.
                displayValue = 0;
            }

            if (counterValue != 1000 && counterElapsed != -1) {
                logger.debug("resuming counterAnimation");
                startCounterAnimation();
                counterValue = 1000;
            }

            if (waitingElapsed != -1) {
                logger.debug("resuming waitingAnimation");
                // startWaitingAnimation also clears the display's saved time, so a display paused
                // earlier is not shown again.
                startWaitingAnimation();
            }
        } catch (Exception e) {
            logger.error("error in onResume", e);
            ResultReporter.logException(e);
        }

    }
}
