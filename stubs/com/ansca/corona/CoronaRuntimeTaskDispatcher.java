// Stand-in for the Corona engine's CoronaRuntimeTaskDispatcher: runs tasks on the runtime's thread,
// which in this stand-in host is the main looper.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Package-private, unlike Corona's public constructor.
	 */
	CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
		this.runtime = runtime;
	}

	public void send(CoronaRuntimeTask task) {
		handler.post(() -> task.executeUsing(runtime));
	}
}
