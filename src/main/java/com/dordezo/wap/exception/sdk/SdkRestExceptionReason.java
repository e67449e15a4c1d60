package com.dordezo.wap.exception.sdk;

/**
 * Why the SDK API refused a call.
 */
public enum SdkRestExceptionReason
{
	/**
	 * The order is kept as declared, since ordinal values depend on it.
	 */
	NO_ADS_AVAILABLE, DEVICE_NOT_FOUND
}
