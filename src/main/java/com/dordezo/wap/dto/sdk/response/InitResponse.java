package com.dordezo.wap.dto.sdk.response;

import java.io.Serializable;

/**
 * Response of the init call.
 */
public class InitResponse extends AbstractSdkResponse implements Serializable
{
	/**
	 * Changing this id makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
}
