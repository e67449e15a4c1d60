// Stand-in for the Corona engine's CoronaActivity, the activity hosting the runtime. Its life cycle
// drives the runtime's: onCreate loads it (onLoaded), the first onStart starts it (onStarted; the
// host runs main.lua, i.e. requires the plug-ins, in between), onPause suspends, a later onResume
// resumes and onDestroy exits. Lua draws nothing here; native views go on the overlay.
package com.ansca.corona;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CoronaActivity extends Activity {
	private final CoronaRuntime runtime = new CoronaRuntime();
	private final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(runtime);
	private FrameLayout overlayView;
	private boolean started;
	private boolean suspended;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlayView = new FrameLayout(this);
		overlayView.setBackgroundColor(Color.rgb(30, 40, 60));
		setContentView(overlayView);
		CoronaEnvironment.setCoronaActivity(this);
		CoronaEnvironment.fire(l -> l.onLoaded(runtime));
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!started) {
			started = true;
			CoronaEnvironment.fire(l -> l.onStarted(runtime));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (suspended) {
			suspended = false;
			CoronaEnvironment.fire(l -> l.onResumed(runtime));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		suspended = true;
		CoronaEnvironment.fire(l -> l.onSuspended(runtime));
	}

	@Override
	protected void onDestroy() {
		CoronaEnvironment.fire(l -> l.onExiting(runtime));
		CoronaEnvironment.exited();
		super.onDestroy();
	}

	public CoronaRuntime getRuntime() {
		return runtime;
	}

	public FrameLayout getOverlayView() {
		return overlayView;
	}

	public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
		return dispatcher;
	}
}
