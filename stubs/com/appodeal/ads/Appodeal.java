// Stand-in for the Appodeal ad SDK. Nothing in the app initializes it (no initialize call, no app
// key), so show() shows nothing and says so, as an uninitialized SDK does.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public final class Appodeal {
	public static final int INTERSTITIAL = 1;

	private Appodeal() {
	}

	public static boolean show(Activity activity, int adTypes) {
		Log.i("Appodeal", "show " + (adTypes == INTERSTITIAL ? "INTERSTITIAL" : "ad type " + adTypes) + ": not initialized, nothing shown");
		return false;
	}
}
