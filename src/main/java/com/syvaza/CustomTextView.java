/*
 * A TextView whose background is a single GradientDrawable. Its corner radius and fill color come
 * from the ctv_ XML attributes; setSolidColor later recolors that same drawable.
 */
package com.syvaza;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrerex.miido.R;

/**
 * 圆角纯色背景的TextView (标签)
 */
public class CustomTextView extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults to 4dp when the attribute is absent, e.g. 8 pixels at density 2.
        background.setCornerRadius(a.getDimension(R.styleable.CustomTextView_ctv_cornerRadius, 4 * density));
        // With no ctv_solidColor attribute the color is 0, which is fully transparent.
        background.setColor(a.getColor(R.styleable.CustomTextView_ctv_solidColor, 0));
        // The TypedArray is recycled only after both values have been read.
        a.recycle();
        setBackground(background);
    }

    public void setSolidColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
