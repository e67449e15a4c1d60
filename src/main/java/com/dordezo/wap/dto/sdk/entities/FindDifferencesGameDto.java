/*
 * Game variant that carries a list of PositionDto differences on top of GameDto; the list is
 * stored and returned as is and stays null until set.
 */
package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;
import java.util.List;

public class FindDifferencesGameDto extends GameDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<PositionDto> differences;

	public List<PositionDto> getDifferences()
	{
		return differences;
	}

	public void setDifferences(List<PositionDto> differences)
	{
		this.differences = differences;
	}
}
