/*
 * Serializable record of a network's type and last speed; the int speed reads 0 and the type reads
 * null until they are set.
 */
package com.dordezo.wap.dto.sdk;

import com.dordezo.wap.entities.network.NetworkType;

import java.io.Serializable;

public class NetworkInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int lastSpeed;
	
	private NetworkType type;

	public int getLastSpeed()
	{
		return lastSpeed;
	}

	public void setLastSpeed(int lastSpeed)
	{
		this.lastSpeed = lastSpeed;
	}

	public NetworkType getType()
	{
		return type;
	}

	public void setType(NetworkType type)
	{
		this.type = type;
	}
}
