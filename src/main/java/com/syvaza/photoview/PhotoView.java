/*
 * Wraps ImageView without adding behavior; its constructors only forward. Zoom and pan come from
 * attaching a PhotoViewAttacher to it, which switches it to matrix scaling.
 */
package com.syvaza.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的大图, 手势由PhotoViewAttacher处理
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
