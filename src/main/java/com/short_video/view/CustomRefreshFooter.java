/*
 * A FrameLayout that inflates view_refresh_footer into itself in the two-argument constructor. The
 * one-argument constructor delegates with null attributes, so both paths get the same content.
 */
package com.short_video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.galrerex.miido.R;

/**
 * 上拉加载更多的底部视图（SmoothRefreshLayout 的 footer）
 */
public class CustomRefreshFooter extends FrameLayout {

    public CustomRefreshFooter(Context context) {
        this(context, null);
    }

    public CustomRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_refresh_footer, this);
    }
}
