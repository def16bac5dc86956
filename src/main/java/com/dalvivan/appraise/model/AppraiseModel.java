/*
 * Holds the teacher's class list: datainfo gives the classes plus a teacher record that only
 * carries a school id. Each class has an id, a name, a head-teacher flag and its own attendance
 * counts. AppraiseInfoModel and AttendanceModel reuse the AttInfo count type declared here.
 * AttInfo is the one Serializable type in this file, which lets the Serializable AppraiseInfoModel
 * that holds one be serialized.
 */
package com.dalvivan.appraise.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 老师的班级列表
 */
public class AppraiseModel extends BaseModel {
    private DatainfoEntity datainfo;

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity {
        private List<ClassesEntity> classes;
        /**
         * Only the school id is modelled in this teacher record.
         */
        private TeacherEntity teacher;

        public List<ClassesEntity> getClasses() {
            return classes;
        }

        public void setClasses(List<ClassesEntity> classes) {
            this.classes = classes;
        }

        public TeacherEntity getTeacher() {
            return teacher;
        }

        public void setTeacher(TeacherEntity teacher) {
            this.teacher = teacher;
        }

        /**
         * 一个班级；isteacher 为 1 表示是班主任，attInfo 为当前考勤
         */
        public static class ClassesEntity {
            private String classid;
            private String name;
            private int isteacher;
            /**
             * Same AttInfo type that the class-detail and half-day attendance models use, so the
             * same getters read counts in all three.
             */
            private AttInfo attInfo;

            public String getClassid() {
                return classid;
            }

            public void setClassid(String classid) {
                this.classid = classid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getIsteacher() {
                return isteacher;
            }

            public void setIsteacher(int isteacher) {
                this.isteacher = isteacher;
            }

            public AttInfo getAttInfo() {
                return attInfo;
            }

            public void setAttInfo(AttInfo attInfo) {
                this.attInfo = attInfo;
            }
        }

        public static class TeacherEntity {
            private String schoolid;

            public String getSchoolid() {
                return schoolid;
            }

            public void setSchoolid(String schoolid) {
                this.schoolid = schoolid;
            }
        }

        /**
         * 考勤人数：zc 正常、cd 迟到、zt 早退、qj 请假、wd 未到；qjsq 为待处理的请假申请数
         */
        public static class AttInfo implements Serializable {
            /**
             * Fields follow the status codes used by AttendStatusModel and getAttendance: zc 0, cd
             * 1, zt 2, qj 3, wd 4. Each is an int that reads 0 until set.
             */
            private int zc;
            private int cd;
            private int zt;
            private int qj;
            private int wd;
            /**
             * Counts requests rather than students in one state, so it sits outside the 0 to 4
             * code scheme.
             */
            private int qjsq;

            public int getZc() {
                return zc;
            }

            public void setZc(int zc) {
                this.zc = zc;
            }

            public int getCd() {
                return cd;
            }

            public void setCd(int cd) {
                this.cd = cd;
            }

            public int getZt() {
                return zt;
            }

            public void setZt(int zt) {
                this.zt = zt;
            }

            public int getQj() {
                return qj;
            }

            public void setQj(int qj) {
                this.qj = qj;
            }

            public int getWd() {
                return wd;
            }

            public void setWd(int wd) {
                this.wd = wd;
            }

            public int getQjsq() {
                return qjsq;
            }

            public void setQjsq(int qjsq) {
                this.qjsq = qjsq;
            }
        }
    }
}
