// Stand-in for Firebase Crash reporting: logs each message and report.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {
	private FirebaseCrash() {
	}

	public static void log(String message) {
		Log.i("FirebaseCrash", message);
	}

	public static void report(Throwable throwable) {
		Log.w("FirebaseCrash", "report", throwable);
	}
}
