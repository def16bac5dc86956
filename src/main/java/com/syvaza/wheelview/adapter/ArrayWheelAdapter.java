/*
 * Turns a wheel item into its display text with String.valueOf, so a null item shows as "null".
 */
package com.syvaza.wheelview.adapter;

import android.content.Context;

/**
 * 把数据列表里的每一项显示成文字
 */
public class ArrayWheelAdapter {

    private Context context;

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public String getItemText(Object item) {
        return String.valueOf(item);
    }
}
