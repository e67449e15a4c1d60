/*
 * Tests the tile-swap game through a shared play helper that starts it and waits past the 3-2-1
 * until the shuffled tiles show. One test reads the private tile array, drags tiles until each
 * slot holds its own piece, and checks the sent order string, the 12 correct tiles and score 1.0.
 * Another pauses and resumes after the counter delay and brackets when the evaluation appears. The
 * third checks that skipping cancels the ad and sends one AD_SKIP track.
 */
package com.dordezo.androidsdk.game.swapgame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dordezo.androidsdk.SdkTestSupport;
import com.dordezo.androidsdk.widget.GameButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static com.dordezo.androidsdk.SdkTestSupport.advance;
import static com.dordezo.androidsdk.SdkTestSupport.findView;
import static com.dordezo.androidsdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SwapGameTest {

    @Test
    public void tilesDraggedIntoOrderEndTheGameAndTheOrderIsSent() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport();
        SwapGameActivity game = play(sdk);
        // The tiles are reached by reflection on the private field elements.
        Field field = SwapGameActivity.class.getDeclaredField("elements");
        field.setAccessible(true);
        Tile[] tiles = (Tile[]) field.get(game);
        String orders = "";
        for (Tile tile : tiles) {
            // the tile showing the piece for this slot is dragged onto it
            for (Tile other : tiles) {
                // A tile still out of place is paired with the other tile whose number equals this
                // tile's position. The drag offset is the pixel difference, for example other x
                // 300 minus tile x 100 gives dx 200.
                if (tile.getNumber() != tile.getPosition() && other.getNumber() == tile.getPosition()) {
                    drag(tile.getView(), other.getX() - tile.getX(), other.getY() - tile.getY());
                    // Each swap gets 400 ms before the next drag.
                    advance(400);
                }
            }
            // Records each tile's position in array order after its swaps. substring(1) later
            // drops the leading comma, so ",3,1" becomes "3,1".
            orders += "," + tile.getPosition();
        }
        advance(2100); // all in place: evaluation, then the debrief sends the result
        waitFor(() -> sdk.server.received("evaluate").size() > 0);
        String result = sdk.server.received("evaluate").get(0);
        assertTrue(result, result.contains("\"correct\":12,\"orders\":\"" + orders.substring(1) + "\"") && result.contains("\"score\":1.0"));

        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        assertEquals("adComplete:" + game.gameEntry.response.getGameResultDto().getId(), sdk.events.get(sdk.events.size() - 1));
    }

    @Test
    public void pauseAfterTheCounterDelayKeepsTheTimeLeft() {
        SdkTestSupport sdk = new SdkTestSupport();
        SwapGameActivity game = play(sdk); // the counter has just started its 2 s delay
        advance(3000);
        // The static controller pauses and then resumes the running activity.
        SdkTestSupport.controller.pause().resume();
        advance(20000); // about 19.9 s of the 23 s counter left, then the 0.5 s wait
        // The evaluation must still be hidden at this point and shown 1 s later, which brackets
        // the time the counter kept across the pause.
        assertFalse(game.evaluationShown);
        advance(1000);
        assertTrue(game.evaluationShown);
    }

    @Test
    public void skipDuringPlayCancelsTheAd() {
        SdkTestSupport sdk = new SdkTestSupport();
        sdk.options.setGameSkipButtonEnabled(true);
        SwapGameActivity game = play(sdk);
        // With skip enabled, the first clickable ImageView during play is the skip control.
        findView(game.rootLayout, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        assertEquals("adCancelled", sdk.events.get(sdk.events.size() - 1));
        assertTrue(game.isFinishing());
        waitFor(() -> sdk.server.received("track/AD_SKIP").size() == 1);
    }

    private static SwapGameActivity play(SdkTestSupport sdk) {
        SwapGameActivity game = sdk.startGame("Swap");
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(4100); // 3-2-1, then the shuffled tiles
        return game;
    }

    /**
     * Touches at (5, 5) in the tile's own coordinates, then moves and releases at the same point
     * shifted by dx and dy. For dx 200 the release is at (205, 5); all three events share one
     * timestamp.
     */
    private static void drag(View tile, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 0));
    }
}
