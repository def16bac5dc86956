/*
 * Holds the check questions used when binding a student. datainfo carries a list of teacher names,
 * a list of teaching subjects, and an int bindType for the check method.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 绑定学生时的验证问题：老师姓名、所教科目及验证方式
 */
public class BindTeacherQuestionModel extends BaseModel {
    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    public static class Datainfo {
        /**
         * name and teaching are separate lists. Nothing here ties their indexes together or
         * requires them to be the same length, and either may be null.
         */
        private List<String> name;
        private List<String> teaching;
        /**
         * A missing key reads as 0; no values are defined for it in this class.
         */
        private int bindType;

        public List<String> getName() {
            return name;
        }

        public void setName(List<String> name) {
            this.name = name;
        }

        public List<String> getTeaching() {
            return teaching;
        }

        public void setTeaching(List<String> teaching) {
            this.teaching = teaching;
        }

        public int getBindType() {
            return bindType;
        }

        public void setBindType(int bindType) {
            this.bindType = bindType;
        }
    }
}
