package com.dordezo.wap.entities.targeting;

/**
 * Operating system of the device.
 */
public enum OperatingSystem
{
	/**
	 * Android is the only value, so every device reports ANDROID.
	 */
	ANDROID
}
