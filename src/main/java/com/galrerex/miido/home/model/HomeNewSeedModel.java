/*
 * Holds recommended items for a home column as a beans list in datainfo. Each entry carries a
 * name, an optional cover, a fallback picture value and two counters. Per the picture field's
 * note, picture matters only when cover is absent.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 首页推荐豆苗栏目
 */
public class HomeNewSeedModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private List<BeansBean> beans;

        public List<BeansBean> getBeans() {
            return beans;
        }

        public void setBeans(List<BeansBean> beans) {
            this.beans = beans;
        }

        /**
         * picture is a String, not an int, so choosing among built-in images 0 to 3 takes a parse,
         * and text outside that range is stored unchecked.
         */
        public static class BeansBean {
            private long id;
            private String name;
            /**
             * Nothing here links cover to picture; the two are set independently.
             */
            private String cover;
            /** 没有 cover 时 0-3 选一张内置图 */
            private String picture;
            /**
             * totalPlant and totalWater are ints that default to 0, and the setters also accept
             * negative values.
             */
            private int totalPlant;
            private int totalWater;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public int getTotalPlant() {
                return totalPlant;
            }

            public void setTotalPlant(int totalPlant) {
                this.totalPlant = totalPlant;
            }

            public int getTotalWater() {
                return totalWater;
            }

            public void setTotalWater(int totalWater) {
                this.totalWater = totalWater;
            }
        }
    }
}
