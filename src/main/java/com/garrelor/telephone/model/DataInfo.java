/*
 * Carries one nested record of position data (longitude, latitude, precision and address) along
 * with power, status, userid and an int creation time. The outer class only wraps that record on
 * top of BaseModel with a getter and setter. Nothing here checks ranges or converts units.
 */
package com.garrelor.telephone.model;

import com.config.BaseModel;

/**
 * 最后更新信息 Model
 */
public class DataInfo extends BaseModel {
    /**
     * Stays null until setDatainfo runs, so callers of getDatainfo must handle a missing record.
     */
    private DatainfoEntity datainfo = null;

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Has no constructor, so the numeric fields start at 0 and address and userid at null until
     * their setters run; each getter returns its field unchanged.
     */
    public static class DatainfoEntity {
        // 创建时间
        private int create_time;
        // 经度
        private double lon;
        // 纬度
        private double lat;
        // 设备电量
        private int power;
        // 地址
        private String address;
        // 定位精度
        private double precision;
        // 米多Id或者设备key
        private String userid;

        // 设备状态
        private int status;

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPrecision(double precision) {
            this.precision = precision;
        }

        public int getCreate_time() {
            return create_time;
        }

        public double getLon() {
            return lon;
        }

        public double getLat() {
            return lat;
        }

        public int getPower() {
            return power;
        }

        public int getStatus() {
            return status;
        }

        public String getAddress() {
            return address;
        }

        public double getPrecision() {
            return precision;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
