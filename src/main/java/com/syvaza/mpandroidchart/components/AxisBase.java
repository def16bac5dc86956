/*
 * Holds the settings shared by the x and y axes: visibility, grid lines and label color. LineChart
 * reads them on every draw, so changes show after the chart's next redraw.
 */
package com.syvaza.mpandroidchart.components;

import android.graphics.Color;

/**
 * 坐标轴的共同设置: 网格线和标签
 */
public abstract class AxisBase {

    /**
     * Turning an axis off hides its labels and grid. For the y axes, LineChart also drops the
     * label column's width.
     */
    private boolean enabled = true;
    private boolean drawGridLines = true;
    private int gridColor = Color.GRAY;
    /**
     * Width in dp, which LineChart multiplies by screen density.
     */
    private float gridLineWidth = 1f;
    private int textColor = Color.BLACK;

    /**
     * 网格线颜色
     */
    public void b(int color) {
        this.gridColor = color;
    }

    /**
     * 网格线宽(dp)
     */
    public void a(float width) {
        this.gridLineWidth = width;
    }

    /**
     * 是否画网格线
     */
    public void a(boolean enabled) {
        this.drawGridLines = enabled;
    }

    /**
     * 标签文字颜色
     */
    public void a(int color) {
        this.textColor = color;
    }

    /**
     * 是否显示这条轴
     */
    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public int getTextColor() {
        return textColor;
    }
}
