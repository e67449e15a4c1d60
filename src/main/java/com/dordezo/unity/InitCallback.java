/*
 * Relays SDK initialization events to Unity through the plugin owned by the InitRunnable that
 * registered this callback; only a failure carries text, and the success and ad-load events send
 * an empty message.
 */
package com.dordezo.unity;

import com.dordezo.androidsdk.interfaces.DordezoCallbackInterface;

/**
 * Forwards SDK init events to the Unity object "DordezoCallbackManager". The method names must
 * match the Unity-side receivers.
 */
class InitCallback implements DordezoCallbackInterface
{
	/**
	 * Kept only to reach its plugin.
	 */
	final InitRunnable initRunnable;

	InitCallback(InitRunnable initRunnable)
	{
		this.initRunnable = initRunnable;
	}

	@Override
	public void onInitializeFailed(String reason)
	{
		DordezoPlugin.logger.debug("sending init failed to unity");
		// The SDK's reason string is passed to Unity unchanged.
		initRunnable.plugin.UnitySendMessage(DordezoPlugin.CALLBACKMANAGERNAME, "onInitializeFailed", reason);
	}

	@Override
	public void onInitializeSuccess()
	{
		DordezoPlugin.logger.debug("sending init success to unity");
		initRunnable.plugin.UnitySendMessage(DordezoPlugin.CALLBACKMANAGERNAME, "onInitializeSuccess", "");
	}

	@Override
	public void onAdLoadSuccess()
	{
		DordezoPlugin.logger.debug("sending ad load success to unity");
		initRunnable.plugin.UnitySendMessage(DordezoPlugin.CALLBACKMANAGERNAME, "onAdLoadSuccess", "");
	}

}
