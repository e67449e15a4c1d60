/*
 * Plays the block game through its activity under Robolectric. After the start button, the game
 * shows a path of tiles, waits, then runs a counter while tiles are tapped, and the advance calls
 * step the clock through these phases. One test plays a full correct round through result sending,
 * banner click tracking, completion and loading the next game. Others pause and resume in each
 * phase, and one uses the intro skip.
 */
package com.dordezo.androidsdk.game.blockgame;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.SdkTestSupport;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.widget.GameButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dordezo.androidsdk.SdkTestSupport.advance;
import static com.dordezo.androidsdk.SdkTestSupport.findView;
import static com.dordezo.androidsdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlockGameTest {

    @Test
    public void gamePlayedByTouchSendsItsResultCompletesAndTheNextGameLoads() {
        SdkTestSupport sdk = new SdkTestSupport();
        BlockGameActivity game = sdk.startGame("Block");
        // The GameButton is the start button.
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(6100); // the path is shown for 5 s, then 1 s wait, then the counter runs
        // Touches go to the tiles' parent board, which maps the coordinates to a tile.
        View board = (View) game.tiles.get(0).getView().getParent();
        // Tapping each path index in order at its tile's centre gives correct equal to the path
        // length, failed 0 and score 1.0.
        for (int index : game.answerPath) {
            Point center = game.tiles.get(index).getPosition();
            long now = SystemClock.uptimeMillis();
            board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, center.x, center.y, 0));
        }
        advance(2100); // evaluation, then the debrief sends the result
        // Waiting for the store to empty as well shows the result was sent rather than left for a
        // resend.
        waitFor(() -> sdk.server.received("evaluate").size() > 0 && FileStorage.loadEvaluateRequests(game).isEmpty());
        assertEquals(1, sdk.server.received("evaluate").size());
        String result = sdk.server.received("evaluate").get(0);
        assertTrue(result, result.contains("\"correct\":" + game.answerPath.size()) && result.contains("\"failed\":0") && result.contains("\"score\":1.0"));

        // The root layout takes the banner click; one click track and one redirect request are
        // expected, then a WebView in the window.
        game.rootLayout.performClick(); // the banner: click tracking and its redirect page in a WebView
        waitFor(() -> sdk.server.received("track/CLICK_TRACK").size() == 1 && sdk.server.received("track/CLICK_REDIRECT").size() == 1);
        assertTrue(findView(game.getWindow().getDecorView(), v -> v instanceof WebView) != null);
        // The first Button with a listener closes the debrief, which reports adComplete with the
        // result's id and finishes the activity.
        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        assertTrue(sdk.events.toString(), sdk.events.contains("adComplete:" + game.gameEntry.response.getGameResultDto().getId()));
        assertTrue(game.isFinishing());
        // A second play request shows the next game was loaded after completion.
        waitFor(DordezoSDK::isAdAvailable);
        assertEquals(2, sdk.server.received("play").size());
    }

    @Test
    public void pauseWhileTheFirstPathTileShowsGoesOnToTheCounter() {
        SdkTestSupport sdk = new SdkTestSupport();
        BlockGameActivity game = sdk.startGame("Block");
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        // At 800 ms the display is on its first tile; after pause and resume the sequence must
        // still reach the counter 6 s later.
        advance(800); // after the 0.5 s delay, the display still at its first tile
        SdkTestSupport.controller.pause().resume();
        advance(6000);
        assertTrue(game.counterAnimator != null && game.counterAnimator.isRunning());
    }

    @Test
    public void pauseInTheWaitStartsNoSecondCounterOnALaterResume() {
        SdkTestSupport sdk = new SdkTestSupport();
        BlockGameActivity game = sdk.startGame("Block");
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(5500); // the wait between the path display and the counter
        // The first pause falls in the wait and the second after the counter has started; the same
        // counter object 1 s later shows no second one was made.
        SdkTestSupport.controller.pause().resume();
        advance(1500);
        SdkTestSupport.controller.pause().resume();
        Object counter = game.counterAnimator;
        advance(1000);
        assertSame(counter, game.counterAnimator);
    }

    @Test
    public void pauseInTheCounterKeepsTheTilesFound() {
        SdkTestSupport sdk = new SdkTestSupport();
        BlockGameActivity game = sdk.startGame("Block");
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(6100);
        // The first path tile is tapped during the counter and must stay CORRECT across pause and
        // resume.
        Tile tile = game.tiles.get(game.answerPath.get(0));
        long now = SystemClock.uptimeMillis();
        ((View) tile.getView().getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, tile.getPosition().x, tile.getPosition().y, 0));
        SdkTestSupport.controller.pause().resume();
        assertEquals(TileState.CORRECT, tile.getState());
    }

    @Test
    public void introSkipCancelsTheAd() {
        SdkTestSupport sdk = new SdkTestSupport();
        BlockGameActivity game = sdk.startGame("Block");
        // The clickable ImageView is the intro skip button, enabled in SdkTestSupport's options;
        // it must cancel the ad and send one AD_SKIP track.
        findView(game.rootLayout, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        assertEquals("adCancelled", sdk.events.get(sdk.events.size() - 1));
        waitFor(() -> sdk.server.received("track/AD_SKIP").size() == 1);
    }
}
