package com.dordezo.wap.dto.sdk.request;

import java.io.Serializable;

/**
 * Body of the init call.
 */
public class InitRequest extends AbstractSdkRequest implements Serializable
{
	/**
	 * Changing this id makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
}
