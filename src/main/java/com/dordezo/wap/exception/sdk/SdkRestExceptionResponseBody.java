package com.dordezo.wap.exception.sdk;

import java.io.Serializable;

/**
 * Error body the SDK API sends with a failed call.
 */
public class SdkRestExceptionResponseBody implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * null when the body carried no reason.
	 */
	private SdkRestExceptionReason reason;

	public SdkRestExceptionReason getReason()
	{
		return reason;
	}
}
