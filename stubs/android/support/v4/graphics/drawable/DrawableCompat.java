// Stand-in for the Android Support Library's android.support.v4.graphics.drawable.DrawableCompat:
// only the member the app calls, passing on to the framework.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {

    /**
     * The library tints only TintAwareDrawable wrappers before API 21, but this always calls
     * Drawable.setTint.
     */
    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
