/*
 * Holds a parsed reply for a student's honor (bean) records. It carries a paging total, a bean
 * count, the school terms, the family and school totals, the newest grade entry, one batch of
 * record rows and a ranking list. All of these are plain fields with getters and setters that JSON
 * mapping fills; nested objects and lists stay null when the reply leaves them out, so readers
 * must check them before use.
 */
package com.dalvivan.honor.model;

import com.common.DeviceEvaluateEntity;
import com.config.BaseModel;

import java.util.List;

/**
 * 学生的豆豆（荣誉）记录及学校排行
 */
public class HonorModel extends BaseModel {
    /**
     * Starts as null, unlike models that build an empty datainfo up front, so callers check it
     * before use.
     */
    private DatainfoEntity datainfo;

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Static nested, so JSON mapping can create it without an outer HonorModel instance.
     */
    public static class DatainfoEntity {
        /**
         * Count reported by the server, kept apart from rows, which hold only the entries in this
         * reply.
         */
        private int total;
        private int beanCount;
        /**
         * The term strings as the server sends them; null if the reply leaves them out.
         */
        private List<String> schoolterm;
        private GradeinfoEntity gradeinfo;
        /**
         * Uses DeviceEvaluateEntity, the same type RowsEntity extends, so the newest entry and the
         * rows share their fields.
         */
        private DeviceEvaluateEntity newgrade;
        private List<RowsEntity> rows;
        private List<SchoolItemEntity> schoolscore;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getBeanCount() {
            return beanCount;
        }

        public void setBeanCount(int beanCount) {
            this.beanCount = beanCount;
        }

        public List<String> getSchoolterm() {
            return schoolterm;
        }

        public void setSchoolterm(List<String> schoolterm) {
            this.schoolterm = schoolterm;
        }

        public GradeinfoEntity getGradeinfo() {
            return gradeinfo;
        }

        public void setGradeinfo(GradeinfoEntity gradeinfo) {
            this.gradeinfo = gradeinfo;
        }

        public DeviceEvaluateEntity getNewgrade() {
            return newgrade;
        }

        public void setNewgrade(DeviceEvaluateEntity newgrade) {
            this.newgrade = newgrade;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public void setRows(List<RowsEntity> rows) {
            this.rows = rows;
        }

        public List<SchoolItemEntity> getSchoolscore() {
            return schoolscore;
        }

        public void setSchoolscore(List<SchoolItemEntity> schoolscore) {
            this.schoolscore = schoolscore;
        }

        /**
         * 家庭、学校豆豆总数
         */
        public static class GradeinfoEntity {
            /**
             * Primitive counts, so a missing value reads as 0, not null.
             */
            private int familyCount;
            private int schoolCount;

            public int getFamilyCount() {
                return familyCount;
            }

            public void setFamilyCount(int familyCount) {
                this.familyCount = familyCount;
            }

            public int getSchoolCount() {
                return schoolCount;
            }

            public void setSchoolCount(int schoolCount) {
                this.schoolCount = schoolCount;
            }
        }

        /**
         * 一条豆豆记录
         */
        public static class RowsEntity extends DeviceEvaluateEntity {
        }

        /**
         * 排行里的一项；id 为 "#" 表示家庭
         */
        public static class SchoolItemEntity {
            private String id;
            private String name;
            /**
             * Primitive score, so an entry without one ranks with 0.
             */
            private int score;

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

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }
    }
}
