package com.dordezo.androidsdk.widget;

import android.content.Context;
import android.widget.TextView;

import com.dordezo.androidsdk.util.FontCache;

/**
 * Text drawn in the named font from assets/fonts. The size given is the largest: a text that does
 * not fit its box shrinks until it does.
 */
public class TitleTextView extends TextView {

    public TitleTextView(Context context, String fontName) {
        super(context);
        setTypeface(FontCache.getTypeface(context, fontName));
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Text auto-sizes from 1 up to the given size in steps of 1, in the same unit. The maximum
        // stays at least 2 so it exceeds the minimum, e.g. size 0.5 gives 2.
        setAutoSizeTextTypeUniformWithConfiguration(1, Math.max(2, (int) size), 1, unit);
    }
}
