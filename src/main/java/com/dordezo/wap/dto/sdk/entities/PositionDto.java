package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;

/**
 * A point as fractions (0 to 1) of the image width and height.
 */
public class PositionDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fractions of the image size, e.g. x 0.5 is the horizontal middle.
	 */
	private float x;
	private float y;

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public void setY(float y)
	{
		this.y = y;
	}
}
