/*
 * Holds a list of bind-apply records in datainfo on top of BaseModel. Each record is a nested bean
 * of four strings, read and written only through plain accessors.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 绑定申请记录
 */
public class BindApplyModel extends BaseModel {

    /**
     * Stays null until setDatainfo runs. An empty list and null are different states, so code that
     * iterates should check for both.
     */
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Every field is a String, so any numeric-looking value stays text and nothing is parsed here.
     */
    public static class DatainfoBean {
        private String id;
        private String name;
        private String majorName;
        private String majorPhone;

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

        public String getMajorName() {
            return majorName;
        }

        public void setMajorName(String majorName) {
            this.majorName = majorName;
        }

        public String getMajorPhone() {
            return majorPhone;
        }

        public void setMajorPhone(String majorPhone) {
            this.majorPhone = majorPhone;
        }
    }
}
