package com.dordezo.wap.dto.sdk.request;

import java.io.Serializable;

/**
 * Base type of all requests sent to the SDK API.
 */
public abstract class AbstractSdkRequest implements Serializable
{
	/**
	 * Changing this id makes previously serialized requests unreadable.
	 */
	private static final long serialVersionUID = 1L;
}
