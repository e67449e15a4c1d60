package com.dordezo.androidsdk.entities;

/**
 * Scale and offsets that fit the game content to the screen, as DisplayUtils.computeScale finds
 * them; the offsets are in reference units.
 */
public class DisplayScale {
    /**
     * Reference units times scale give pixels, e.g. 650 at 2.0 is 1300 px.
     */
    public double scale;
    public int offsetX;
    public int offsetY;
}
