/*
 * A RecyclerView that never intercepts or handles touches itself, so drags do not scroll it while
 * touch events still reach its child items; it scrolls only from code.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页成长计划的滚动列表：只由定时器滚动，手指拖动不滚动（点击仍交给条目）
 */
public class RecyclerViewEducation extends RecyclerView {

    public RecyclerViewEducation(Context context) {
        super(context);
    }

    public RecyclerViewEducation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEducation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false keeps a drag that starts on a child from being taken over by the list.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
