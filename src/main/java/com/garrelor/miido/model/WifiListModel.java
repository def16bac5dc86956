/*
 * Holds a device's Wi-Fi list from a response as one DatainfoBean per row. Not every row is a
 * network: the type field tells a network row apart from the other kinds of row, so code that
 * walks the list should check type before reading network fields. Each bean stores its strings and
 * integers as received, including the password text, and does no checking or conversion.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 设备的 Wi-Fi 列表；type 为列表里的行类型（0 为 Wi-Fi，其它为添加项和分组标题）
 */
public class WifiListModel extends BaseModel {
    /**
     * Null until set; rows keep the order in which they arrive.
     */
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String id;
        private String name;
        /**
         * Stored as plain text exactly as received; nothing here changes it.
         */
        private String passWord;
        private String wMac;
        private int canUse;
        private int encrypt;
        private int status;
        private int signal;
        /**
         * Fields a row does not carry stay at their defaults, null for strings and 0 for ints, so
         * a row whose type is not 0 should not be read as a network.
         */
        private int type;
        private int loading;
        private String alertName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPassWord() {
            return passWord;
        }

        public void setPassWord(String passWord) {
            this.passWord = passWord;
        }

        public String getWMac() {
            return wMac;
        }

        public void setWMac(String wMac) {
            this.wMac = wMac;
        }

        public int getCanUse() {
            return canUse;
        }

        public void setCanUse(int canUse) {
            this.canUse = canUse;
        }

        public int getEncrypt() {
            return encrypt;
        }

        public void setEncrypt(int encrypt) {
            this.encrypt = encrypt;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSignal() {
            return signal;
        }

        public void setSignal(int signal) {
            this.signal = signal;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getLoading() {
            return loading;
        }

        public void setLoading(int loading) {
            this.loading = loading;
        }

        public String getAlertName() {
            return alertName;
        }

        public void setAlertName(String alertName) {
            this.alertName = alertName;
        }
    }
}
