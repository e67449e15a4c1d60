package com.dordezo.androidsdk.game.pathfindergame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A random route over the media, from the cursor below its bottom centre (0.5, 1) up to the finish
 * line above its top centre (0.5, 0). It runs straight between TURNS random turning points at evenly
 * spaced heights, and is cut into points 1/50 of the height apart vertically, the spacing the
 * activity scores with. The target indexes are the indexes of the start, the turns and the finish
 * in the point list.
 */
class PathGenerator {
    private static final int TURNS = 4;
    private static final int STEPS = 50;

    private final List<PathPoint> points = new ArrayList<>();
    private final List<Integer> targetIndexes = new ArrayList<>();

    PathGenerator() {
        Random random = new Random();
        float[] xs = new float[TURNS + 2];
        xs[0] = 0.5f;
        xs[TURNS + 1] = 0.5f;
        for (int i = 1; i <= TURNS; i++) {
            // The turns stay within 0.15..0.85 of the width.
            xs[i] = 0.15f + random.nextFloat() * 0.7f;
        }
        int segments = TURNS + 1;
        for (int step = 0; step <= STEPS; step++) {
            // The segment this step lies on, and how far along it.
            int segment = Math.min(step * segments / STEPS, segments - 1);
            float along = (step * segments / (float) STEPS) - segment;
            // Targets fall every 10 steps, at 0, 10, 20, 30 and 40, plus step 50, where along is 1
            // rather than 0.
            if (along == 0 || step == STEPS) {
                targetIndexes.add(step);
            }
            float x = xs[segment] + (xs[segment + 1] - xs[segment]) * along;
            // y runs from 1 at the bottom to 0 at the top.
            points.add(new PathPoint(x, 1f - step / (float) STEPS));
        }
    }

    List<PathPoint> getPoints() {
        return points;
    }

    List<Integer> getTargetIndexes() {
        return targetIndexes;
    }
}
