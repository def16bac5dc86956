/*
 * Pairs an OperationType with two int ids for its text and image, all given at construction. It
 * has the same shape as DeviceOptItemEntity but is keyed by the other enum, and each field can be
 * replaced through its setter.
 */
package com.galrerex.miido.home.model;

public class OperationItemEntity {
    private OperationType type;
    private int textResId;
    private int imageResId;

    public OperationItemEntity(OperationType type, int textResId, int imageResId) {
        this.type = type;
        this.textResId = textResId;
        this.imageResId = imageResId;
    }

    public OperationType getType() {
        return type;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
