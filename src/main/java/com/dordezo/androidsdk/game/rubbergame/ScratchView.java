/*
 * Draws a scaled bitmap as a mask on which strokes are scratched out; the intro animation uses it.
 * The constructor stores the bitmap and the pixel size and sets up the paints, but the mask bitmap
 * itself is only built in the first onDraw. Until then, erasePath, eraseCircle and clearMask have
 * no effect. Each stroke first fills a red band with strokePaint, then clears a slightly narrower
 * band inside it with a CLEAR paint, leaving a red rim. Every cleared band is kept and replayed
 * after each new stroke.
 */
package com.dordezo.androidsdk.game.rubbergame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.dordezo.androidsdk.util.log.Logger;

import java.util.LinkedList;

public class ScratchView extends View {
    private static final Logger log = new Logger(ScratchView.class.getSimpleName());
    private Bitmap sourceBitmap;
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private Rect bounds;
    /**
     * The starting value of 300 is replaced in the first onDraw by 5 percent of the view width.
     */
    private int brushSize = 300;
    private final Paint clearPaint = new Paint();
    private final Paint bitmapPaint = new Paint();
    private final Paint strokePaint = new Paint();
    private boolean initialized = false;
    /**
     * The cleared stroke bands, replayed after each new stroke.
     */
    private LinkedList<Path> erasedPaths;

    /**
     * Pixel size of the mask, and the factors that turn fractional stroke coordinates into pixels.
     */
    private int viewWidth, viewHeight;

    public ScratchView(Context context) {
        super(context);
        erasedPaths = new LinkedList<>();
    }

    public ScratchView(Context context, Bitmap itemToBeMasked, int viewWidth, int viewHeight) {
        this(context);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        this.setItemToBeMasked(itemToBeMasked);
    }

    private void setItemToBeMasked(Bitmap bitmap) {
        this.sourceBitmap = bitmap;

        // In CLEAR mode the paint sets covered pixels to fully transparent, whatever its color.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
        clearPaint.setFilterBitmap(true);
        clearPaint.setDither(true);
        clearPaint.setColor(0x00000000);
        clearPaint.setStyle(Paint.Style.FILL);

        // Red fill used for the rim around each erased area.
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (!initialized) {
                bounds = new Rect(0, 0, viewWidth, viewHeight);
                // For example, a 592-pixel-wide view gives a brush of (int) 29.6 = 29 pixels.
                brushSize = (int) (0.05*bounds.width());
                maskBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(maskBitmap);
                // The source bitmap is stretched over the whole mask, so a tiny bitmap fills the
                // view.
                maskCanvas.drawBitmap(sourceBitmap, null, bounds, bitmapPaint);
                setDrawingCacheEnabled(true);
                initialized = true;
            }
            canvas.drawBitmap(getMaskedBitmap(), null, bounds, bitmapPaint);
        } catch (Exception e) {
            log.error("error in onDraw", e);
        }
    }

    private Bitmap getMaskedBitmap() {
        return maskBitmap;
    }

    /**
     * Coordinates are fractions of the view size, from 0 to 1, and are converted to pixels here.
     * Skipped, like eraseCircle, until the first onDraw has created the mask.
     */
    public void erasePath(float startX, float startY, float stopX, float stopY) {
        if (maskCanvas == null) {
            return;
        }
        startX *= viewWidth;
        startY *= viewHeight;
        stopX *= viewWidth;
        stopY *= viewHeight;
        eraseCircle(startX, startY);
        eraseCircle(stopX, stopY);
        Path colorPath = null, transparentPath = null;
        // Pass 0 builds the full-width red band. Pass 1 builds the band to clear, at 90 percent of
        // the brush; with a brush of 29, the int compound assignment gives 26.
        for (int i=0; i<2; i++) {
            Path p = new Path();
            int brush = brushSize;
            if (i==1) {
                brush*=0.9;
            }
            // The vector (startY-stopY, stopX-startX) scaled by norm is perpendicular to the
            // stroke and has length brush. For a stroke from (0,0) to (100,0) with a brush of 29,
            // norm is 0.29 and the band's corners lie 29 pixels above and below the line. Start
            // and stop must differ, or norm is infinite.
            double norm = brush/Math.sqrt(Math.pow((startY-stopY), 2)+Math.pow((stopX-startX), 2));
            float startXLeft = startX + (startY-stopY)*(float)norm;
            float startYLeft = startY + (stopX-startX)*(float)norm;
            p.moveTo(startXLeft, startYLeft);
            p.lineTo(stopX + (startY-stopY)*(float)norm, stopY + (stopX-startX)*(float)norm);
            p.lineTo(stopX - (startY-stopY)*(float)norm, stopY - (stopX-startX)*(float)norm);
            p.lineTo(startX - (startY-stopY)*(float)norm, startY - (stopX-startX)*(float)norm);
            p.lineTo(startXLeft, startYLeft);
            if (i==0) {
                colorPath = p;
            }
            else {
                transparentPath = p;
            }
        }
        maskCanvas.drawPath(colorPath, strokePaint);
        // Red is drawn before clear, so only the rim between the two bands stays red.
        maskCanvas.drawPath(transparentPath, clearPaint);
        erasedPaths.add(transparentPath);
        // The new red band can cover parts of earlier cleared strokes. Replaying every stored path
        // makes those parts transparent again.
        redrawErasedPaths();
        invalidate();
    }

    /**
     * rerender all erased paths to the mask (transparent sections)
     */
    private void redrawErasedPaths() {
        log.debug("drawing transparent Paths");
        for (Path transparent : erasedPaths) {
            maskCanvas.drawPath(transparent, clearPaint);
        }
    }

    private void eraseCircle(float x, float y) {
        if (maskCanvas != null) {
            // The circle is cleared at 90 percent of its radius, which rounds off the ends of the
            // stroke with the same red rim.
            maskCanvas.drawCircle(x, y, brushSize, strokePaint);
            maskCanvas.drawCircle(x, y, (int)(0.9*brushSize), clearPaint);
        }
    }

    /**
     * Paints the mask white again and forgets the erased paths. The source bitmap is not redrawn.
     * Skipped until the first onDraw has created the mask.
     */
    public void clearMask() {
        if (maskCanvas == null) {
            return;
        }
        final Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        maskCanvas.drawRect(bounds, p);
        erasedPaths = new LinkedList<>();
        invalidate();
    }
}
