/*
 * Holds the device id carried by a device message notification, as one field with a getter and a
 * setter.
 */
package com.galrerex.miido.push.model;

/**
 * 设备消息通知点开时带的参数
 */
public class ParasDeviceMsgModel {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
