/*
 * Plays the rubbing game. After the intro and start button, one touch-down on the blurred cover
 * must be consumed. The clock then runs through the rubbing time to the answers, and the test
 * picks "Green". It checks that this caption is sent as incorrect with score 0.0, and that the
 * debrief button ends with adComplete as the latest event.
 */
package com.dordezo.androidsdk.game.rubbergame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
public class RubberGameTest {

    @Test
    public void rubbedPictureIsAnsweredAndTheChosenAnswerSent() {
        SdkTestSupport sdk = new SdkTestSupport();
        RubberGameActivity game = sdk.startGame("Rubber");
        advance(1500); // the intro animation runs
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        View cover = findView(game.rootLayout, v -> v instanceof BlurredImageView);
        long now = SystemClock.uptimeMillis();
        // A false return here means the cover did not take the touch, and the test stops before
        // any timing.
        assertTrue(cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // 12100 = 2000 + 10000 ms, plus 100 ms of margin.
        advance(12100); // 2 + 10 s of rubbing, then the answers
        View answer = findView(game.rootLayout, v -> v instanceof TextView && "Green".equals(((TextView) v).getText().toString()));
        // Relies on child order: each answer's clickable view must sit directly before its caption
        // in the root layout.
        game.rootLayout.getChildAt(game.rootLayout.indexOfChild(answer) - 1).performClick(); // its button comes just before
        advance(2100); // evaluation, then the debrief sends the result
        waitFor(() -> sdk.server.received("evaluate").size() > 0);
        String result = sdk.server.received("evaluate").get(0);
        // The chosen caption is marked correct:false, so the whole score is 0.0.
        assertTrue(result, result.contains("\"answer\":{\"caption\":\"Green\",\"correct\":false}") && result.contains("\"score\":0.0"));

        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        assertEquals("adComplete:" + game.gameEntry.response.getGameResultDto().getId(), sdk.events.get(sdk.events.size() - 1));
    }
}
