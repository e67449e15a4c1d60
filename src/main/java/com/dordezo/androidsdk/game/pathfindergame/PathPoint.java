package com.dordezo.androidsdk.game.pathfindergame;

/**
 * A point of the path in container units: x from the left edge and y from the top, both 0..1.
 */
class PathPoint {
    /**
     * Both fields are final, so a point never changes once built.
     */
    final float x;
    final float y;

    PathPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
