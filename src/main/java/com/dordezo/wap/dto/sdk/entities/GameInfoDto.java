package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

/**
 * Details of the advertised app shown on the intro screen; unset numbers read as 0.
 */
public class GameInfoDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String iconUrl;
	private String name;
	/**
	 * The numbers read 0 and the strings null when the server left them out.
	 */
	private int ratedAmount;
	private double rating;

	public String getIconUrl()
	{
		return iconUrl;
	}

	public String getName()
	{
		return name;
	}

	public int getRatedAmount()
	{
		return ratedAmount;
	}

	public double getRating()
	{
		return rating;
	}
}
