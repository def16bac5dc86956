/*
 * Draws a horizontal track with two draggable round thumbs. Their positions are kept as fractions
 * from 0 to 1 and reported to a listener as integers from 0 to 100. A touch-down picks the thumb
 * nearer the finger. Each later move turns the x coordinate into a fraction with toNormalized and
 * clamps it so the left thumb cannot pass the right one. Release or cancel sends a final callback
 * with press false. Drawing maps the fractions back to pixels with toX, inset by the thumb radius
 * plus left padding so the thumbs fit at both ends.
 */
package com.syvaza.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 有两个滑块的范围滑动条, 取值0到100的整数
 */
public class RangeSeekBarExt<T extends Number> extends View {

    /**
     * Gets the current integer values on every move only when notifyWhileDragging is set, and once
     * on release or cancel.
     */
    public interface OnRangeChangeListener<T extends Number> {
        /**
         * @param press 还在拖动时为true, 松手后为false
         */
        void onRangeChanged(boolean press, RangeSeekBarExt<T> bar, T minValue, T maxValue);
    }

    /**
     * Bounds of the reported range; valueOf scales a fraction linearly between them.
     */
    private static final int ABSOLUTE_MIN = 0;
    private static final int ABSOLUTE_MAX = 100;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    // 两个滑块的位置, 0到1
    private float normalizedMin = 0f;
    private float normalizedMax = 1f;
    // 拖动中的滑块: 0没有, 1左边, 2右边
    private int pressedThumb;
    /**
     * When false, moveThumb skips the press-true callbacks, so the listener hears only the
     * release.
     */
    private boolean notifyWhileDragging;
    /**
     * A disabled bar draws in gray and ignores touches.
     */
    private boolean enable = true;
    private OnRangeChangeListener<T> listener;

    public RangeSeekBarExt(Context context) {
        this(context, null);
    }

    public RangeSeekBarExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    /**
     * Repaints because the active color depends on this flag.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        invalidate();
    }

    /**
     * 两个滑块回到两端
     */
    public void reset() {
        // Only redraws; the listener is not told of this change.
        normalizedMin = 0f;
        normalizedMax = 1f;
        invalidate();
    }

    private float thumbRadius() {
        return 10 * density;
    }

    /**
     * Example: with a 200px-wide view, a 20px radius and no padding, the inset is 20, so 0.5 maps
     * to 20 + 0.5 * 160 = 100.
     */
    private float toX(float normalized) {
        float padding = thumbRadius() + getPaddingLeft();
        return padding + normalized * (getWidth() - 2 * padding);
    }

    /**
     * Inverse of toX, clamped to 0..1; gives 0 when the view is too narrow to hold a track, which
     * avoids dividing by zero or by a negative width.
     */
    private float toNormalized(float x) {
        float padding = thumbRadius() + getPaddingLeft();
        float width = getWidth() - 2 * padding;
        return width <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - padding) / width));
    }

    /**
     * Rounds to the nearest whole number, e.g. 0.456 gives 46; the boxed Integer is returned as T.
     */
    @SuppressWarnings("unchecked")
    private T valueOf(float normalized) {
        return (T) Integer.valueOf(Math.round(ABSOLUTE_MIN + normalized * (ABSOLUTE_MAX - ABSOLUTE_MIN)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one thumb diameter plus 8dp; width takes whatever size the parent offers.
        int height = (int) (thumbRadius() * 2 + 8 * density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full gray track is drawn first, then the colored segment between the thumbs on top
        // of it.
        float cy = getHeight() / 2f;
        int activeColor = enable ? Color.parseColor("#4CBA82") : Color.parseColor("#CCCCCC");
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawLine(toX(0), cy, toX(1), cy, linePaint);
        linePaint.setColor(activeColor);
        canvas.drawLine(toX(normalizedMin), cy, toX(normalizedMax), cy, linePaint);
        // Each thumb is a white fill and then a colored ring, in that order so the ring stays
        // visible.
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(toX(normalizedMin), cy, thumbRadius(), thumbPaint);
        canvas.drawCircle(toX(normalizedMax), cy, thumbRadius(), thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(activeColor);
        canvas.drawCircle(toX(normalizedMin), cy, thumbRadius(), thumbPaint);
        canvas.drawCircle(toX(normalizedMax), cy, thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed while disabled.
        if (!enable) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时选离得近的滑块
                pressedThumb = Math.abs(x - toX(normalizedMin)) <= Math.abs(x - toX(normalizedMax)) ? 1 : 2;
                // When the thumbs overlap, the distances tie and the left thumb would be chosen,
                // but it cannot move right past the right one; a press to their right picks the
                // right thumb so the range can still widen.
                if (normalizedMin == normalizedMax && x > toX(normalizedMax)) {
                    pressedThumb = 2;
                }
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the finger on press.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Applies the last position before pressedThumb is cleared, because moveThumb
                // leaves the values alone once it is 0.
                moveThumb(x);
                pressedThumb = 0;
                if (listener != null) {
                    listener.onRangeChanged(false, this, valueOf(normalizedMin), valueOf(normalizedMax));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Clamping against the other thumb keeps normalizedMin <= normalizedMax; with pressedThumb 0
     * it only redraws and may notify.
     */
    private void moveThumb(float x) {
        float value = toNormalized(x);
        if (pressedThumb == 1) {
            normalizedMin = Math.min(value, normalizedMax);
        } else if (pressedThumb == 2) {
            normalizedMax = Math.max(value, normalizedMin);
        }
        invalidate();
        if (notifyWhileDragging && listener != null) {
            listener.onRangeChanged(true, this, valueOf(normalizedMin), valueOf(normalizedMax));
        }
    }
}
