// Stand-in for the Corona engine's CoronaEnvironment: the running Corona activity, the application
// context, and the runtime listeners that each life-cycle step is fanned out to.
package com.ansca.corona;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class CoronaEnvironment {
	private static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();
	private static CoronaActivity activity;

	private CoronaEnvironment() {
	}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	public static CoronaActivity getCoronaActivity() {
		return activity;
	}

	public static Context getApplicationContext() {
		return activity == null ? null : activity.getApplicationContext();
	}

	static void setCoronaActivity(CoronaActivity coronaActivity) {
		activity = coronaActivity;
	}

	static void fire(Consumer<CoronaRuntimeListener> step) {
		for (CoronaRuntimeListener listener : listeners) {
			step.accept(listener);
		}
	}

	/** The runtime has exited: its activity and listeners are gone. */
	static void exited() {
		listeners.clear();
		activity = null;
	}
}
