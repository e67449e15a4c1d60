package com.dordezo.androidsdk.game.swapgame;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One tile of the swap grid. Its position is the fixed grid slot, counted row by row; its number
 * is the piece of the image it shows, so the tile is right when both are equal. Slots are width x
 * height pixels with a gap between them, from originX/originY.
 */
public class Tile {
	private final int columns, width, height, gap, originX, originY;
	private final int position;
	private int number;
	private final ImageView view;

	/**
	 * number and position may differ: a shuffled tile starts on a slot that is not its piece's.
	 */
	Tile(int columns, int width, int height, int gap, int originX, int originY, int number, int position, ImageView view) {
		this.columns = columns;
		this.width = width;
		this.height = height;
		this.gap = gap;
		this.originX = originX;
		this.originY = originY;
		this.number = number;
		this.position = position;
		this.view = view;
		// The view is placed on its slot as soon as the tile exists.
		reset();
	}

	/** Puts the view back onto its slot. */
	void reset() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(getX(), getY(), 0, 0);
		view.setLayoutParams(params);
	}

	/** Whether the point, in the root layout's pixels, lies on this tile's slot. */
	boolean hits(int x, int y) {
		// The right and bottom edges are exclusive, so a point in the gap between slots hits no
		// tile.
		return x >= getX() && x < getX() + width && y >= getY() && y < getY() + height;
	}

	int getX() {
		// With columns 4, position 6, width 100 and gap 10, x is originX + 2 * 110.
		return originX + (position % columns) * (width + gap);
	}

	int getY() {
		// For the same tile, y is originY + 1 * (height + gap).
		return originY + (position / columns) * (height + gap);
	}

	int getNumber() {
		return number;
	}

	void setNumber(int number) {
		this.number = number;
	}

	int getPosition() {
		return position;
	}

	ImageView getView() {
		return view;
	}
}
