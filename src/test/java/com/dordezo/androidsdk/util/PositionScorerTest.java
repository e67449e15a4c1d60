package com.dordezo.androidsdk.util;

import static org.junit.Assert.assertEquals;

import com.dordezo.wap.dto.sdk.entities.PositionDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PositionScorerTest {

    /**
     * Reads x, y pairs in turn, so the number of values must be even.
     */
    private static List<PositionDto> points(float... xy) {
        List<PositionDto> list = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            PositionDto p = new PositionDto();
            p.setX(xy[i]);
            p.setY(xy[i + 1]);
            list.add(p);
        }
        return list;
    }

    @Test
    public void marksScoreTwentyEachOnlyWithinRadiusOfADistinctFlag() {
        List<PositionDto> flags = points(0.2f, 0.2f, 0.8f, 0.8f);
        // one hit, one mark 0.15 away from any flag
        assertEquals(20, PositionScorer.computeScore(points(0.25f, 0.2f, 0.8f, 0.65f), flags));
        // two marks on the same flag count once
        assertEquals(20, PositionScorer.computeScore(points(0.2f, 0.2f, 0.21f, 0.2f), flags));
        // No marks score 0.
        assertEquals(0, PositionScorer.computeScore(Collections.<PositionDto>emptyList(), flags));
    }

    @Test
    public void ambiguousMarksAreResolvedToDistinctFlagsAndTotalIsCapped() {
        // both marks lie within reach of both flags: each gets its own flag
        assertEquals(40, PositionScorer.computeScore(points(0.5f, 0.5f, 0.52f, 0.5f),
                points(0.45f, 0.5f, 0.57f, 0.5f)));
        // a mark that can only take one of two flags leaves the other to the second mark
        assertEquals(40, PositionScorer.computeScore(points(0.3f, 0.5f, 0.4f, 0.5f),
                points(0.35f, 0.5f, 0.25f, 0.5f)));
        // Six marks on six flags would make 120 at 20 each, so 100 shows the total is capped.
        float[] six = {0.1f, 0.1f, 0.4f, 0.1f, 0.7f, 0.1f, 0.1f, 0.6f, 0.4f, 0.6f, 0.7f, 0.6f};
        assertEquals(100, PositionScorer.computeScore(points(six), points(six)));
    }
}
