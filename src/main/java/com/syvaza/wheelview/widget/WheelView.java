/*
 * Vertical picker that draws items as rows around a centered selection, with five rows visible.
 * The scroll position is a float offset counted in rows. Dragging changes it by pixel distance
 * over row height. Release adds a fling based on velocity and rounds to a whole row, and settleTo
 * animates there before notifying the listener. In loop mode positions wrap through normalize;
 * otherwise they are clamped to the data range. setWheelData and setSelection cancel any running
 * animation before moving offset, so an older settle cannot overwrite them.
 */
package com.syvaza.wheelview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.syvaza.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 中间一行是选中项, 上下滑动切换
 */
public class WheelView extends View {

    /**
     * Holo adds two lines framing the selected row; Common draws none.
     */
    public enum Skin {
        Common, Holo
    }

    /**
     * 颜色和字号(sp), -1表示用默认值
     */
    public static class WheelViewStyle {
        /**
         * Any field left at -1 falls back in onDraw to black for the selected row, gray for the
         * others, and a fixed border color.
         */
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int holoBorderColor = -1;
        /**
         * Any size of 0 or below also falls back to 16sp, because onDraw tests size > 0 rather
         * than -1.
         */
        public float textSize = -1;
        public float selectedTextSize = -1;
    }

    /**
     * Called when a settle animation ends without being cancelled, with the wrapped or clamped
     * position and its item.
     */
    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object data);
    }

    // 可见的行数
    private static final int WHEEL_SIZE = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float scaledDensity;
    /**
     * Never null, because setWheelData replaces null with an empty list.
     */
    private List<?> data = new ArrayList<>();
    private ArrayWheelAdapter adapter;
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin = Skin.Common;
    /**
     * When true, rows repeat past both ends and offset may run beyond the data size; normalize
     * maps it back.
     */
    private boolean loop;
    private OnWheelItemSelectedListener listener;
    // 滚动位置, 以行为单位
    private float offset;
    /**
     * Y of the previous touch event; each move adds only the change since then.
     */
    private float lastY;
    private VelocityTracker velocityTracker;
    /**
     * Kept so a new touch or a data change can cancel a settle in progress.
     */
    private ValueAnimator settleAnimator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStrokeWidth(density);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        invalidate();
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setWheelData(List<?> data) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        this.data = data == null ? new ArrayList<>() : data;
        // Back to the first row, since an old position may fall outside the new list.
        offset = 0;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        invalidate();
    }

    public void setSelection(int position) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        // Stored as given; getCurrentPosition wraps or clamps it, while onDraw lays rows out
        // around this raw value.
        offset = position;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        // Rounds to the nearest row first, so 2.4 gives 2 and 2.6 gives 3 before wrapping or
        // clamping.
        return normalize(Math.round(offset));
    }

    /**
     * Example with 5 items: loop maps -1 to ((-1 % 5) + 5) % 5 = 4 and 7 to 2; without loop they
     * clamp to 0 and 4. Empty data gives 0.
     */
    private int normalize(int position) {
        int count = data.size();
        if (count == 0) {
            return 0;
        }
        if (loop) {
            return ((position % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    private float itemHeight() {
        return 40 * density;
    }

    /**
     * position must already be normalized into the list's range.
     */
    private String textAt(int position) {
        Object item = data.get(position);
        return adapter != null ? adapter.getItemText(item) : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is five rows; width is 80dp unless the parent dictates otherwise.
        int height = (int) (itemHeight() * WHEEL_SIZE);
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // The Holo frame is drawn before the empty check, so it shows even with no data.
        if (skin == Skin.Holo) {
            borderPaint.setColor(style.holoBorderColor != -1 ? style.holoBorderColor : Color.parseColor("#83CDE6"));
            canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, borderPaint);
            canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, borderPaint);
        }
        int count = data.size();
        if (count == 0) {
            return;
        }
        // The rounded offset picks the highlighted row, while rows are placed by the raw offset;
        // they slide smoothly and the highlight switches at the halfway point.
        int center = Math.round(offset);
        // This spans center-3 to center+3, one extra row on each side so rows coming into view
        // during a drag are drawn.
        for (int i = center - WHEEL_SIZE / 2 - 1; i <= center + WHEEL_SIZE / 2 + 1; i++) {
            if (!loop && (i < 0 || i >= count)) {
                continue;
            }
            // Example: with offset 2.3, row 3 sits 0.7 row heights below the center.
            float y = centerY + (i - offset) * itemHeight;
            boolean selected = i == center;
            float size = selected ? style.selectedTextSize : style.textSize;
            textPaint.setTextSize((size > 0 ? size : 16) * scaledDensity);
            int color = selected ? style.selectedTextColor : style.textColor;
            textPaint.setColor(color != -1 ? color : (selected ? Color.BLACK : Color.GRAY));
            // 离中间越远越淡
            float distance = Math.min(1f, Math.abs(i - offset) / (WHEEL_SIZE / 2 + 1));
            textPaint.setAlpha((int) (Color.alpha(textPaint.getColor()) * (1 - distance * 0.7f)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centers the glyphs on y.
            canvas.drawText(textAt(normalize(i)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches are not consumed.
        if (data.isEmpty()) {
            return false;
        }
        // One tracker per gesture; it is recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running settle where it is.
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up increases offset; one row height of movement scrolls one
                // row.
                offset += (lastY - event.getY()) / itemHeight();
                if (!loop) {
                    // Without loop, a drag cannot pass the first or last item.
                    offset = Math.max(0, Math.min(data.size() - 1, offset));
                }
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // 按抛出速度多滚一段, 再停在最近的一行
                float fling = -velocityTracker.getYVelocity() * 0.2f / itemHeight();
                velocityTracker.recycle();
                velocityTracker = null;
                int target = Math.round(offset + fling);
                if (!loop) {
                    // In loop mode target may be any integer; it is wrapped only when the
                    // animation ends.
                    target = Math.max(0, Math.min(data.size() - 1, target));
                }
                settleTo(target);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settleTo(final int target) {
        settleAnimator = ValueAnimator.ofFloat(offset, target);
        // 150 ms plus 60 ms per row of travel, capped at 600 ms; e.g. 2.5 rows takes 300 ms.
        settleAnimator.setDuration(Math.min(600, 150 + (long) (Math.abs(target - offset) * 60)));
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel because Animator still calls onAnimationEnd after a cancel; the flag
            // skips snapping and notifying in that case.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Normalizing keeps a looped offset within 0..count-1 after each settle.
                offset = normalize(target);
                invalidate();
                if (listener != null) {
                    int position = getCurrentPosition();
                    listener.onItemSelected(position, data.get(position));
                }
            }
        });
        settleAnimator.start();
    }
}
