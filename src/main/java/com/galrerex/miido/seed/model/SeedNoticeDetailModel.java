/*
 * Notice detail under BaseModel: datainfo holds a picture, a target time, a title, a status code,
 * a List of SeedContentModel info items and an ArrayList of NoticeSeedModel recommendations. All
 * of these are set and read through plain accessors with no checks.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class SeedNoticeDetailModel extends BaseModel {


    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String picture;
        /**
         * Kept as an unparsed String; nothing here converts it or compares it.
         */
        private String targetTime;
        private String title;
        /**
         * Defaults to 0 when unset, and no codes are defined in this class.
         */
        private int status;
        /**
         * Declared as List, while recommendBeans below is an ArrayList, so setRecommendBeans
         * rejects other List implementations at compile time.
         */
        private List<SeedContentModel> infoItems;

        private ArrayList<NoticeSeedModel> recommendBeans;

        public ArrayList<NoticeSeedModel> getRecommendBeans() {
            return recommendBeans;
        }

        public void setRecommendBeans(ArrayList<NoticeSeedModel> recommendBeans) {
            this.recommendBeans = recommendBeans;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getTargetTime() {
            return targetTime;
        }

        public void setTargetTime(String targetTime) {
            this.targetTime = targetTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SeedContentModel> getInfoItems() {
            return infoItems;
        }

        public void setInfoItems(List<SeedContentModel> infoItems) {
            this.infoItems = infoItems;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }
}
