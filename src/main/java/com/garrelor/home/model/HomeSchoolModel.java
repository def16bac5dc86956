/*
 * Response for the home-school page, as parsed by HomeSchoolPresenter: a list of children, each
 * with the miidoid that HomeSchoolAdapter uses as the hint key and the name shown in the row.
 */
package com.garrelor.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 家校互动首页：每个学生一项
 */
public class HomeSchoolModel extends BaseModel {
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Static nested, so it can be created without an enclosing HomeSchoolModel.
     */
    public static class DatainfoBean {
        private String miidoid;
        private String name;

        public String getMiidoid() {
            return miidoid;
        }

        public void setMiidoid(String miidoid) {
            this.miidoid = miidoid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
