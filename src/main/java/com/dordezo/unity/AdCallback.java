/*
 * Relays the outcome of an ad shown by ShowAdRunnable to Unity: each SDK callback becomes a
 * UnitySendMessage call on the plugin that queued the ad, aimed at the callback manager object
 * with an empty message.
 */
package com.dordezo.unity;

import com.dordezo.androidsdk.interfaces.AdCallbackInterface;

class AdCallback implements AdCallbackInterface
{
	/**
	 * Held only to reach its plugin, which performs the reflective send.
	 */
	final ShowAdRunnable showAdRunnable;
	
	AdCallback(ShowAdRunnable showAdRunnable)
	{
		this.showAdRunnable = showAdRunnable;
	}
	
	@Override
	public void onAdComplete(String gameResultId)
	{
		DordezoPlugin.logger.debug("sending ad complete to unity");
		// The gameResultId is not forwarded, and Unity always receives "".
		showAdRunnable.plugin.UnitySendMessage(DordezoPlugin.CALLBACKMANAGERNAME, "onAdComplete", "");
	}

	@Override
	public void onAdError() 
	{
		DordezoPlugin.logger.debug("sending ad error to unity");
		showAdRunnable.plugin.UnitySendMessage(DordezoPlugin.CALLBACKMANAGERNAME, "onAdError", "");
	}

	@Override
	public void onAdCancelled()
	{
		DordezoPlugin.logger.debug("sending ad cancelled to unity");
		showAdRunnable.plugin.UnitySendMessage(DordezoPlugin.CALLBACKMANAGERNAME, "onAdCancelled", "");
	}
}
