/*
 * Starts a CoronaActivity under Robolectric with a VIEW intent carrying a wespin link, loads the
 * smm and apteligent Lua plug-ins into its LuaState, and drives them through L.call. Tests check
 * three things: values a Lua call returns, runtime events that start() records into events, and
 * ShadowLog messages read per tag. start() runs its steps in a fixed order: SDK and ad server
 * state, then the network, then create, require, start and resume. It then blocks until the SMM
 * SDK has registered.
 */
package de.selrelix.wespin;

import static com.dordezo.androidsdk.SdkTestSupport.advance;
import static com.dordezo.androidsdk.SdkTestSupport.findView;
import static com.dordezo.androidsdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;

import com.ansca.corona.CoronaActivity;
import com.dordezo.androidsdk.SdkTestSupport;
import com.dordezo.androidsdk.game.blockgame.BlockGameActivity;
import com.dordezo.androidsdk.widget.GameButton;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.stroeermobilemedia.sdk.SMMSDKPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import adserver.AdServer;

/** The app under the Corona stand-in, with both plug-ins loaded as require loads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoronaApplication.class)
public class CoronaAppTest {
    private ActivityController<CoronaActivity> corona;
    private LuaState L;
    /**
     * Every runtime event dispatched to Lua, in arrival order; tests compare each map's toString,
     * so the map's key order is part of what they check.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        new SdkTestSupport(); // fresh SDK state, API server stand-in up
        AdServer.start();
        // The device reports a connected Wi-Fi network, as the host also sets up, because the ad
        // SDK checks connectivity before it loads an ad.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only create() runs here; the ref=mail query of this link is what the life-cycle test
        // expects to find in CoronaApplication.intendParams.
        corona = Robolectric.buildActivity(CoronaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wespin://open?ref=mail"))).create();
        L = corona.get().getRuntime().getLuaState();
        L.runtimeListener = events::add;
        // The plug-ins are required after create() and before start(), where the activity places
        // the running of main.lua, so they are loaded before the first onStarted fires.
        L.require("plugin.smm", new plugin.smm.LuaLoader());
        L.require("plugin.apteligent", new plugin.apteligent.LuaLoader());
        corona.start().resume().visible();
        // Blocks until the SMM log has onRegisterSucceed and isDordezoReady returns true as its
        // first result, so every test begins with a registered SDK.
        waitFor(() -> log("SMM").contains("onRegisterSucceed") && (boolean) smm("isDordezoReady")[0]);
    }

    @After
    public void exit() {
        if (!corona.get().isDestroyed()) {
            corona.pause().stop().destroy();
        }
    }

    private Object[] smm(String function, Object... args) {
        // Returns the Lua function's results, an empty array when it returns nothing, which the
        // showBanner and init checks rely on.
        return L.call("plugin.smm", function, args);
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void lifeCycleStartsTheServicesAndEndsKwizzad() {
        assertEquals("mail", CoronaApplication.intendParams.get("ref"));
        assertTrue(log("AppsFlyer").toString(), log("AppsFlyer").get(0).startsWith("tracking de.selrelix.wespin"));
        corona.pause();
        assertNull(corona.get().getIntent());
        // onResumed fires only when a pause came before, so resuming after the pause is what makes
        // Kwizzad log resumed.
        corona.resume();
        waitFor(() -> log("Kwizzad").contains("resumed"));
        // Destroying fires onExiting, and by then the Kwizzad placement is expected to have logged
        // its close.
        corona.pause().stop().destroy();
        assertTrue(log("Kwizzad").contains("placement kwizzad-placement closed"));
    }

    @Test
    public void kwizzadAdPaysBothRewardsToLuaAndIsRequestedAgain() {
        waitFor(() -> Boolean.TRUE.equals(smm("isKwizzadReady")[0]));
        assertArrayEquals(new Object[] {true, 60}, smm("isKwizzadReady"));
        smm("showKwizzAd", "menu");
        // Showing the ad gives two events in this order: the call-to-action reward of 10 chips,
        // then the Kwizzad reward of 50 chips.
        waitFor(() -> events.size() == 2);
        assertEquals("{name=onCall2Action, call2ActionAmount=10, call2ActionCurrency=chips}", events.get(0).toString());
        assertEquals("{name=onCallbackKwizzad, amount=50, currency=chips}", events.get(1).toString());
        ShadowDialog.getLatestDialog().dismiss();
        // A second AD_READY line shows the ad was requested again after the dialog closed; the
        // count staying at 2 shows that dismissal sends nothing to Lua.
        waitFor(() -> log("Kwizzad").stream().filter(m -> m.endsWith("AD_READY")).count() == 2);
        assertEquals(2, events.size());
    }

    @Test
    public void showPutsTheWordPageOnTheOverlay() {
        JavaFunction listener = l -> 0;
        assertEquals(0, smm("init", listener).length);
        L.call("plugin.apteligent", "show", "corona");
        // The page is expected as the overlay's first child, loading the dictionary URL with the
        // word appended.
        WebView page = (WebView) corona.get().getOverlayView().getChildAt(0);
        assertEquals("http://dictionary.reference.com/browse/corona", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void dordezoGamePlayedToTheEndSendsItsEventToLua() {
        smm("showDordezoAd");
        // Robolectric only records the started activity, so the test builds the game activity
        // itself from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BlockGameActivity game = Robolectric.buildActivity(BlockGameActivity.class, intent).setup().get();
        findView(game.rootLayout, v -> v instanceof GameButton).performClick();
        advance(40000); // nothing tapped: the counter runs out, then evaluation and debrief
        // The first Button found with a click listener leaves the debrief, and only after that
        // does the completion event reach Lua.
        findView(game.rootLayout, v -> v instanceof Button && v.hasOnClickListeners()).performClick();
        waitFor(() -> events.size() == 1);
        assertEquals("{name=onAdCompleteDordezo}", events.get(0).toString());
    }

    @Test
    public void showBannerPlaysAnInterstitialAndAppodealShowsNothing() {
        assertEquals(0, smm("showBanner").length);
        // The interstitial starts later, so the wait peeks at started activities, without
        // consuming them, until one targets SMMSDKPlayer.
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && SMMSDKPlayer.class.getName().equals(intent.getComponent().getClassName());
        });
        smm("showAppoDealInterstitial");
        // The first Appodeal log line shows the call found Appodeal uninitialized and showed
        // nothing.
        assertEquals("show INTERSTITIAL: not initialized, nothing shown", log("Appodeal").get(0));
    }

    @Test
    public void apteligentCallsReachCrittercism() {
        String[] calls = {"logBreadcrump", "logUserId", "beginUserflowWidthValue", "valueForUserflow", "endUserFlow", "beginUserflow", "cancelUserFlow"};
        for (String call : calls) {
            L.call("plugin.apteligent", call, "level1", 7);
        }
        // Seven calls give nine messages, so some calls log twice, and each message ends in (not
        // initialized).
        assertEquals(List.of("breadcrumb #1: level1 (not initialized)", "username level1 (not initialized)",
                "app load sent for user level1 (not initialized)", "userflow begun: level1 (not initialized)",
                "userflow level1 value 7 (not initialized)", "userflow level1 value 7 (not initialized)",
                "userflow ended: level1 value 7 (not initialized)", "userflow begun: level1 (not initialized)",
                "userflow cancelled: level1 (not initialized)"), log("Crittercism"));
    }
}
