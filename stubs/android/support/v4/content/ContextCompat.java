// Stand-in for the Android Support Library's android.support.v4.content.ContextCompat:
// only the member the app calls, passing on to the framework.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * The library falls back to Resources.getColor before API 23, but this always calls
     * Context.getColor.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
