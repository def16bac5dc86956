/*
 * Response model for a student list grouped by class. datainfo holds one entry per class with its
 * name, id, total, edit value and the class's students as StudentEntity objects.
 */
package com.dalvivan.release.model;

import com.config.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class StudentListModel extends BaseModel {


    /**
     * Starts as an empty list, so getDatainfo returns non-null unless setDatainfo is given null.
     */
    private List<DatainfoEntity> datainfo = new ArrayList<>();

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity {
        private int edit;
        private int total;
        private String classname;
        private String classid;
        /**
         * Same default as datainfo: an empty student list rather than null.
         */
        private List<StudentEntity> student = new ArrayList<>();

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getClassid() {
            return classid;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public void setStudent(List<StudentEntity> student) {
            this.student = student;
        }

        public String getClassname() {
            return classname;
        }

        public List<StudentEntity> getStudent() {
            return student;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getEdit() {
            return edit;
        }

        public void setEdit(int edit) {
            this.edit = edit;
        }
    }
}
