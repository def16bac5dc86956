/*
 * Holds the server reply for the home screen interstitial ad. BaseModel carries the common reply
 * fields and datainfo carries the ad itself. DatainfoBean implements Serializable on its own, so
 * the ad can be passed on alone as a Serializable extra.
 */
package com.galrerex.miido.ad.model;

import com.config.BaseModel;

import java.io.Serializable;

/**
 * 首页插屏广告
 */
public class HomeScreenAdModel extends BaseModel {

    /**
     * Null until set, and the getter does no null check, so callers must test it before reading
     * the ad.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Plain bean filled through its setters. Unset ints stay 0, unset strings stay null and flag
     * stays false.
     */
    public static class DatainfoBean implements Serializable {
        private int id;
        private int relId;
        /** 两次显示的最小间隔（秒），-1 为不限 */
        private int interval;
        private String cover;
        /** ADSettingModel 的 JSON */
        private String settings;
        /** 点击后的去向：0-2 网页（由调用方处理），3 问答，4 都想听，5 设备，6 视频，7 种豆，8 社团 */
        private int jumpType;
        private String content;
        private boolean flag;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRelId() {
            return relId;
        }

        public void setRelId(int relId) {
            this.relId = relId;
        }

        /**
         * Returns the raw value. The -1 "no limit" case is not turned into anything here, so
         * callers must check for it before comparing elapsed seconds against it.
         */
        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        /**
         * Returns the JSON text as stored, and nothing in this class parses it.
         */
        public String getSettings() {
            return settings;
        }

        public void setSettings(String settings) {
            this.settings = settings;
        }

        public int getJumpType() {
            return jumpType;
        }

        /**
         * No range check: a value outside 0 to 8 is stored as it is.
         */
        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }
}
