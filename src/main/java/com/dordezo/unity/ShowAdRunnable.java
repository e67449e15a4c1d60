/*
 * Asks the SDK to show an ad on the UI thread, passing an AdCallback that sends the outcome back
 * to Unity.
 */
package com.dordezo.unity;

import com.dordezo.androidsdk.DordezoSDK;

class ShowAdRunnable implements Runnable
{
	final DordezoPlugin plugin;
	
	ShowAdRunnable(DordezoPlugin plugin)
	{
		this.plugin = plugin;
	}
	
	@Override
	public void run()
	{
		DordezoPlugin.logger.debug("showMedia method called in SDK");
		
		DordezoSDK.showAd(new AdCallback(this));
	}
}
