/*
 * Adds a top or bottom placement for the x labels to the shared axis settings.
 */
package com.syvaza.mpandroidchart.components;

/**
 * x轴
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    /**
     * Defaults to TOP, which makes LineChart put the x labels above the plot.
     */
    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
