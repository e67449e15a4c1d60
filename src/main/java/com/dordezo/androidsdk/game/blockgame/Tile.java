/*
 * Pairs one ImageView with a board position and a TileState. setState stores the state and swaps
 * the view's drawable to match, and the constructor starts every tile at DEFAULT.
 */
package com.dordezo.androidsdk.game.blockgame;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import com.dordezo.androidsdk.R;

public class Tile {

	private ImageView view;
	private Point position;
	private TileState state;

	public Tile(Context context) {
		view = new ImageView(context);
		setState(TileState.DEFAULT);
	}

	public ImageView getView() {
		return view;
	}

	/**
	 * The position is null until setPosition is called.
	 */
	public Point getPosition() {
		return position;
	}

	public void setPosition(Point point) {
		this.position = point;
	}
	
	public void setState(TileState state) {
		this.state = state;
		
		switch (state) {
		case CORRECT:
			view.setImageResource(R.drawable.game_block_tile_correct);
			break;
		case FAULTY:
			view.setImageResource(R.drawable.game_block_tile_faulty);
			break;
		case DEFAULT:
			view.setImageResource(R.drawable.game_block_tile_default);
			break;
		default:
			break;		
		}
	}
	
	public TileState getState() {
		return state;
	}
}
