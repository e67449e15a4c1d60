/*
 * Answer variant that adds one offsets string to GameAnswerDto; the string is stored as given,
 * without parsing.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

public class AlignmentGameAnswerDto extends GameAnswerDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String offsets;

	public String getOffsets()
	{
		return offsets;
	}

	public void setOffsets(String offsets)
	{
		this.offsets = offsets;
	}
}
