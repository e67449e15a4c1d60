/*
 * Values GameSession.status can hold: game or media loaded, running, completed.
 */
package com.dordezo.androidsdk.entities;

public enum GameStatus {
    GAME_LOADED,
    MEDIA_LOADED,
    RUNNING,
    COMPLETED
}
