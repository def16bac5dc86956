/*
 * Holds a school's grades, each with its own list of classes, as the datainfo payload of a
 * BaseModel response.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 学校的年级及班级列表
 */
public class GradeClassModel extends BaseModel {
    /**
     * One entry per grade; it stays null until a response or caller sets it, so check it before
     * iterating.
     */
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * A grade: its display name plus the classes that belong to it.
     */
    public static class DatainfoBean {
        private String gradeName;
        private List<ClassListBean> classList;

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public List<ClassListBean> getClassList() {
            return classList;
        }

        public void setClassList(List<ClassListBean> classList) {
            this.classList = classList;
        }

        /**
         * A class within a grade, with a string id and a display name.
         */
        public static class ClassListBean {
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
}
