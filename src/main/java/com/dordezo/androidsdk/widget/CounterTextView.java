package com.dordezo.androidsdk.widget;

import android.content.Context;
import android.widget.TextView;

import com.dordezo.androidsdk.util.FontCache;

/**
 * Text drawn in the named font from assets/fonts.
 */
public class CounterTextView extends TextView {

    public CounterTextView(Context context, String fontName) {
        super(context);
        // The font is set once here. A later font change needs another setTypeface.
        setTypeface(FontCache.getTypeface(context, fontName));
    }
}
