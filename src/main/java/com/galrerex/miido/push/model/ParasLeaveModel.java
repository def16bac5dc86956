/*
 * Holds the device id and device name carried by a leave notification, as two plain fields with a
 * getter and a setter each.
 */
package com.galrerex.miido.push.model;

/**
 * 请假通知点开时带的参数
 */
public class ParasLeaveModel {

    private String deviceId;
    private String deviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
