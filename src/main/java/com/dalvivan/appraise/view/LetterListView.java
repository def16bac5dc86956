/*
 * Draws 27 index labels, "#" then A to Z, each in an equal slice of the view's height, and turns
 * touches into letter picks. dispatchTouchEvent maps the touch's y to a slice. Down and move
 * select that slice; up or cancel clear the highlight and the pressed background. choose and
 * touching carry this state from touch handling to onDraw.
 */
package com.dalvivan.appraise.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧的字母索引条：按住或滑过某个字母时回调该字母（"#" 和 A-Z）
 */
public class LetterListView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    /**
     * Highlighted index, or -1 for none; it is reset on lift, so touching the same letter again
     * fires the listener again.
     */
    private int choose = -1;
    private boolean touching = false;
    private final Paint paint = new Paint();

    public LetterListView(Context context) {
        super(context);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#20000000"));
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division: a 540 px tall view gives 540 / 27 = 20 px per label, with any
        // remainder left blank at the bottom.
        int singleHeight = height / LETTERS.length;
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // e.g. y 100 in a 540 px view gives 100 / 540 * 27 = 5, the letter E; a y at or past the
        // bottom edge gives 27 or more, which selectLetter ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                selectLetter(index);
                break;
            case MotionEvent.ACTION_MOVE:
                selectLetter(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                choose = -1;
                invalidate();
                break;
        }
        // Returning true for all events keeps the rest of the gesture coming to this view.
        return true;
    }

    // 字母变化时才回调
    private void selectLetter(int index) {
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        invalidate();
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
