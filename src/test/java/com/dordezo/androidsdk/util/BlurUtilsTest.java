/*
 * Checks that blurFile returns null, not a bitmap, when the given path does not exist, with
 * Robolectric's native graphics mode.
 */
package com.dordezo.androidsdk.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurUtilsTest {

    @Test
    public void missingFileGivesNoBlurredBitmap() {
        assertNull(BlurUtils.blurFile("/nonexistent/media.wag", 25f, RuntimeEnvironment.getApplication()));
    }
}
