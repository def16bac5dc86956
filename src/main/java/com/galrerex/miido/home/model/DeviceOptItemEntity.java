/*
 * Pairs a DeviceOptType with two int ids for its text and image, all given at construction. Each
 * of the three can be replaced later through its setter, and none is checked.
 */
package com.galrerex.miido.home.model;

/**
 * 设备操作项
 */
public class DeviceOptItemEntity {
	private DeviceOptType type;
	private int textResId;
	private int imageResId;

	public DeviceOptItemEntity(DeviceOptType type, int textResId, int imageResId) {
		this.type = type;
		this.textResId = textResId;
		this.imageResId = imageResId;
	}

	public DeviceOptType getType() {
		return type;
	}

	public void setType(DeviceOptType type) {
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
