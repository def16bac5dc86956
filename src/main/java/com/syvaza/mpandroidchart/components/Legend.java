/*
 * Holds whether LineChart draws its legend row and what shape marks each data set.
 */
package com.syvaza.mpandroidchart.components;

/**
 * 图例
 */
public class Legend {

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    /**
     * LineChart draws any form other than LINE or CIRCLE as a square.
     */
    private LegendForm form = LegendForm.SQUARE;
    private boolean enabled = true;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    /**
     * 是否显示图例
     */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public LegendForm getForm() {
        return form;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
