package com.dordezo.wap.entities.network;

/**
 * Kind of network connection.
 */
public enum NetworkType
{
	/**
	 * UNKNOWN also covers no network at all and unlisted connection kinds.
	 */
	UNKNOWN, WIFI, MOBILE
}
