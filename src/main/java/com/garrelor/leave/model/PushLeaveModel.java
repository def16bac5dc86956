/*
 * Push payload for leave requests and notices. It extends PushModel with a raw Paras string and a
 * ParasExt object naming the device by id and name, and it only holds values.
 */
package com.garrelor.leave.model;

import com.garrelor.service.PushModel;

/**
 * 请假、通知推送；字段名即推送 JSON 的键
 */
public class PushLeaveModel extends PushModel {
    /**
     * The capitalised names must stay as they are, because renaming a field would stop the
     * matching JSON key from filling it.
     */
    private String Paras;
    private ParasExtBean ParasExt;

    public String getParas() {
        return Paras;
    }

    public void setParas(String Paras) {
        this.Paras = Paras;
    }

    public ParasExtBean getParasExt() {
        return ParasExt;
    }

    public void setParasExt(ParasExtBean ParasExt) {
        this.ParasExt = ParasExt;
    }

    /**
     * Null when the payload carries no ParasExt, so readers must check before calling its getters.
     */
    public static class ParasExtBean {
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
}
