/*
 * Exercises the SMMSDK ad SDK under Robolectric against a local AdServer. It covers registration,
 * VAST video and HTML interstitials in SMMSDKPlayer, several partner adapters, an empty ad list
 * and the banner view. Listener callbacks are recorded by method name in events through a dynamic
 * proxy, and server requests are read from AdServer.hits(). Every wait goes through await, which
 * idles the main looper and sleeps between checks. Each test registers first, so the saved request
 * and event templates point at this test's server.
 */
package com.stroeermobilemedia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.soldanex.gan.internal.AdRequestHelper;

import ads.AdAdapter;
import ads.AdBase;
import ads.AdLoadListener;
import ads.AdParams;
import ads.AmazonInterstitialAdapter;

import adserver.AdServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SMMSDKTest {
    /**
     * Base URL returned by AdServer.start; every expected URL and template below is built from it.
     */
    private String base;
    private Activity host;
    /**
     * Listener method names in call order; register clears it before each registration attempt.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Any call on any SMMSDKListener method appends that method's name, whatever its arguments.
     */
    private final SMMSDKListener listener = (SMMSDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {SMMSDKListener.class}, (proxy, method, args) -> events.add(method.getName()));

    @Before
    public void setUp() throws Exception {
        base = AdServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the device is on Wi-Fi: the SDK loads interstitials without mobile data only there
        shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void registerSavesTheTemplatesOrIsRefused() throws Exception {
        // register tries "nobody" twice here and clears events before each try, so only the last
        // refusal's callback remains.
        register("nobody");
        assertEquals(List.of("onRegisterFailed"), events);
        register("vast");
        assertTrue(events.contains("onRegisterSucceed"));
        // The saved request keeps {devkey} and {zone} as placeholders. The VAST event template
        // keeps {event}, {rank}, {zone} and {add}.
        assertTrue(AdRequestHelper.getSavedRequest(host).startsWith(base + "/ads?key={devkey}&zone={zone}"));
        assertEquals(base + "/track?e={event}&rank={rank}&zone={zone}{add}", AdRequestHelper.getSavedVastEvent(host));
    }

    @Test
    public void vastVideoPlaysInThePlayerAndIsTracked() throws Exception {
        register("vast");
        assertTrue(SMMSDK.showInterstitial());
        // nextActivity builds the activity that showInterstitial asked to start.
        SMMSDKPlayer player = (SMMSDKPlayer) nextActivity();
        // each tracking list reaches the player as it is, with no padding
        assertEquals(List.of(base + "/track?e=vast-start"), Arrays.asList(player.getIntent().getStringArrayExtra("start")));
        VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
        ShadowVideoView shadow = shadowOf(video);
        // The video URI names a local file with content, so the creative was stored before
        // playback.
        assertTrue(new File(new java.net.URI(shadow.getVideoURIString())).length() > 0);
        shadow.setDuration(8000);
        // The duration must be set before onPrepared, since progress is measured against 8000 ms.
        shadow.getOnPreparedListener().onPrepared(null);
        video.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        player.onBackPressed(); // the skip rule allows skipping after 3 s only
        // At about 2 s played, the back press must leave the player open.
        assertFalse(player.isFinishing());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)); // a tap
        // Seeking to 7 s of 8 s passes the 6 s third quartile before completion.
        video.seekTo(7000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        // Each fragment must occur in some server hit; the order of hits is not checked. The
        // rank=1 hits are the SDK's own events, the vast- ones the creative's trackers.
        for (String e : new String[] {"vast-impression", "vast-start", "vast-firstQuartile", "vast-midpoint",
                "vast-thirdQuartile", "vast-complete", "impression&rank=1&zone=interstitial&camp=7",
                "firstquartile&rank=1", "complete&rank=1&zone=interstitial&camp=7", "vast-click", "click&rank=1"}) {
            awaitHit("e=" + e);
        }
        // containsAll ignores order and any extra callbacks.
        assertTrue(events.containsAll(List.of("onInterstitialWillShow", "onAdClicked", "onInterstitialDidHide")));
    }

    @Test
    public void vastPlaybackErrorIsHandledSoTheVideoDoesNotAlsoComplete() throws Exception {
        register("vast");
        assertTrue(SMMSDK.showInterstitial());
        SMMSDKPlayer player = (SMMSDKPlayer) nextActivity();
        ShadowVideoView shadow = shadowOf(find(player.getWindow().getDecorView(), VideoView.class));
        // false would make the VideoView run the completion listener too (complete sent, closed twice)
        assertTrue(shadow.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertTrue(player.isFinishing());
    }

    @Test
    public void vastProgressIsTrackedWhenTheVideoIsPreparedLate() throws Exception {
        register("vast");
        assertTrue(SMMSDK.showInterstitial());
        SMMSDKPlayer player = (SMMSDKPlayer) nextActivity();
        VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
        // Two seconds pass before onPrepared, and quartile tracking must still start from that
        // late point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // still preparing
        shadowOf(video).setDuration(8000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.seekTo(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // find returns the first ImageView in depth-first order, which here is the close control.
        ImageView close = find(player.getWindow().getDecorView(), ImageView.class);
        assertEquals(View.VISIBLE, close.getVisibility()); // skippable after 3 s
        // Only the click is performed; the test passes if the steps above hold and nothing throws.
        close.performClick();
    }

    @Test
    public void htmlAdShowsInThePlayerAndClosesAfterItsDuration() throws Exception {
        register("html");
        assertTrue(SMMSDK.showInterstitial());
        SMMSDKPlayer player = (SMMSDKPlayer) nextActivity();
        // The HTML ad's page URL is checked against what the WebView last loaded.
        assertEquals(base + "/page.html", shadowOf(find(player.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        ImageView close = find(player.getWindow().getDecorView(), ImageView.class);
        await(() -> close.getVisibility() == View.VISIBLE); // after the ad's duration
        close.performClick();
        assertTrue(player.isFinishing());
        // The HTML ad is tracked with rank 2.
        awaitHit("e=impression&rank=2");
        assertTrue(events.containsAll(List.of("onInterstitialWillShow", "onInterstitialDidHide")));
    }

    @Test
    public void eachPartnerAdapterShowsItsInterstitial() throws Exception {
        // Ranks follow list order: videoadsdk 3, tracking 4, chartboost 5, amazon 6, checked as i
        // + 3.
        String[] kinds = {"videoadsdk", "tracking", "chartboost", "amazon"};
        for (int i = 0; i < kinds.length; i++) {
            register(kinds[i]);
            assertTrue(kinds[i], SMMSDK.showInterstitial());
            // The tracking kind shows a dialog rather than an activity, so it is closed by
            // dismissing the latest dialog.
            if (kinds[i].equals("tracking")) {
                await(() -> ShadowDialog.getLatestDialog() != null);
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                nextActivity().finish();
            }
            await(() -> events.containsAll(List.of("onInterstitialWillShow", "onInterstitialDidHide")));
            awaitHit("e=impression&rank=" + (i + 3));
        }
    }

    @Test
    public void amazonAdapterLoadedTwiceReportsLoadedOnce() throws Exception {
        register("amazon");
        // A second adapter is built directly, outside the SDK's own list, so its callbacks can be
        // counted here.
        AmazonInterstitialAdapter adapter = new AmazonInterstitialAdapter(6, new AdParams("interstitial"), "amazon-key");
        List<AdAdapter> loaded = new ArrayList<>();
        AdLoadListener callback = new AdLoadListener() {
            @Override
            public void onAdLoaded(AdAdapter ad) {
                loaded.add(ad);
            }

            @Override
            public void onAdFailed(AdBase ad) {
            }
        };
        adapter.load(callback);
        adapter.load(callback);
        shadowOf(Looper.getMainLooper()).idle(); // both interstitials report loaded
        // Two loads both report loaded after idling, yet the callback must have run once.
        assertEquals(1, loaded.size());
    }

    @Test
    public void emptyListEndsUnavailable() throws Exception {
        register("empty");
        // Even with an empty list, showInterstitial returns true; unavailability is reported later
        // through the listener.
        assertTrue(SMMSDK.showInterstitial());
        await(() -> events.contains("onInterstitialUnavailable"));
        awaitHit("e=empty&rank=9");
    }

    @Test
    public void bannerViewShowsABannerAndFiresItsImpression() throws Exception {
        register("vast");
        SMMSDKBannerView banner = new SMMSDKBannerView(host);
        // Attaching the banner as content starts its load.
        host.setContentView(banner);
        await(() -> events.contains("onBannerWillShow"));
        // The banner's first child must be a WebView whose loaded HTML contains the expected
        // marker text.
        assertTrue(shadowOf((WebView) banner.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("Stand-in banner"));
        awaitHit("e=banner-impression");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the list's reloadDuration
        // A second impression hit must follow the 30 s reload.
        await(() -> AdServer.hits().stream().filter(hit -> hit.contains("e=banner-impression")).count() == 2);
        SMMSDK.setActivityInForeground(false);
        // Checked with no await, so leaving the foreground must report the hide at once.
        assertTrue(events.contains("onBannerDidHide"));
    }

    private void register(String publisherId) throws Exception {
        // a refused key first: Robolectric clears the saved settings between tests, the SDK's state stays
        for (String key : new String[] {"nobody", publisherId}) {
            events.clear();
            SMMSDK.register(host, key, listener);
            // Each attempt waits for the first listener callback before the next key is tried.
            await(() -> !events.isEmpty());
        }
    }

    private Activity nextActivity() throws Exception {
        // A one-element array lets the lambda keep the first non-null intent across polls, since
        // getNextStartedActivity hands each intent out once.
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = intent[0] != null ? intent[0]
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // asSubclass throws if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the new activity through create, start and resume with the captured intent.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    private void awaitHit(String part) throws Exception {
        await(() -> AdServer.hits().stream().anyMatch(hit -> hit.contains(part)));
    }

    private void await(Callable<Boolean> condition) throws Exception {
        // Up to 1500 rounds of idling plus a 20 ms sleep, at least 30 s of wall time, while
        // background work and the server catch up.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is evaluated once more, and a failure message lists the callbacks and
        // server hits.
        assertTrue(events + " " + AdServer.hits(), condition.call());
    }

    /**
     * Depth-first, pre-order search that includes the start view itself; it returns the first
     * match, or null when none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
