/*
 * Watches a video spot, then answers a question about it. After the start button, GameVideo.play
 * drives the video view for 8000 ms. At 4.1 s a label reading "4" must exist, and after the spot
 * the caption "A game app" is chosen. The test checks the answer is sent as correct with score
 * 1.0, that the third-quartile track arrived once, and that the debrief ends with adComplete.
 */
package com.dordezo.androidsdk.game.spotgame;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
public class SpotGameTest {

    @Test
    public void spotIsWatchedAndTheRightAnswerSent() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport();
        SpotGameActivity game = sdk.startGame("Spot");
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        GameVideo.play(game.videoView, 8000);
        advance(4100);
        // The countdown is found by its text, so at 4.1 s into the 8 s spot the label must read
        // exactly "4".
        TextView countdown = (TextView) findView(game.rootLayout, v -> v instanceof TextView && "4".equals(((TextView) v).getText().toString()));
        assertTrue(countdown != null);
        advance(4100); // the spot ends, the answers come
        View answer = findView(game.rootLayout, v -> v instanceof TextView && "A game app".equals(((TextView) v).getText().toString()));
        // As in the other answer games, the clickable view sits directly before its caption.
        game.rootLayout.getChildAt(game.rootLayout.indexOfChild(answer) - 1).performClick(); // its button comes just before
        advance(2600); // 500 ms, evaluation, then the debrief sends the result
        // The wait needs exactly one third-quartile track call, so a repeated call keeps the
        // condition false.
        waitFor(() -> sdk.server.received("evaluate").size() > 0 && sdk.server.received("track/AD_DISPLAY_THIRD_QUARTILE").size() == 1);
        String result = sdk.server.received("evaluate").get(0);
        assertTrue(result, result.contains("\"answer\":{\"caption\":\"A game app\",\"correct\":true}") && result.contains("\"score\":1.0"));

        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        assertEquals("adComplete:" + game.gameEntry.response.getGameResultDto().getId(), sdk.events.get(sdk.events.size() - 1));
    }
}
