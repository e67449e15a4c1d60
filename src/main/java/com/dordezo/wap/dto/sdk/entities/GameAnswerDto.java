/*
 * Abstract, fieldless base that the typed answer classes extend; GameResultDto holds one of them.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public abstract class GameAnswerDto implements Serializable
{
	private static final long serialVersionUID = 1L;
}
