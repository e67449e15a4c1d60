package com.dordezo.androidsdk.util;

import static org.junit.Assert.assertEquals;

import com.dordezo.androidsdk.entities.ScoreRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    @Test
    @Config(qualifiers = "w360dp-h800dp-port-xxhdpi")
    public void slimPortraitScreenGetsItsVerticalOffsetInReferenceUnits() {
        // 1080x2400: the 720x1280 content is scaled 1.5 and is 1920 px high, leaving 320 units
        ScoreRecord scale = DisplayUtils.computeScale(RuntimeEnvironment.getApplication(), true);
        assertEquals(1.5, scale.score, 1e-9);
        assertEquals(0, scale.correct);
        assertEquals(160, scale.total);
    }
}
