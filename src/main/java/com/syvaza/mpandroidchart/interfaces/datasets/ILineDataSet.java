/*
 * Lists what LineChart reads from each series on every draw: its entries, legend label, colors and
 * which parts to draw.
 */
package com.syvaza.mpandroidchart.interfaces.datasets;

import com.syvaza.mpandroidchart.data.Entry;

import java.util.List;

/**
 * 折线图的一组数据和它的画法
 */
public interface ILineDataSet {

    List<Entry> getEntries();

    String getLabel();

    int getColor();

    int getCircleColor();

    int getFillColor();

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    boolean isDrawValuesEnabled();
}
