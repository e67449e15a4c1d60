/*
 * Plays a find-differences round under Robolectric. It starts the game through SdkTestSupport,
 * moves the clock past the intro and the 2 s counter delay, and taps five points on the large
 * image. It then presses the visible GameButton to end the round and checks the evaluate request
 * the test server received. Finally it presses the debrief button and expects adComplete with the
 * game result id as the latest event.
 */
package com.dordezo.androidsdk.game.finddifferencesgame;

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

import static com.dordezo.androidsdk.SdkTestSupport.advance;
import static com.dordezo.androidsdk.SdkTestSupport.findView;
import static com.dordezo.androidsdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindDifferencesGameTest {

    @Test
    public void markedPositionsAreScoredSentAndTheAdCompletes() {
        SdkTestSupport sdk = new SdkTestSupport();
        FindDifferencesGameActivity game = sdk.startGame("FindDifferences");
        advance(1500); // the intro animation runs
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(2500); // the counter starts after 2 s
        // the upper image half: four of the data file's differences and one miss
        View image = findView(game.rootLayout, v -> v instanceof ImageView && v.getHeight() > 100);
        // Each pair is x then y as a fraction of the image. The first pair's x, 0.25, is what the
        // final check expects to open the list of sent marks.
        float[][] taps = {{0.25f, 0.2f}, {0.6f, 0.3f}, {0.85f, 0.55f}, {0.15f, 0.85f}, {0.45f, 0.6f}};
        for (float[] tap : taps) {
            long now = SystemClock.uptimeMillis();
            // Only ACTION_DOWN is sent, with no UP. A fraction becomes a root-layout pixel by
            // adding the image's left or top, for example x = left + 0.25 × width.
            game.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                    image.getLeft() + tap[0] * image.getWidth(), image.getTop() + tap[1] * image.getHeight(), 0));
        }
        // The visibility filter picks the GameButton that is shown at this point, which ends the
        // round.
        findView(game.rootLayout, v -> v instanceof GameButton && v.getVisibility() == View.VISIBLE).performClick();
        advance(2100); // the evaluation shows for 2 s, then the debrief sends the result
        waitFor(() -> sdk.server.received("evaluate").size() > 0);
        String result = sdk.server.received("evaluate").get(0);
        // Expected numbers: five marks in total, four of them correct, so the score is 4 / 5 =
        // 0.8.
        assertTrue(result, result.contains("\"total\":5") && result.contains("\"correct\":4") && result.contains("\"score\":0.8")
                && result.contains("{\"x\":0.25"));

        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        assertEquals("adComplete:" + game.gameEntry.response.getGameResultDto().getId(), sdk.events.get(sdk.events.size() - 1));
    }
}
