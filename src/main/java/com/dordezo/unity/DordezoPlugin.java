/*
 * Lets Unity drive the Dordezo SDK through one shared plugin object that reaches UnityPlayer only
 * by reflection. The constructor looks up the UnityPlayer class, its static currentActivity field
 * and its static UnitySendMessage method, and later calls use whatever was found. init and showAd
 * resolve the current activity, then post InitRunnable or ShowAdRunnable to its UI thread. The
 * callbacks those runnables register answer through UnitySendMessage.
 */
package com.dordezo.unity;

import android.app.Activity;

import com.dordezo.androidsdk.DordezoSDK;
import com.dordezo.androidsdk.util.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Bridge between Unity and the Dordezo SDK: every SDK call is posted to the UI thread, and every
 * SDK result is sent back to Unity as a message.
 */
public class DordezoPlugin
{
	/**
	 * Created on the first call to instance(), with no synchronization around the null check.
	 */
	private static DordezoPlugin instance;
	static final String CALLBACKMANAGERNAME = "DordezoCallbackManager";
	static final Logger logger = new Logger(DordezoPlugin.class.getSimpleName());
	private Field unityPlayerActivityField;
	private Class<?> unityPlayerClass;
	private Method unitySendMessageMethod;
	/**
	 * Fallback returned by getActivity when the reflected field is missing or reading it throws;
	 * it is only set from outside this class.
	 */
	public Activity activity;

	public static DordezoPlugin instance()
	{
		logger.debug("DordezoPlugin instance created");
		if (instance == null)
		{
			instance = new DordezoPlugin();
		}
		return instance;
	}

	/**
	 * The lookups run in order, so a missing class or currentActivity field also leaves the send
	 * method null. getActivity and UnitySendMessage treat a null member as unavailable rather than
	 * failing.
	 */
	public DordezoPlugin()
	{
		logger.debug("DordezoPlugin dynamically find the getActivity()");

		//Dynamically find the getActivity()
		try
		{
			unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			unityPlayerActivityField = unityPlayerClass.getField("currentActivity");

			unitySendMessageMethod = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
		} catch (ClassNotFoundException cnfExc) {
			logger.error("could not find UnityPlayer class: " + cnfExc.getMessage());
		} catch (NoSuchFieldException nsfExc) {
			logger.error("could not find currentActivity field: " + nsfExc.getMessage());
		} catch (Exception e) {
			logger.error("unknown exception occurred locating getActivity(): " + e.getMessage());
		}
	}

	protected Activity getActivity()
	{
		logger.debug("DordezoPlugin getActivity() method called");
		if (unityPlayerActivityField != null)
		{
			try
			{
				logger.debug(""+unityPlayerActivityField.get(unityPlayerClass));
				// currentActivity is static, so the object passed to get is ignored.
				return (Activity) unityPlayerActivityField.get(unityPlayerClass);

			} catch (Exception exc) {
				logger.error("error getting currentActivity: " + exc.getMessage());
			}
		}
		// Reached when the field is absent or the read failed; this fallback may itself be null.
		return activity;
	}

	public void UnitySendMessage(String gameObject, String methodToCall, String message)
	{
		logger.debug("DordezoPlugin UnitySendMessage method called");
		if (unitySendMessageMethod != null)
		{
			try
			{
				// The null target works because UnitySendMessage is static. If the method was
				// never found, the else branch only logs the message, so nothing reaches Unity.
				unitySendMessageMethod.invoke(null, gameObject, methodToCall, message);
			} 
			catch (IllegalArgumentException e) {
				logger.error("could not find UnitySendMessage method: " + e.getMessage());
			} catch (IllegalAccessException e) {
				logger.error("could not find UnitySendMessage method: " + e.getMessage());
			} catch (InvocationTargetException e) {
				logger.error("could not find UnitySendMessage method: " + e.getMessage());
			}
		}
		else
		{
			logger.debug("UnitySendMessage: " + gameObject + ", " + methodToCall + ", " + message);
		}
	}

	/**
	 * A null activity or appId drops the call after only a log line, so Unity receives no init
	 * callback at all.
	 */
	public void init(String appId, int environmentType)
	{
		logger.debug("initialize");

		if(getActivity() == null)
		{
			logger.error("initialize Activity is null");
			return;
		}

		if(appId == null)
		{
			logger.error("Please provide the publisher ID , it can't be null");
			return;
		}

		getActivity().runOnUiThread(new InitRunnable(this, environmentType, appId));
	}

	/**
	 * Queries the SDK directly on the calling thread, unlike init and showAd, which post to the UI
	 * thread.
	 */
	public boolean isAdAvailable()
	{
		return DordezoSDK.isAdAvailable();
	}

	public void showAd()
	{
		logger.debug("showMedia");

		if(getActivity() == null)
		{
			logger.error("showMedia Activity is null");
			return;
		}

		getActivity().runOnUiThread(new ShowAdRunnable(this));

	}
}
