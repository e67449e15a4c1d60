package com.dordezo.androidsdk.widget;

import android.content.Context;
import android.widget.Button;

import com.dordezo.androidsdk.util.FontCache;

/**
 * Button drawn in the named font from assets/fonts.
 */
public class GameButton extends Button {

    public GameButton(Context context, String fontName) {
        super(context);
        // The font is set once here. A later font change needs another setTypeface.
        setTypeface(FontCache.getTypeface(context, fontName));
    }
}
