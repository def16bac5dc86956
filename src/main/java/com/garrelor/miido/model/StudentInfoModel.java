/*
 * Carries a student's name, class name and school name from a response inside a nested Datainfo,
 * with BaseModel holding the shared response fields; the class stores values and does no checking.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;

/**
 * 学生信息：姓名、班级、学校
 */
public class StudentInfoModel extends BaseModel {
    /**
     * Null until set, so check it before reading the three strings.
     */
    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    public static class Datainfo {
        private String name;
        private String classname;
        private String schoolname;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public void setSchoolname(String schoolname) {
            this.schoolname = schoolname;
        }
    }
}
