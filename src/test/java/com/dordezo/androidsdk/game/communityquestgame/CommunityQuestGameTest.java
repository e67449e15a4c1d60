/*
 * Plays the poll game under Robolectric: the intro offers answer buttons told apart by tag, then a
 * 10 s video plays. One test checks that the chosen answer is sent after the video and that the
 * debrief's button completes the ad. The other enables the game skip button, shows the overlay by
 * touching the video and skips, which cancels the ad and sends AD_SKIP tracking.
 */
package com.dordezo.androidsdk.game.communityquestgame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.dordezo.androidsdk.SdkTestSupport;
import com.dordezo.androidsdk.game.GameVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dordezo.androidsdk.SdkTestSupport.advance;
import static com.dordezo.androidsdk.SdkTestSupport.findView;
import static com.dordezo.androidsdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommunityQuestGameTest {

    @Test
    public void pollAnswerIsSentAfterTheVideoAndTheAdCompletes() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport();
        CommunityQuestGameActivity game = answer(sdk, "1");
        GameVideo.play(game.gameVideo, 10000);
        // 100 ms past the 10 s video so its completion listener has fired.
        advance(10100);
        waitFor(() -> sdk.server.received("evaluate").size() > 0);
        String result = sdk.server.received("evaluate").get(0);
        // Answer tag "1" must be sent with its caption and a score of 0.9.
        assertTrue(result, result.contains("\"caption\":\"Snowy mountains\"") && result.contains("\"score\":0.9"));

        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        assertEquals("adComplete:" + game.gameEntry.response.getGameResultDto().getId(), sdk.events.get(sdk.events.size() - 1));
    }

    @Test
    public void skipOnTheVideoOverlayCancelsTheAd() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport();
        // Set before startGame, so the option is in place when init passes the options on.
        sdk.options.setGameSkipButtonEnabled(true);
        CommunityQuestGameActivity game = answer(sdk, "0");
        GameVideo.play(game.gameVideo, 10000);
        long now = SystemClock.uptimeMillis();
        // A touch on the playing video brings up the overlay with the skip button.
        game.gameVideo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(game.overlayShown);
        // Matching the exact class skips every Button subclass, leaving the overlay's plain
        // Button.
        findView(game.rootLayout, v -> v.getClass() == Button.class).performClick();
        assertEquals("adCancelled", sdk.events.get(sdk.events.size() - 1));
        assertTrue(game.isFinishing());
        waitFor(() -> sdk.server.received("track/AD_SKIP").size() == 1);
    }

    /** Starts the game and picks the intro's answer button with the tag. */
    private static CommunityQuestGameActivity answer(SdkTestSupport sdk, String tag) {
        // The answer buttons are found only after the intro animation has run.
        CommunityQuestGameActivity game = sdk.startGame("CommunityQuest");
        advance(1500); // the intro animation runs
        findView(game.rootLayout, v -> tag.equals(v.getTag())).performClick();
        return game;
    }
}
