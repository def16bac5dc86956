/*
 * Holds a list of schools, each with an id, a name and an address, as the datainfo payload of a
 * BaseModel response.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 学校列表
 */
public class SchoolInfoModel extends BaseModel {
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * One school; its id is a string, like the class ids in GradeClassModel.
     */
    public static class DatainfoBean {
        private String id;
        private String name;
        private String address;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
