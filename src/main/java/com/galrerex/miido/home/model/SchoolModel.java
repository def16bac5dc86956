/*
 * Lists the institutions and classes a child belongs to in datainfo. Each entry is Serializable
 * and holds only Strings and ints, so it can pass through java.io serialization as is. Taking the
 * school as getDatainfo().get(0) throws IndexOutOfBoundsException on an empty list and
 * NullPointerException when datainfo is null.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 孩子加入的机构与班级，第一项为所在学校
 */
public class SchoolModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * schooltype defaults to 0 when never set, which is outside the 1 and 2 values that block
     * leaving here. state and classHourCurt are plain ints with no range check.
     */
    public static class DatainfoBean implements Serializable {
        private String schoolname;
        /**
         * merchantid and classid are Strings, so comparisons need equals, because == tests object
         * identity.
         */
        private String merchantid;

        public String getMerchantid() {
            return merchantid;
        }

        public void setMerchantid(String merchantid) {
            this.merchantid = merchantid;
        }
        /**
         * Field declarations continue after the merchantid accessors. Java allows members in any
         * order, so this placement changes nothing.
         */
        private String classname;
        private String classid;
        private String img;
        /** 1、2 不能在这里退出 */
        private int schooltype;
        private int state;
        private int classHourCurt;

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

        public String getClassid() {
            return classid;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getSchooltype() {
            return schooltype;
        }

        public void setSchooltype(int schooltype) {
            this.schooltype = schooltype;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getClassHourCurt() {
            return classHourCurt;
        }

        public void setClassHourCurt(int classHourCurt) {
            this.classHourCurt = classHourCurt;
        }
    }
}
