/*
 * Holds the easing choices accepted by LineChart's two animation methods; the enum has one
 * constant.
 */
package com.syvaza.mpandroidchart.animation;

/**
 * 图表动画的缓动方式
 */
public class Easing {

    public enum EasingOption {
        Linear
    }
}
