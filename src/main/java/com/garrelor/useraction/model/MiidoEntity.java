/*
 * Carries one device holder's details (name, sex, school name and class name) as plain strings
 * inside a BaseModel response.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

/**
 * 设备（学生）信息
 */
public class MiidoEntity extends BaseModel {
    /**
     * A single object rather than a list; it is null until a response sets it.
     */
    private Data datainfo;

    public Data getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Data datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * The school and class here are names only, with no ids to look them up by.
     */
    public static class Data {
        private String name;
        private String sex;
        private String schoolname;
        private String classname;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public void setSchoolname(String schoolname) {
            this.schoolname = schoolname;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }
    }
}
