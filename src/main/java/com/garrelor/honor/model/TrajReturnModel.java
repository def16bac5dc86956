/*
 * Holds a track-point reply. On top of the fields inherited from BaseModel, it carries one
 * datainfo object whose pois list gives the points, each with a timestamp, longitude, latitude and
 * power level. The nested types only hold values with getters and setters, so whatever sets them
 * decides every value, and nothing here checks ranges or order.
 */
package com.garrelor.honor.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 轨迹点的返回
 */
public class TrajReturnModel extends BaseModel {
    /**
     * Null until set, so callers reading getDatainfo().getPois() must allow for either level being
     * null.
     */
    private DatainfoEntity datainfo;

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity {
        /**
         * The setter stores the caller's list reference as given; it is not copied.
         */
        private List<PoisEntity> pois;

        public List<PoisEntity> getPois() {
            return pois;
        }

        public void setPois(List<PoisEntity> pois) {
            this.pois = pois;
        }

        /**
         * 一个轨迹点：时间（秒）、经纬度和电量
         */
        public static class PoisEntity {
            private long create_time;
            private double lon;
            private double lat;
            private int power;

            public long getCreate_time() {
                return create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public double getLon() {
                return lon;
            }

            public void setLon(double lon) {
                this.lon = lon;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public int getPower() {
                return power;
            }

            public void setPower(int power) {
                this.power = power;
            }
        }
    }
}
