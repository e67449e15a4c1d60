package com.dordezo.androidsdk.game.matchmakingmemorygame;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dordezo.androidsdk.SdkTestSupport;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.widget.GameButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dordezo.androidsdk.SdkTestSupport.advance;
import static com.dordezo.androidsdk.SdkTestSupport.findView;
import static com.dordezo.androidsdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchMakingMemoryGameTest {

    @Test
    public void pairsFoundAndAttemptsAreSentAndTheAdCompletes() {
        SdkTestSupport sdk = new SdkTestSupport();
        MatchMakingMemoryGameActivity game = sdk.startGame("MatchMakingMemory");
        advance(1500); // the intro demo runs
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(3100); // face-up preview, then the cards turn and the counter runs
        // Card faces are added in the order cards[0], cards[4], cards[1], cards[5], ...: faces 2i and 2i + 1 are a pair.
        List<View> faces = new ArrayList<>();
        for (int i = 0; i < game.rootLayout.getChildCount(); i++) {
            View child = game.rootLayout.getChildAt(i);
            // Only the first 8 clickable ImageViews are taken, the faces of the 4 pairs, so later
            // clickable images are left out.
            if (child instanceof ImageView && child.hasOnClickListeners() && faces.size() < 8) {
                faces.add(child);
            }
        }
        // Faces 0 and 1 are a pair: the first attempt and the first pair found.
        faces.get(0).performClick();
        faces.get(1).performClick();
        // Face 2 pairs with 3, not 5. This is the one failed attempt.
        faces.get(2).performClick();
        faces.get(5).performClick(); // a mismatch
        faces.get(4).performClick(); // ignored: all cards wait while the mismatch shows
        // After 600 ms the mismatch is over and clicks count again.
        advance(600);
        faces.get(0).performClick(); // ignored: found pairs stay face up
        // Pairs (2,3), (4,5) and (6,7) in order: three more attempts, all matches.
        for (int face = 2; face < 8; face++) {
            faces.get(face).performClick();
        }
        advance(3100); // all pairs found: evaluation after 1 s, debrief after 2 s more sends the result
        // The stored request list must also be empty, so the send has fully finished before the
        // result is read.
        waitFor(() -> sdk.server.received("evaluate").size() > 0 && FileStorage.loadEvaluateRequests(game).isEmpty());
        String result = sdk.server.received("evaluate").get(0);
        // Attempts are 1 + 1 failed + 3 = 5. All 4 pairs were found, so the score stays 1.0
        // despite the failure.
        assertTrue(result, result.contains("\"amountOfPairs\":4") && result.contains("\"failedAttempts\":1")
                && result.contains("\"totalAttempts\":5") && result.contains("\"correct\":4") && result.contains("\"score\":1.0"));

        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        // Other events may follow completion, so only its presence is checked.
        assertTrue(sdk.events.toString(), sdk.events.contains("adComplete:" + game.gameEntry.response.getGameResultDto().getId()));
    }
}
