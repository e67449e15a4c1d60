package com.dordezo.wap.dto.sdk.response;

import java.io.Serializable;

/**
 * Base type of all responses of the SDK API.
 */
public abstract class AbstractSdkResponse implements Serializable
{
	/**
	 * Changing this id makes previously serialized responses unreadable.
	 */
	private static final long serialVersionUID = 1L;
}
