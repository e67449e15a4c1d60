/*
 * Checks DisplayUtils.computeScale for a 360×800 dp xxhdpi portrait screen against a 720×1280
 * reference layout.
 */
package com.dordezo.androidsdk.util;

import static org.junit.Assert.assertEquals;

import com.dordezo.androidsdk.entities.DisplayScale;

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
        DisplayScale displayScale = DisplayUtils.computeScale(RuntimeEnvironment.getApplication(), true);
        assertEquals(1.5, displayScale.scale, 1e-9);
        assertEquals(0, displayScale.offsetX);
        // 1080 / 720 = 1.5, and 1280 × 1.5 = 1920 px of the 2400 px height. That leaves 480 px, or
        // 320 units at scale 1.5, and half of them, 160, is the expected offsetY.
        assertEquals(160, displayScale.offsetY);
    }
}
