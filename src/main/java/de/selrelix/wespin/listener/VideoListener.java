package de.selrelix.wespin.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.stroeermobilemedia.sdk.SMMSDKListener;

/**
 * Listens for the SMM SDK's registration, interstitial and banner events and logs each one.
 */
public class VideoListener implements SMMSDKListener {

	/**
	 * All events log under this one tag, so the SDK's whole sequence can be filtered together. No
	 * handler changes app state; each only writes a log line.
	 */
	private static final String TAG = "SMM";

	/**
	 * The app shows no SMM banner, so the context and root view are not kept.
	 */
	public VideoListener(Context context, View rootView) {
	}

	/**
	 * Registration outcome; a failure is logged like every other event and not retried here.
	 */
	@Override
	public void onRegisterSucceed() {
		Log.i(TAG, "onRegisterSucceed");
	}

	@Override
	public void onRegisterFailed() {
		Log.i(TAG, "onRegisterFailed");
	}

	@Override
	public void onInterstitialPrefetchSucceed() {
		Log.i(TAG, "onInterstitialPrefetchSucceed");
	}

	@Override
	public void onInterstitialUnavailable() {
		Log.i(TAG, "onInterstitialUnavailable");
	}

	@Override
	public void onInterstitialWillShow() {
		Log.i(TAG, "onInterstitialWillShow");
	}

	@Override
	public void onInterstitialDidHide() {
		Log.i(TAG, "onInterstitialDidHide");
	}

	@Override
	public void onAdClicked() {
		Log.i(TAG, "onAdClicked");
	}

	@Override
	public void onBannerWillShow() {
		Log.i(TAG, "onBannerWillShow");
	}

	@Override
	public void onBannerDidHide() {
		Log.i(TAG, "onBannerDidHide");
	}

	@Override
	public void onBannerUnavailable() {
		Log.i(TAG, "onBannerUnavailable");
	}
}
