/*
 * Holds one data point: the value sets the height, and the index picks the x slot LineChart places
 * it in.
 */
package com.syvaza.mpandroidchart.data;

/**
 * 图表上的一个点: 值和它在x轴上的序号
 */
public class Entry {

    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
