/*
 * Holds one series' entries and legend label together with its drawing options, which LineChart
 * reads through ILineDataSet on every draw. The one-letter setters change the options, and each
 * takes effect on the chart's next redraw.
 */
package com.syvaza.mpandroidchart.data;

import android.graphics.Color;

import com.syvaza.mpandroidchart.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * 一条折线的数据和样式
 */
public class LineDataSet implements ILineDataSet {

    public enum Mode {
        LINEAR
    }

    /**
     * Kept by reference and read in list order, so LineChart joins the points in this order rather
     * than by xIndex.
     */
    private final List<Entry> entries;
    private final String label;
    /**
     * Line, circle and fill start with the same color until their own setters change them.
     */
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private int fillColor = Color.rgb(140, 234, 255);
    /**
     * By default circles with holes and value labels are drawn, while the area under the line is
     * left unfilled.
     */
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private boolean drawValues = true;
    private boolean drawHighlightIndicators = true;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /**
     * 线的颜色
     */
    public void b(int color) {
        // Besides the line, LineChart also uses this color for the value labels and the legend
        // swatch.
        this.color = color;
    }

    /**
     * 是否画出数据点的圆
     */
    public void b(boolean enabled) {
        this.drawCircles = enabled;
    }

    /**
     * 圆点中间是否留白
     */
    public void c(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    /**
     * 圆点颜色
     */
    public void j(int color) {
        // This color fills the whole circle, and a white hole is drawn over its center when holes
        // are enabled.
        this.circleColor = color;
    }

    /**
     * 线下填充的颜色
     */
    public void k(int color) {
        // LineChart draws this color at a fixed alpha of 85 of 255.
        this.fillColor = color;
    }

    /**
     * 是否填充线下区域
     */
    public void d(boolean filled) {
        this.drawFilled = filled;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * 是否在点上显示数值
     */
    public void a(boolean enabled) {
        // Values print without decimals when whole and with one decimal otherwise, 5dp above each
        // point.
        this.drawValues = enabled;
    }

    /**
     * 选中点时是否画高亮线
     */
    public void e(boolean enabled) {
        this.drawHighlightIndicators = enabled;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
