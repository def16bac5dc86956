/*
 * Holds the device id carried by a notice notification, as one field with a getter and a setter.
 */
package com.galrerex.miido.push.model;

/**
 * 通知公告点开时带的参数
 */
public class ParasNoticeModel {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
