/*
 * Plays the bubble game under Robolectric: after the intro and start button, a 15 s video runs
 * while bubbles appear on a full-width layer. The test taps two of the four bubbles, then checks
 * the sent result, the midpoint tracking and completion by the debrief's button.
 */
package com.dordezo.androidsdk.game.bubbleblastergame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dordezo.androidsdk.SdkTestSupport;
import com.dordezo.androidsdk.game.GameVideo;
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
public class BubbleBlasterGameTest {

    @Test
    public void poppedBubblesAreSentAndTheAdCompletes() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport();
        BubbleBlasterGameActivity game = sdk.startGame("BubbleBlaster");
        // The start button is looked up only after the intro animation has run.
        advance(1500); // the intro animation runs
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        GameVideo.play(game.gameVideo, 15000); // one bubble per 3 s, the last 3 s left out: 4 bubbles
        // The bubble layer is the RelativeLayout, other than the root, that fills the width.
        ViewGroup bubbleLayer = (ViewGroup) findView(game.rootLayout, v -> v != game.rootLayout
                && v instanceof RelativeLayout && v.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT);
        // The first child is tapped at 600 ms and the second 4 s later.
        advance(600);
        tap(bubbleLayer, 0);
        advance(4000);
        tap(bubbleLayer, 1);
        // In all 17.2 s pass after play, past the 15 s video and the 2 s evaluation.
        advance(12600); // the video ends, the evaluation shows for 2 s, then the debrief sends the result
        assertEquals(4, game.bubbles.size());
        waitFor(() -> sdk.server.received("evaluate").size() > 0);
        String result = sdk.server.received("evaluate").get(0);
        // Two of four popped gives correct 2, failed 2 and score 2 / 4 = 0.5.
        assertTrue(result, result.contains("\"total\":4") && result.contains("\"correct\":2")
                && result.contains("\"failed\":2") && result.contains("\"score\":0.5"));
        // Sent once the video passed its half.
        waitFor(() -> sdk.server.received("track/AD_DISPLAY_MIDPOINT").size() == 1);

        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        assertEquals("adComplete:" + game.gameEntry.response.getGameResultDto().getId(), sdk.events.get(sdk.events.size() - 1));
    }

    /**
     * The touch at (1, 1) is in the bubble view's own coordinates, inside its bounds.
     */
    private static void tap(ViewGroup layer, int bubble) {
        long now = SystemClock.uptimeMillis();
        layer.getChildAt(bubble).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }
}
