/*
 * Tests the slot-machine game. The first test stops two reels with taps, reads their offsets and
 * checks that the sent result carries them with a third value of 0.5. The second test turns on the
 * in-game skip option and checks that pressing skip cancels the ad and finishes the activity. Both
 * start through SdkTestSupport, drive time with advance and find controls with findView.
 */
package com.dordezo.androidsdk.game.onehandedbanditgame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
public class OneHandedBanditGameTest {

    /**
     * Sends only an ACTION_DOWN at (1, 1) in the view's own coordinates, which is what the
     * assertions below rely on to stop a reel.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void reelOffsetsAreSentAndTheAdCompletes() {
        SdkTestSupport sdk = new SdkTestSupport();
        OneHandedBanditGameActivity game = sdk.startGame("OneHandedBandit");
        advance(1500);
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(700); // reels 1..3 spinning
        // Column 1 is stopped through its normal slot, then 130 ms later column 2 through its copy
        // slot.
        tap(game.columns[1].normalSlot);
        advance(130);
        tap(game.columns[2].copySlot); // reel 3 is left spinning
        // The offsets are read straight after the taps and must each lie in [0, 0.5]. The same
        // float values, turned to strings by Java, must appear in the sent result.
        float first = game.columns[1].getOffset();
        float second = game.columns[2].getOffset();
        assertTrue(first + "," + second, first >= 0 && first <= 0.5f && second >= 0 && second <= 0.5f);
        // 13000 + 500 + 2100 = 15600 ms. The wait also needs the locally stored evaluate requests
        // to be empty, so the request is no longer pending on the device side.
        advance(13000 + 500 + 2100); // counter, wait, evaluation, debrief
        waitFor(() -> sdk.server.received("evaluate").size() > 0 && FileStorage.loadEvaluateRequests(game).isEmpty());
        String result = sdk.server.received("evaluate").get(0);
        assertTrue(result, result.contains("\"offsets\":\"" + first + "," + second + ",0.5\""));

        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        assertTrue(sdk.events.toString(), sdk.events.contains("adComplete:" + game.gameEntry.response.getGameResultDto().getId()));
    }

    @Test
    public void inGameSkipCancelsTheAd() {
        SdkTestSupport sdk = new SdkTestSupport();
        // No intro delay is advanced here before pressing start. After 3 s of play, the first
        // clickable ImageView is taken as the skip control.
        sdk.options.setGameSkipButtonEnabled(true);
        OneHandedBanditGameActivity game = sdk.startGame("OneHandedBandit");
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(3000);
        findView(game.rootLayout, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        assertEquals("adCancelled", sdk.events.get(sdk.events.size() - 1));
        assertTrue(game.isFinishing());
    }
}
