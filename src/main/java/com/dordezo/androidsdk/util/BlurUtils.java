/*
 * Applies a RenderScript Gaussian blur, either to a given bitmap or to an image file first decoded
 * at reduced size. Both methods take the same steps: copy the bitmap into an allocation, run
 * ScriptIntrinsicBlur into a second allocation of the same type, copy the result back into the
 * source bitmap, then destroy every RenderScript object.
 */
package com.dordezo.androidsdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blur utility to handle background filters.
 */
public class BlurUtils {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Bitmap bmp, float radius, Context context) {
        if (bmp == null) {
            return null;
        }
        // out is the same object as bmp, so the caller's bitmap is overwritten with the blurred
        // pixels.
        Bitmap out = bmp;

        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, bmp, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        // Element.U8_4 means four 8-bit channels per pixel. ScriptIntrinsicBlur accepts radii
        // above 0 and up to 25.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(out);
        input.destroy();
        output.destroy();
        script.destroy();
        rs.destroy();

        return out;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurFile(String filename, float radius, Context context) {
        if (filename == null) {
            return null;
        }
        // decodeSampled returns null for a missing or unreadable file; there is nothing to blur.
        Bitmap out = BitmapUtils.decodeSampled(filename, 160, 90);
        if (out == null) {
            return null;
        }

        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, out, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(out);
        input.destroy();
        output.destroy();
        script.destroy();
        rs.destroy();

        return out;
    }

}
