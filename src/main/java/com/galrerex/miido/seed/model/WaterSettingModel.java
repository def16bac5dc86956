/*
 * Carries watering settings inside a DatainfoBean: a name, an int restriction type and a flag for
 * whether video is accepted, each behind a direct getter and setter.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

/**
 * 重传浇水记录时的浇水设置
 */
public class WaterSettingModel extends BaseModel {

    /**
     * Null until set, so a caller must check it before reading any setting.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String name;
        /**
         * This class leaves the restrictionType values uninterpreted; the field reads 0 when
         * unset.
         */
        private int restrictionType;
        /**
         * Defaults to false, so a setting that was never set reads as not accepting video.
         */
        private boolean acceptVideo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRestrictionType() {
            return restrictionType;
        }

        public void setRestrictionType(int restrictionType) {
            this.restrictionType = restrictionType;
        }

        public boolean isAcceptVideo() {
            return acceptVideo;
        }

        public void setAcceptVideo(boolean acceptVideo) {
            this.acceptVideo = acceptVideo;
        }
    }
}
