/*
 * Plays the path game by replaying its own target points as a drag. After the 5 s display and 1 s
 * wait, it presses at the first point and moves through every point. It then moves above the
 * path's top to cross the finish line and expects 100 percent and score 1.0 in the sent result,
 * then adComplete. All coordinates come from the activity's fields offsetX, scale, pathTopY and
 * targetPoints.
 */
package com.dordezo.androidsdk.game.pathfindergame;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PathFinderGameTest {

    /**
     * Sends one event to the root layout in its pixel coordinates; down and moves share the same
     * timestamp.
     */
    private static void touch(PathFinderGameActivity game, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        game.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void tracedPathPercentageIsSentAndTheAdCompletes() {
        SdkTestSupport sdk = new SdkTestSupport();
        PathFinderGameActivity game = sdk.startGame("PathFinder");
        advance(1500);
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(6100); // the path is shown for 5 s with a marker per point, then 1 s wait
        // The show phase must have placed exactly one marker for each target point.
        assertEquals(game.targetPoints.size(), game.targetMarkers.size());
        // Trace the shown path from the bottom up, then cross the finish line.
        int left = (int) ((game.offsetX + 60) * game.scale);
        touch(game, MotionEvent.ACTION_DOWN, left + game.targetPoints.get(0).x, game.pathTopY + game.targetPoints.get(0).y);
        for (Point point : game.targetPoints) {
            touch(game, MotionEvent.ACTION_MOVE, left + point.x, game.pathTopY + point.y);
        }
        // Ends 5 px above pathTopY at the path's left edge.
        touch(game, MotionEvent.ACTION_MOVE, left, game.pathTopY - 5);
        advance(2100);
        waitFor(() -> sdk.server.received("evaluate").size() > 0 && FileStorage.loadEvaluateRequests(game).isEmpty());
        String result = sdk.server.received("evaluate").get(0);
        assertTrue(result, result.contains("\"percentage\":100") && result.contains("\"score\":1.0"));

        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        assertTrue(sdk.events.toString(), sdk.events.contains("adComplete:" + game.gameEntry.response.getGameResultDto().getId()));
    }
}
