/*
 * Game variant adding no fields to GameDto; only its class differs.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public class PathFinderGameDto extends GameDto implements Serializable
{
	private static final long serialVersionUID = 1L;
}
