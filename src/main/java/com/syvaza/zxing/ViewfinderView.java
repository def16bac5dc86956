/*
 * Draws a centered square scan frame over the camera preview, with a dimmed surround, corner marks
 * and a laser line that moves down 2dp each frame. Each onDraw works out the frame again from the
 * view size, draws it, moves the line on, and asks for a redraw of the frame area 20 ms later, so
 * the animation runs for as long as the view keeps being drawn.
 */
package com.syvaza.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在摄像头预览上的取景框: 框外半透明遮罩, 四个角和上下移动的扫描线
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final float density;
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // 居中的正方形, 边长为宽度的5/8
        int size = width * 5 / 8;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        frame.set(left, top, left + size, top + size);

        // The four rectangles cover the areas above, left of, right of and below the frame without
        // overlapping, so the dimming is even.
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(Color.parseColor("#4CBA82"));
        // Each corner is two bars, 16dp long and 3dp thick.
        int corner = (int) (16 * density);
        int thick = (int) (3 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // Both the -1 start and a line past the bottom reset it to the top, so the line wraps
        // around.
        if (laserTop < frame.top || laserTop > frame.bottom - thick) {
            laserTop = frame.top;
        }
        canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + density * 2, paint);
        laserTop += (int) (2 * density);
        // Only the frame rectangle is marked for redraw on each tick.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
