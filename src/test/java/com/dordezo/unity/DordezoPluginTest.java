/*
 * Runs the Unity bridge end to end. It sets the test server to hand out a Block game and gives
 * UnityPlayer a host activity. It then initialises the plugin, waits until an ad is available,
 * shows it, and plays the started game to its debrief. It expects exactly three Unity messages, in
 * order: init success, ad load success, ad complete.
 */
package com.dordezo.unity;

import android.app.Activity;
import android.widget.Button;

import com.dordezo.androidsdk.SdkTestSupport;
import com.dordezo.androidsdk.game.AbstractGameActivity;
import com.dordezo.androidsdk.widget.GameButton;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.dordezo.androidsdk.SdkTestSupport.advance;
import static com.dordezo.androidsdk.SdkTestSupport.findView;
import static com.dordezo.androidsdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DordezoPluginTest {

    @Test
    public void unityCallsReachTheSdkAndOutcomesArriveAsUnityMessages() {
        SdkTestSupport sdk = new SdkTestSupport();
        // Chooses which game type the test server hands out next.
        sdk.server.setNextGameType("Block");
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The message list is static on UnityPlayer, so it is emptied before the exact-list
        // comparison at the end.
        UnityPlayer.messages.clear();
        DordezoPlugin plugin = DordezoPlugin.instance();
        plugin.init("test-app-key", 0);
        waitFor(plugin::isAdAvailable);
        plugin.showAd();
        // The game activity that showAd started is taken from the test support, not built here.
        AbstractGameActivity game = SdkTestSupport.startedActivity();
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(19000); // path shown, counter runs out, evaluation, debrief
        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        assertEquals(Arrays.asList("DordezoCallbackManager.onInitializeSuccess()", "DordezoCallbackManager.onAdLoadSuccess()",
                "DordezoCallbackManager.onAdComplete()"), UnityPlayer.messages);
    }
}
