/*
 * Lists the looks a Tile can take. Tile.setState maps each constant to its own drawable.
 */
package com.dordezo.androidsdk.game.blockgame;

public enum TileState {
	DEFAULT,
	CORRECT,
	FAULTY,
}
