/*
 * Holds the screen's pixel height and width, dpi, density factor and diagonal in inches. The
 * fields are only written, through setters, and have no getters.
 */
package com.dordezo.wap.dto.sdk;

import java.io.Serializable;

/**
 * Screen data of the device.
 */
public class DeviceInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int pxHeight;
	private int pxWidth;
	private int dpi;
	private float densityFactor;
	private float inches;

	public void setPxHeight(int pxHeight)
	{
		this.pxHeight = pxHeight;
	}

	public void setPxWidth(int pxWidth)
	{
		this.pxWidth = pxWidth;
	}

	public void setDpi(int dpi)
	{
		this.dpi = dpi;
	}

	public void setDensityFactor(float densityFactor)
	{
		this.densityFactor = densityFactor;
	}

	public void setInches(float inches)
	{
		this.inches = inches;
	}
}
