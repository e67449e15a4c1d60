package com.dordezo.androidsdk.game.rubbergame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The blurred cover over the game media: the blurred bitmap is stretched into a mask of the view's
 * pixel size, and every touch stroke clears the mask along its way, uncovering the media below.
 * Like ScratchView, the brush radius is 5 percent of the view width.
 */
public class BlurredImageView extends View {
    private final Bitmap maskBitmap;
    private final Canvas maskCanvas;
    private final Paint clearPaint = new Paint();
    private float lastX, lastY;

    public BlurredImageView(Context context, Bitmap blurred, int viewWidth, int viewHeight) {
        super(context);
        // The mask has the view's pixel size, so touch coordinates map one to one onto it.
        maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawBitmap(blurred, null, new Rect(0, 0, viewWidth, viewHeight), new Paint(Paint.FILTER_BITMAP_FLAG));

        // CLEAR makes stroked pixels transparent, showing what lies below the view.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        // A width of 0.1 view widths is a 5 percent radius, e.g. 72 px across a 720 px view.
        clearPaint.setStrokeWidth(0.1f * viewWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A touch down clears a dot; each move clears the line from the previous point.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        maskCanvas.drawLine(lastX, lastY, x, y, clearPaint);
        lastX = x;
        lastY = y;
        invalidate();
        // Returning true keeps the moves of the stroke coming to this view.
        return true;
    }
}
