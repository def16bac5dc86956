/*
 * Holds one class's detail: datainfo carries the class's teachers, its students and an
 * attendance-count block of AppraiseModel's AttInfo type. Every type in the tree implements
 * Serializable, and so does AttInfo, so a whole model or a single teacher or student entry can be
 * written with Java serialization, for example as an Intent extra.
 */
package com.dalvivan.appraise.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 班级详情：老师、学生及考勤
 */
public class AppraiseInfoModel extends BaseModel implements Serializable {
    /**
     * Null until setDatainfo runs, so readers check it before reaching the lists.
     */
    private DatainfoEntity datainfo;

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity implements Serializable {
        private List<TeachersEntity> teachers;
        private List<StudentsEntity> students;
        /**
         * Borrowed from AppraiseModel rather than declared here; that type must stay Serializable
         * for this model to serialize.
         */
        private AppraiseModel.DatainfoEntity.AttInfo attinfo;

        public List<TeachersEntity> getTeachers() {
            return teachers;
        }

        public void setTeachers(List<TeachersEntity> teachers) {
            this.teachers = teachers;
        }

        public List<StudentsEntity> getStudents() {
            return students;
        }

        public void setStudents(List<StudentsEntity> students) {
            this.students = students;
        }

        public AppraiseModel.DatainfoEntity.AttInfo getAttinfo() {
            return attinfo;
        }

        public void setAttinfo(AppraiseModel.DatainfoEntity.AttInfo attinfo) {
            this.attinfo = attinfo;
        }

        /**
         * 任课老师；isteacher 为 1 表示班主任
         */
        public static class TeachersEntity implements Serializable {
            private String id;
            private String name;
            private String phonenum;
            /**
             * Stored as an int, not a boolean; only the value 1 has a stated meaning.
             */
            private int isteacher;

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

            public String getPhonenum() {
                return phonenum;
            }

            public void setPhonenum(String phonenum) {
                this.phonenum = phonenum;
            }

            public int getIsteacher() {
                return isteacher;
            }

            public void setIsteacher(int isteacher) {
                this.isteacher = isteacher;
            }
        }

        /**
         * 班里的学生
         */
        public static class StudentsEntity implements Serializable {
            /**
             * This is the same key name that AttendanceModel.ModifyInfo carries and that
             * modifyAttendance posts for a student; StudentGroupModel reuses this whole type for
             * its grouped students.
             */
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
}
