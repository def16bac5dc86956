/*
 * Holds one Wi-Fi network the phone found and renders it as a comma-joined line for upload.
 */
package com.garrelor.miido.model;

/**
 * 手机扫描到的一个 Wi-Fi，toString 为上传格式：ssid,bssid,signal
 */
public class RemoteWifiInfoModel {
    private String ssid;
    private String bssid;
    private int signal;
    // 5G 的 Wi-Fi 设备用不了
    private boolean deviceEnable = true;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public boolean getDeviceEnable() {
        return deviceEnable;
    }

    public void setDeviceEnable(boolean deviceEnable) {
        this.deviceEnable = deviceEnable;
    }

    @Override
    public String toString() {
        // For ssid A, bssid B and signal -60 the result is A,B,-60; an unset string appears as
        // null.
        return ssid + "," + bssid + "," + signal;
    }
}
