package com.dordezo.androidsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dordezo.androidsdk.util.log.Logger;

/**
 * Bitmap utils for sampling down etc.
 */
public class BitmapUtils {

    private final static Logger LOG = new Logger(BitmapUtils.class.getSimpleName());

    /**
     * Decodes twice: first only the bounds to read the size, then the pixels downsampled by a
     * power of two.
     */
    public static Bitmap decodeSampled(String absoluteFile, int reqWidth, int reqHeight) {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(absoluteFile, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(absoluteFile, options);
           }

    /**
     * Returns the largest power of two that keeps both halved sides above the request. Example:
     * 2000x1000 for 160x90 gives half 1000x500, and the factor grows to 8 (125>90 but 62 is not
     * >90 at 16).
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            int inSampleSize = 1;
            final int height = options.outHeight;
            LOG.debug("bitmap height " + height);
            final int width = options.outWidth;
            LOG.debug("bitmap width " + width);

            // compute only, if bitmap should be reduced in size
            if (height > reqHeight || width > reqWidth) {

                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }

            return inSampleSize;
    }
}
