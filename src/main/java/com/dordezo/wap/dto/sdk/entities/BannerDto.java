/*
 * Serializable banner data: an AfterGameScreen, a logo URL and a map from string keys to lists of
 * strings.
 */
package com.dordezo.wap.dto.sdk.entities;

import com.dordezo.wap.entities.match.AfterGameScreen;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Cloneable but with no clone override, so only Object's shallow, protected clone applies, and a
 * copy shares eventsMap and its lists.
 */
public class BannerDto implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;
	
	private AfterGameScreen appScreen;
	private String logoUrl;
	private Map<String, List<String>> eventsMap;
	
	public AfterGameScreen getAppScreen() 
	{
		return appScreen;
	}
	
	public void setAppScreen(AfterGameScreen appScreen)
	{
		this.appScreen = appScreen;
	}
	
	public String getLogoUrl() 
	{
		return logoUrl;
	}
	
	public void setLogoUrl(String logoUrl) 
	{
		this.logoUrl = logoUrl;
	}

	public Map<String, List<String>> getEventsMap()
	{
		return eventsMap;
	}

	public void setEventsMap(Map<String, List<String>> eventsMap)
	{
		this.eventsMap = eventsMap;
	}
	
	
}
