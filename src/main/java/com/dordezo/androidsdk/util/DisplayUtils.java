/*
 * Measures the default display and derives layout numbers from it. getDisplaySize supplies the
 * pixel size that computeScale uses to fit a 720x1280 (portrait) or 1280x720 (landscape) reference
 * frame into the screen, giving a scale factor and a centring offset in reference units.
 * fillDeviceInfo copies pixel size, density and the physical diagonal into a DeviceInfo.
 */
package com.dordezo.androidsdk.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dordezo.androidsdk.entities.DisplayScale;
import com.dordezo.androidsdk.util.log.Logger;
import com.dordezo.wap.dto.sdk.DeviceInfo;

/**
 * Display measurement helpers.
 */
public class DisplayUtils {

    private final static Logger LOG = new Logger(DisplayUtils.class.getSimpleName());

    /**
     * Display.getSize reports the size after rotation and can exclude system decorations such as
     * the navigation bar.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        LOG.debug("displayWidth " + size.x);
        LOG.debug("displayHeight " + size.y);
        return size;
    }

    /**
     * Determines a scale factor and x/y offsets to fit 16:9 game content
     * into the screen.
     */
    public static DisplayScale computeScale(Context context, boolean fillVertical) {
        Point displaySize = DisplayUtils.getDisplaySize(context);

        DisplayScale displayScale = new DisplayScale();

        if (fillVertical) {
            // content touches upper and lower screen-border
            boolean slimScreen = false;
            // Screen width over height. Below 9/16 the screen is narrower than the portrait
            // reference, so width rather than height limits the scale.
            double screenRatio = (double) displaySize.x / displaySize.y;
            if (screenRatio < 9.0 / 16.0) {
                LOG.debug("screen is slimmer then 16:9");
                slimScreen = true;
            }
            if (!slimScreen) {
                // Example: 1080x1920 gives scale 1.5 and horizontal offset (720-720)/2=0;
                // 1200x1920 gives (800-720)/2=40 reference units.
                displayScale.scale = (double) displaySize.y / 1280.0;
                // Screen width in reference units minus the 720 reference width is the spare
                // width, and half goes to each side. The int cast applies before the division, so
                // the halving truncates: 81.7 becomes 81, then 40.
                double horizontalOffset = (double) displaySize.x / displayScale.scale - 720.0;
                displayScale.offsetX = (int) horizontalOffset / 2;
            } else {
                // The offset is in reference units, as in the other branch: 1080x2400 gives scale
                // 1.5 and vertical offset (2400-1920)/1.5/2=160.
                displayScale.scale = (double) displaySize.x / 720.0;
                double contentHeight = 1280.0 * displayScale.scale;
                // Spare height in reference units. Only offsetY is set in this branch, so offsetX
                // keeps whatever DisplayScale starts with.
                double verticalOffset = ((double) displaySize.y - contentHeight) / displayScale.scale;
                displayScale.offsetY = (int) verticalOffset / 2;
            }
            LOG.debug("scaler " + displayScale.scale);
            LOG.debug("offsetX " + displayScale.offsetX);
            LOG.debug("offsetY " + displayScale.offsetY);
        } else {
            // content touches left and right screen-border
            boolean flatScreen = false;
            double screenRatio = (double) displaySize.x / displaySize.y;
            // Wider than 16:9 means height limits the scale and the spare space is horizontal.
            if (screenRatio > 16.0 / 9.0) {
                LOG.debug("screen is slimmer then 16:9");
                flatScreen = true;
            }
            if (!flatScreen) {
                // Example: 1920x1200 gives scale 1.5 and vertical offset (800-720)/2=40 reference
                // units.
                displayScale.scale = (double) displaySize.x / 1280.0;
                double verticalOffset = (double) displaySize.y / displayScale.scale - 720.0;
                displayScale.offsetY = (int) verticalOffset / 2;
            } else {
                // Example: 2400x1080 gives scale 1.5, a width of 1600 reference units and a
                // horizontal offset of (1600-1280)/2=160.
                displayScale.scale = (double) displaySize.y / 720.0;
                double horizontalOffset = (double) displaySize.x / displayScale.scale - 1280.0;
                displayScale.offsetX = (int) horizontalOffset / 2;
            }
            LOG.debug("offsetX " + displayScale.offsetX);
            LOG.debug("offsetY " + displayScale.offsetY);
        }

        return displayScale;
    }

    /**
     * Initialize device with data of the hardware.
     */
    public static void fillDeviceInfo(Context context, DeviceInfo device) {
        // Unlike getDisplaySize, this reads DisplayMetrics, whose xdpi and ydpi are the physical
        // pixel densities needed for sizes in inches.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        LOG.debug("widthPixels " + widthPixels);
        LOG.debug("heightPixels " + heightPixels);
        float widthDpi = metrics.xdpi;
        float heightDpi = metrics.ydpi;
        LOG.debug("widthDpi " + widthDpi);
        LOG.debug("heightDpi " + heightDpi);
        float widthInches = widthPixels / widthDpi;
        float heightInches = heightPixels / heightDpi;
        LOG.debug("widthInches " + widthInches);
        LOG.debug("heightInches " + heightInches);
        // Pythagoras over the physical sides: 1200x1600 pixels at 400 dpi on both axes gives 3 and
        // 4 inches and a 5 inch diagonal.
        double diagonalInches = Math.sqrt(
                (widthInches * widthInches) +
                        (heightInches * heightInches));
        LOG.debug("diagonalInches " + diagonalInches);

        device.setPxHeight(heightPixels);
        device.setPxWidth(widthPixels);
        device.setDpi(metrics.densityDpi);
        // densityDpi is the bucketed density class and density its scale relative to 160 dpi,
        // unlike the measured xdpi and ydpi above.
        device.setDensityFactor(metrics.density);
        device.setInches((float) diagonalInches);
    }

}
