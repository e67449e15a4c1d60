/*
 * A game answer carrying one percentage, set through its setter and without a getter.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

/**
 * The share reached, in percent.
 */
public class PercentageGameAnswerDto extends GameAnswerDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int percentage;

	public void setPercentage(int percentage)
	{
		this.percentage = percentage;
	}
}
