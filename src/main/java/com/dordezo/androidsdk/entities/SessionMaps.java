/*
 * Pairs two string-keyed session maps, one for games, one for media.
 */
package com.dordezo.androidsdk.entities;

import java.util.Map;

public class SessionMaps {
    public Map<String, GameSession> gameSessions;
    public Map<String, GameSession> mediaSessions;
}
