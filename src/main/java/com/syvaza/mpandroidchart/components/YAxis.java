/*
 * Adds an optional fixed minimum to the shared axis settings for a y axis.
 */
package com.syvaza.mpandroidchart.components;

/**
 * y轴
 */
public class YAxis extends AxisBase {

    private boolean customMin;
    private float axisMinValue;

    /**
     * 固定y轴最小值
     */
    public void c(float min) {
        // Once set, the flag makes LineChart use this minimum instead of the smallest entry value.
        this.customMin = true;
        this.axisMinValue = min;
    }

    public boolean hasCustomMin() {
        return customMin;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }
}
