// Stand-in for the Corona host program: the README's start. It runs the app under Robolectric (the
// Android host) on a 1280x720 landscape phone screen, with animators that loop forever, and the
// Corona stand-in as engine: starts the Dordezo API and the ad server stand-ins on 127.0.0.1
// (printing each API request), lets Robolectric create CoronaApplication (the manifest's application,
// named in @Config because the tests' robolectric.properties sets a plain one), brings up the
// Corona activity (onLoaded, onStarted), with the launch link of -Dlaunch as its intent's data, requires both plug-ins, then reads lines from standard
// input: Lua calls such as smm.isDordezoReady() or apteligent.logBreadcrump("hi"), and the host
// commands listed in the README. It prints what each call returns, the runtime events dispatched to
// Lua and the app's log; an activity the app starts is brought up, and finished ones taken down.
package com.ansca.corona;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.stroeermobilemedia.sdk.SMMSDKBannerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adserver.AdServer;
import de.selrelix.wespin.CoronaApplication;
import io.intercom.android.sdk.utilities.ChangeSubscriber;
import standin.DordezoApiServer;
import standin.ShadowLoopingValueAnimator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CoronaApplication.class, qualifiers = "w640dp-h360dp-land-xhdpi", shadows = ShadowLoopingValueAnimator.class)
public class CoronaHost {
	private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");
	private static final Pattern ARG = Pattern.compile("\\s*(\"[^\"]*\"|'[^']*'|[^,]+?)\\s*(,|$)");
	private ActivityController<CoronaActivity> corona;
	private final Deque<ActivityController<? extends Activity>> started = new ArrayDeque<>();
	private int logsShown;
	private DordezoApiServer api;
	private final Map<VideoView, MediaPlayer> players = new WeakHashMap<>();
	private final Set<VideoView> ended = Collections.newSetFromMap(new WeakHashMap<>());

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(CoronaHost.class, "session"));
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		// Robolectric plays no media: each video is given a length of 10 s, played as the clock moves.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// Frames are drawn as the clock moves, so animations run with "wait".
		ShadowChoreographer.setPaused(true);
		api = DordezoApiServer.start();
		api.setListener((path, body) -> say("API server received " + path + ": " + body));
		say("API server " + api.getBaseUrl() + ", ad server " + AdServer.start());
		say("CoronaApplication created: " + RuntimeEnvironment.getApplication().getClass().getName());
		// The device is on Wi-Fi (the ad SDK asks before it loads an ad).
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), CoronaActivity.class);
		String link = System.getProperty("launch", "");
		if (!link.isEmpty()) {
			launch.setData(Uri.parse(link));
		}
		corona = Robolectric.buildActivity(CoronaActivity.class, launch).create();
		LuaState L = corona.get().getRuntime().getLuaState();
		L.runtimeListener = event -> Log.i("Runtime", "event " + event);
		L.require("plugin.smm", new plugin.smm.LuaLoader());
		L.require("plugin.apteligent", new plugin.apteligent.LuaLoader());
		corona.start().resume().visible();
		settle(3000);
		advance(1000);
		settle(1000);
		say("ready: type Lua calls (smm.isDordezoReady()) or host commands (README)");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("--")) {
				continue;
			}
			say("> " + line);
			try {
				run(line, L);
			} catch (Exception e) {
				say("cannot: " + line + ": " + e);
			}
			settle(300);
			if (line.equals("exit")) {
				break;
			}
		}
	}

	private void run(String line, LuaState L) throws Exception {
		String[] w = line.split("\\s+");
		Matcher call = CALL.matcher(line);
		if (call.matches()) {
			List<Object> args = new ArrayList<>();
			for (Matcher a = ARG.matcher(call.group(3)); a.lookingAt() && a.end() > a.start(); a.region(a.end(), a.regionEnd())) {
				args.add(value(a.group(1)));
			}
			Object[] results = L.call("plugin." + call.group(1), call.group(2), args.toArray());
			flushLog();
			say("-> " + (results.length == 0 ? "(nothing)" : Arrays.toString(results)));
		} else if (w[0].equals("tap") && w.length == 3) {
			View root = topWindow();
			float x = Float.parseFloat(w[1]), y = Float.parseFloat(w[2]);
			long t = SystemClock.uptimeMillis();
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		} else if (w[0].equals("drag") && (w.length == 5 || w.length == 6)) {
			// down at the first point, a move every 20 ms of the clock along the line, up at the second
			View root = topWindow();
			float x1 = Float.parseFloat(w[1]), y1 = Float.parseFloat(w[2]), x2 = Float.parseFloat(w[3]), y2 = Float.parseFloat(w[4]);
			int steps = Math.max(1, (w.length == 6 ? Integer.parseInt(w[5]) : 500) / 20);
			long down = SystemClock.uptimeMillis();
			root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
			for (int i = 1; i <= steps; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
						x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0));
			}
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
		} else if (line.equals("banner")) {
			// as an app that embeds the ad SDK places its banner: at the bottom of its own screen
			corona.get().getOverlayView().addView(new SMMSDKBannerView(corona.get()), new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		} else if (w[0].equals("wait") && w.length == 2) {
			advance(Long.parseLong(w[1]));
		} else if (w[0].equals("shot") && w.length == 2) {
			View root = drawn(topActivity().getWindow().getDecorView());
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				View d = dialog.getWindow().getDecorView();
				canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
				d.draw(canvas);
			}
			try (FileOutputStream out = new FileOutputStream(w[1])) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			say("saved " + w[1] + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		} else if (line.equals("suspend")) {
			corona.pause();
		} else if (line.equals("resume")) {
			corona.resume();
		} else if (line.equals("exit")) {
			corona.pause().stop().destroy();
		} else if (w[0].equals("serve") && w.length == 2) {
			api.setNextGameType(w[1]);
			// The SDK drops its loaded games and asks again, as it does on DEVICE_NOT_FOUND.
			com.dordezo.androidsdk.DordezoSDK.resetSDK();
			say("the API server serves " + w[1] + " next; the SDK reloads");
		} else if (w[0].equals("unity") && w.length >= 2) {
			com.unity3d.player.UnityPlayer.currentActivity = topActivity();
			com.dordezo.unity.DordezoPlugin unity = com.dordezo.unity.DordezoPlugin.instance();
			if (w[1].equals("init") && w.length == 4) {
				unity.init(w[2], Integer.parseInt(w[3]));
			} else if (w[1].equals("isAdAvailable")) {
				say("-> " + unity.isAdAvailable());
			} else if (w[1].equals("showAd")) {
				unity.showAd();
			} else {
				say("cannot: unity init <appId> <env> | unity isAdAvailable | unity showAd");
			}
		} else if (w[0].equals("changes")) {
			// Each word is a store state "slice:rest"; the selector picks the slice (one instance per
			// distinct slice, as a store keeps an unchanged part), the store runs on its own thread.
			ChangeSubscriber<String, String> subscriber = new ChangeSubscriber<>(
					state -> state.split(":")[0].intern(),
					slice -> say("changed: " + slice + " on " + Thread.currentThread().getName()));
			Thread store = new Thread(() -> Arrays.stream(w).skip(1).forEach(subscriber::onStateChange), "store");
			store.start();
			store.join();
		} else {
			say("cannot: unknown command " + line);
		}
	}

	/** A Lua value written on the line: a string, number, boolean, nil, or a name standing for a listener function. */
	private Object value(String s) {
		if (s.startsWith("\"") || s.startsWith("'")) {
			return s.substring(1, s.length() - 1);
		} else if (s.matches("-?\\d+(\\.\\d+)?")) {
			return s.contains(".") ? (Object) Double.parseDouble(s) : (Object) Integer.parseInt(s);
		} else if (s.equals("true") || s.equals("false")) {
			return Boolean.parseBoolean(s);
		} else if (s.equals("nil")) {
			return null;
		}
		return (JavaFunction) L -> {
			say("listener " + s + " called with " + L.get(1));
			return 0;
		};
	}

	/** Moves the clock by ms in 100 ms steps: what falls due runs, videos play. */
	private void advance(long ms) throws InterruptedException {
		for (long left = ms; left > 0; left -= 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
			playVideos(topActivity().getWindow().getDecorView(), (int) Math.min(100, left));
			Thread.sleep(5);
			bringUpAndDown();
		}
	}

	/**
	 * Runs what is due on the main thread while background work (HTTP to the stand-ins) goes on;
	 * every fifth round the display draws a frame (17 ms of the clock), which a new window waits for.
	 */
	private void settle(int ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms, round = 0; System.currentTimeMillis() < end; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (round % 5 == 0) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			}
			bringUpAndDown();
			playVideos(topActivity().getWindow().getDecorView(), 0);
			flushLog();
			Thread.sleep(20);
		}
	}

	/**
	 * Robolectric plays no video, so the host does, as a device's VideoView: a view given a video
	 * gets a prepared MediaPlayer for it (10 s long, played as the clock moves) through its prepared
	 * listener; a view started on its own has its position moved with the clock. The view's
	 * completion listener is called once, by whichever ends first.
	 */
	private void playVideos(View view, int ms) {
		if (view instanceof VideoView) {
			VideoView video = (VideoView) view;
			ShadowVideoView shadow = shadowOf(video);
			String source = shadow.getVideoURIString() != null ? shadow.getVideoURIString() : shadow.getVideoPath();
			if (source == null || ended.contains(video)) {
				return;
			}
			MediaPlayer.OnCompletionListener end = mp -> {
				if (ended.add(video) && shadow.getOnCompletionListener() != null) {
					shadow.getOnCompletionListener().onCompletion(mp);
				}
			};
			MediaPlayer player = players.get(video);
			if (player == null) {
				shadow.setDuration(10000);
				try {
					player = new MediaPlayer();
					player.setDataSource(source);
					player.setOnCompletionListener(end);
					player.prepare();
				} catch (Exception e) {
					say("cannot play " + source + ": " + e);
					return;
				}
				players.put(video, player);
				if (shadow.getOnPreparedListener() != null) {
					shadow.getOnPreparedListener().onPrepared(player);
				}
			} else if (video.isPlaying() && ms > 0) {
				video.seekTo(Math.min(video.getCurrentPosition() + ms, video.getDuration()));
				if (video.getCurrentPosition() >= video.getDuration() && !player.isPlaying()) {
					end.onCompletion(player);
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				playVideos(((ViewGroup) view).getChildAt(i), ms);
			}
		}
	}

	/** Brings up each activity the app started, on top of the Corona one, and takes down finished ones. */
	private void bringUpAndDown() {
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (intent.getComponent() == null) {
				say("cannot open " + intent + ": no such activity here");
				continue;
			}
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				topController().pause();
				started.push(Robolectric.buildActivity(type, intent).setup());
				say("activity brought up: " + type.getSimpleName());
			} catch (Exception e) {
				say("cannot bring up " + intent.getComponent().getClassName() + ": " + e);
			}
		}
		while (!started.isEmpty() && started.peek().get().isFinishing()) {
			ActivityController<? extends Activity> done = started.pop();
			done.pause().stop().destroy();
			say("activity finished: " + done.get().getClass().getSimpleName());
			if (!topController().get().isDestroyed()) {
				topController().resume();
			}
		}
	}

	private ActivityController<? extends Activity> topController() {
		return started.isEmpty() ? corona : started.peek();
	}

	private Activity topActivity() {
		return topController().get();
	}

	private View topWindow() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return drawn(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : topActivity().getWindow().getDecorView());
	}

	/** A window just brought up gets its first frame (layout) before it is touched or drawn. */
	private View drawn(View root) {
		if (!root.isAttachedToWindow()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
		}
		return root;
	}

	private void flushLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsShown < logs.size(); logsShown++) {
			ShadowLog.LogItem item = logs.get(logsShown);
			if (item.type >= Log.INFO) {
				say("  " + "VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
			}
		}
	}

	private static void say(String s) {
		System.out.println(s);
		System.out.flush();
	}
}
