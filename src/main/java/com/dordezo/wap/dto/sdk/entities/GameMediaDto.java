package com.dordezo.wap.dto.sdk.entities;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The media file of a game and the tracking URLs per event.
 */
public class GameMediaDto implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String mediaUrl;
	/**
	 * The map is keyed by event, each key leading to its list of tracking URLs. It is null when
	 * absent.
	 */
	private Map<String, List<String>> eventsMap;

	public String getMediaUrl()
	{
		return mediaUrl;
	}

	public Map<String, List<String>> getEventsMap()
	{
		return eventsMap;
	}
}
