package com.garrelor.miido.model;

/**
 * 手机扫描到的一个 Wi-Fi，toString 为上传格式：ssid,bssid,signal
 */
public class RemoteWifiInfoModel {
    private String ssid;
    private String bssid;
    private int signal;
    private boolean deviceEnable;

    public RemoteWifiInfoModel() {
        this.deviceEnable = true;
    }

    @Override
    public String toString() {
        return ssid + "," + bssid + "," + signal;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getSignal() {
        return signal;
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
}
