/*
 * Holds everything LineChart draws: the x label list and the series, each an ILineDataSet.
 */
package com.syvaza.mpandroidchart.data;

import com.syvaza.mpandroidchart.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * 折线图的全部数据: x轴标签和各条折线
 */
public class LineData {

    private final List<String> xVals;
    private final List<ILineDataSet> dataSets;

    /**
     * Both lists are kept by reference, so changes made to them afterwards show on the chart's
     * next redraw.
     */
    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }
}
