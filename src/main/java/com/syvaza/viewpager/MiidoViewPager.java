/*
 * ViewPager that takes no touch input, so pages change only through calls made from code.
 */
package com.syvaza.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager, 页面只由底部标签切换
 */
public class MiidoViewPager extends ViewPager {

    public MiidoViewPager(Context context) {
        super(context);
    }

    public MiidoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the child pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also keeps the pager from swiping itself.
        return false;
    }
}
