package com.dordezo.androidsdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to get typeface.
 */
public class FontCache {

    /**
     * Static and unsynchronized; a font that fails to load is not stored and is retried on each
     * call.
     */
    private static Map<String, Typeface> fontCache = new HashMap<String, Typeface>();

    /**
     * Returns font from cache or loads it.
     *
     * @param context  calling activity context
     * @param fontName font name without ".ttf"
     */
    public static Typeface getTypeface(Context context, String fontName) {
        if (!fontCache.containsKey(fontName)) {
            loadTypeface(context, fontName);
        }
        // Returns null when loading failed.
        return fontCache.get(fontName);
    }

    private static void loadTypeface(Context context, String fontName) {
        String font = "fonts/" + fontName + ".ttf";

        // get correct path for file
        AssetManager am = context.getAssets();
        try {
            Typeface tf = null;
            // If listing "fonts" gives nothing, the load is retried with a backslash separator.
            if (am.list("fonts").length != 0) {
                tf = Typeface.createFromAsset(context.getAssets(), font);
            } else {
                font = "fonts\\" + fontName + ".ttf";
                tf = Typeface.createFromAsset(context.getAssets(), font);
            }
            fontCache.put(fontName, tf);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
