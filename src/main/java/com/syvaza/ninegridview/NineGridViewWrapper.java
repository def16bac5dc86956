/*
 * Gives the nine-grid its own ImageView type for a single cell; it adds no behavior, and its
 * constructors only forward to ImageView.
 */
package com.syvaza.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 九宫格里的一张图片
 */
public class NineGridViewWrapper extends ImageView {

    public NineGridViewWrapper(Context context) {
        super(context);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
