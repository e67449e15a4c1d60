package com.dordezo.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dordezo.androidsdk.entities.Options;
import com.dordezo.androidsdk.interfaces.AdCallbackInterface;
import com.dordezo.androidsdk.interfaces.DordezoCallbackInterface;
import com.dordezo.androidsdk.service.ResultReporter;
import com.dordezo.androidsdk.task.TimedGameLoaderTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.DordezoApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the SDK and game tests. new SdkTestSupport() gives a fresh SDK pointed at the Dordezo API
 * stand-in (server); startGame("Swap") inits the SDK for that game type, waits for its media and returns
 * the game activity showAd started. advance(ms) runs the clock (animators), waitFor(...) waits for the
 * background requests, events lists the SDK callbacks ("initSuccess", "adLoaded", "adComplete:<id>", ...).
 */
public class SdkTestSupport implements DordezoCallbackInterface, AdCallbackInterface {

    public final DordezoApiServer server = DordezoApiServer.start();
    public final Options options = new Options();
    /**
     * Synchronized, so tests can read events while SDK callbacks add to them.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public SdkTestSupport() {
        // frames only as the clock advances, so looping animations don't keep idle() busy
        ShadowChoreographer.setPaused(true);
        // SDK statics outlive a test in Robolectric's sandbox
        ResultReporter.cancelTimedGameLoader();
        // A refused init sets this; resetting it keeps one test's refusal from stopping the next
        // test's results.
        ResultReporter.disabled = false;
        TimedGameLoaderTask.loopState = 0;
        // Cleared so that getDordezoApplication below hands out a fresh application object, which
        // then gets this server's base URL.
        setStatic(DordezoSDK.class, "dordezoApplication", null);
        setStatic(ResultReporter.class, "gameResultsSending", false);
        setStatic(ResultReporter.class, "pendingErrors", new java.util.LinkedList<>());
        // Drops requests recorded before this test.
        server.clear();
        DordezoSDK.getDordezoApplication().baseUrl = server.getBaseUrl();
        // The tests expect this value as the zone id of sessions and game activities.
        options.setAppId("test-app-key");
        // introSkipCancelsTheAd needs the skip button on the intro.
        options.setIntroSkipButtonEnabled(true);
        options.setDordezoCallbackInterface(this);
    }

    public void init(String gameType) {
        server.setNextGameType(gameType);
        // A set-up activity serves as the init context.
        DordezoSDK.init(Robolectric.buildActivity(Activity.class).setup().get(), options);
    }

    public <T extends Activity> T startGame(String gameType) {
        init(gameType);
        waitFor(DordezoSDK::isAdAvailable);
        return showAd();
    }

    /** showAd, then the started activity brought up (null when none was started). */
    public <T extends Activity> T showAd() {
        DordezoSDK.showAd(this);
        // Robolectric records the intent but does not launch it, so startedActivity builds the
        // activity.
        return startedActivity();
    }

    /** The controller of the activity startedActivity last brought up, e.g. to pause and resume it. */
    public static ActivityController<? extends Activity> controller;

    /** The activity last started (e.g. by showAd), brought up; null when none was. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startedActivity() {
        // getNextStartedActivity consumes the intent, so each started activity is brought up at
        // most once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // setup() takes the activity through create, start and resume. The controller is kept
            // so tests can pause and resume it.
            controller = intent == null ? null : Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            return controller == null ? null : (T) controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper and the clock forward by ms, in 20 ms frames. */
    public static void advance(long ms) {
        for (long t = 0; t < ms; t += 20) {
            // The last frame is shorter, e.g. advance(50) runs 20, 20 and then 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, ms - t)));
        }
    }

    /** Runs the main looper (20 ms frames) until condition holds, e.g. a background request replied; at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Each round moves the looper 20 ms and sleeps 10 ms of real time, about 10 s over 1000
        // rounds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            advance(20);
            try {
                // The real sleep lets the background request threads run and post their replies.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so a wait that ran out fails with this message.
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    /** The first view under root (depth first) that matches, e.g. v -> v instanceof GameButton. */
    public static View findView(View root, Predicate<View> matches) {
        // Root itself is tested first, then its children in order.
        if (matches.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reaches private statics. A renamed or missing field fails the test instead of leaving stale
     * state behind.
     */
    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each callback is recorded as a short string, with any reason or result after a colon.
     */
    @Override public void onInitializeFailed(String reason) { events.add("initFailed:" + reason); }
    @Override public void onInitializeSuccess() { events.add("initSuccess"); }
    @Override public void onAdLoadSuccess() { events.add("adLoaded"); }
    @Override public void onAdComplete(String result) { events.add("adComplete:" + result); }
    @Override public void onAdError() { events.add("adError"); }
    @Override public void onAdCancelled() { events.add("adCancelled"); }
}
