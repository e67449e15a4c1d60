/*
 * Gathers one error message with the device, app and SDK identifiers, the time of the error and a
 * game result id. Each field is only written, through its setter, so a report is built up field by
 * field.
 */
package com.dordezo.wap.dto.sdk.request;

import java.io.Serializable;
import java.util.Date;

/**
 * An error report of the SDK.
 */
public class ErrorRequest extends AbstractSdkRequest implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Date timestamp;
	private String msg;
	private String advertiserId;
	private String deviceId;
	private String operatingSystem;
	private String publisherAppKey;
	private String sdkVersion;
	private String secondaryId;
	private String gameResultId;

	/**
	 * The Date reference is stored as passed, not copied, so later changes to the caller's Date
	 * object show up here.
	 */
	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public void setAdvertiserId(String advertiserId)
	{
		this.advertiserId = advertiserId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setOperatingSystem(String operatingSystem)
	{
		this.operatingSystem = operatingSystem;
	}

	public void setPublisherAppKey(String publisherAppKey)
	{
		this.publisherAppKey = publisherAppKey;
	}

	public void setSdkVersion(String sdkVersion)
	{
		this.sdkVersion = sdkVersion;
	}

	public void setSecondaryId(String secondaryId)
	{
		this.secondaryId = secondaryId;
	}

	public void setGameResultId(String gameResultId)
	{
		this.gameResultId = gameResultId;
	}
}
