/*
 * Builds SDK Options from the values given to DordezoPlugin.init and starts the SDK with them,
 * running on the UI thread that init posts it to.
 */
package com.dordezo.unity;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.entities.Environment;
import com.dordezo.androidsdk.entities.Options;

class InitRunnable implements Runnable
{
	final int environmentType;
	final String appId;
	final DordezoPlugin plugin;

	InitRunnable(DordezoPlugin plugin, int environmentType, String appId)
	{
		this.plugin = plugin;
		this.environmentType = environmentType;
		this.appId = appId;
	}

	@Override
	public void run()
	{
		DordezoPlugin.logger.debug("initialize method called in SDK");

		// Sandbox is the default: only environmentType 1 selects production, so 0, 2 or -1 all
		// stay in sandbox.
		Environment environment = Environment.SANDBOX;	

		if(environmentType == 1)
		{
			environment = Environment.PRODUCTION;	
		}

		Options options = new Options();
		options.setAppId(appId);
		options.setEnvironment(environment);
		options.setDordezoCallbackInterface(new InitCallback(this));


		// The activity is looked up again here, when the runnable runs, not when init queued it.
		DordezoSDK.init(plugin.getActivity(), options);
	}
}
