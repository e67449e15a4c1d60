/*
 * Mutable per-session record: status, token, play response, named boolean flags, and an attempt
 * count starting at zero.
 */
package com.dordezo.androidsdk.entities;

import com.dordezo.wap.dto.sdk.response.PlayResponse;

import java.util.Map;

public class GameSession {
    public GameStatus status;
    public String token;
    public PlayResponse response;
    public Map<String, Boolean> flags;
    public int attempts = 0;
}
