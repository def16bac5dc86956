/*
 * Wraps a single int that is fixed by the constructor; no method changes it afterwards.
 */
package com.config;

/**
 * 通过 EventBus 传递的一个整数
 */
public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
