/*
 * Robolectric tests drive the SDK end to end against the test server through SdkTestSupport. They
 * cover init loading a game and caching its media, a refused init, resending a stored result,
 * registering again when the device is unknown, and a game started after the local data is reset.
 * The SdkTestSupport constructor resets the SDK's statics, and each test waits with waitFor
 * because requests run on background threads.
 */
package com.dordezo.androidsdk;

import android.content.Context;

import com.dordezo.androidsdk.entities.GameSession;
import com.dordezo.androidsdk.game.blockgame.BlockGameActivity;
import com.dordezo.androidsdk.service.FileStorage;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.util.HashUtils;
import com.dordezo.wap.dto.sdk.entities.GameResultDto;
import com.dordezo.wap.dto.sdk.request.EvaluateRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static com.dordezo.androidsdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DordezoSDKTest {

    /**
     * Built per test instance, so each test starts from reset statics and an empty server log.
     */
    private final SdkTestSupport sdk = new SdkTestSupport();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The cache name the test expects: the URL's MD5 plus ".wag" in the cache directory.
     */
    private File cached(String url) {
        return new File(FileStorage.getCacheDirectory(context), HashUtils.md5(url) + ".wag");
    }

    @Test
    public void initLoadsAGameForTheZoneAndShowAdStartsItsActivity() throws Exception {
        // An unreferenced cache file made before init, so the cleanup has something to delete.
        File stale = new File(FileStorage.getCacheDirectory(context), "stale.wag");
        assertTrue(stale.createNewFile());
        sdk.init("Block");
        // init returns before loading finishes, so no ad is ready yet.
        assertFalse(DordezoSDK.isAdAvailable());
        waitFor(DordezoSDK::isAdAvailable);
        assertEquals(Arrays.asList("initSuccess", "adLoaded"), sdk.events);
        GameSession session = DordezoSDK.getDordezoApplication().gameSessions.get("test-app-key");
        // The session is keyed by the app id set in SdkTestSupport; its three flag URLs must each
        // be cached.
        assertEquals(3, session.flags.size());
        for (String url : session.flags.keySet()) {
            assertTrue(url, cached(url).exists());
        }
        waitFor(() -> !stale.exists()); // media no game refers to is cleaned up
        assertTrue(new File(FileStorage.getCacheDirectory(context), "device.wag").exists());
        BlockGameActivity game = sdk.showAd();
        assertEquals("test-app-key", game.zoneId);
    }

    @Test
    public void refusedInitReportsFailureAndLoadsNothing() {
        // The refusal's reason reaches onInitializeFailed unchanged.
        sdk.server.refuseNext("init", 403, "NO_ADS_AVAILABLE");
        sdk.init("Block");
        waitFor(() -> !sdk.events.isEmpty());
        assertEquals(Collections.singletonList("initFailed:NO_ADS_AVAILABLE"), sdk.events);
        assertTrue(ResultReporter.disabled);
        // After the refusal no game is requested, and showAd starts no activity and reports
        // adError as the second event.
        assertTrue(sdk.server.received("play").isEmpty());
        assertEquals(null, sdk.showAd());
        assertEquals("adError", sdk.events.get(1));
    }

    @Test
    public void storedResultIsResentAtInitAndRemovedOnceSent() {
        // Stored as if an earlier run could not send it.
        EvaluateRequest request = new EvaluateRequest();
        request.setGameId("Block-game-0");
        request.setGameResultDto(new GameResultDto());
        FileStorage.store(context, request);
        sdk.init("Block");
        // The store empties only once the SDK has sent the request.
        waitFor(() -> FileStorage.loadEvaluateRequests(context).isEmpty());
        assertTrue(sdk.server.received("evaluate").get(0).contains("Block-game-0"));
    }

    @Test
    public void deviceNotFoundDeletesLocalDataAndRegistersAfresh() {
        // Only the first play is refused; the SDK then registers again, giving two init requests,
        // a new device id and two initSuccess events.
        sdk.server.refuseNext("play", 404, "DEVICE_NOT_FOUND");
        sdk.init("Block");
        // Read before the refused play arrives, to compare with the id after registering again.
        String firstDeviceId = DordezoSDK.getDordezoApplication().deviceId;
        waitFor(DordezoSDK::isAdAvailable);
        assertEquals(2, sdk.server.received("init").size());
        assertNotEquals(firstDeviceId, DordezoSDK.getDordezoApplication().deviceId);
        assertEquals(Arrays.asList("initSuccess", "initSuccess", "adLoaded"), sdk.events);
    }

    @Test
    public void gameWhoseSessionIsGoneEndsWithAnErrorReport() {
        sdk.init("Block");
        waitFor(DordezoSDK::isAdAvailable);
        DordezoSDK.showAd(sdk);
        // The reset falls between showAd and the activity coming up, so the activity finds no
        // session for its zone.
        DordezoSDK.resetSDK(); // the local data goes before the game comes up
        BlockGameActivity game = SdkTestSupport.startedActivity();
        assertTrue(sdk.events.contains("adError"));
        assertTrue(game.isFinishing());
        waitFor(() -> !sdk.server.received("error").isEmpty());
        assertTrue(sdk.server.received("error").get(0).contains("contain a game with the given zoneId"));
    }
}
