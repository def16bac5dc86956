/*
 * Holds a list of seedling tags, each a DatainfoBean with a String id and a name; here datainfo is
 * a list, not a single object.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 豆苗标签
 */
public class SeedTipsModel extends BaseModel {

    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * The id is text, so tags must be compared with equals, not ==.
         */
        private String id;
        private String name;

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
    }
}
