package com.dordezo.wap.dto;

import java.io.Serializable;

/**
 * One entry of a ranking.
 */
public class RankedPlayer implements Serializable
{
	/**
	 * Changing this id makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
}
