/*
 * Plain data holder for exam results. Its datainfo is a list of exams, and each exam carries a
 * type name, a date string and a list of subject entries that pair a subject name with a score. It
 * has only getters and setters, and nothing is initialised, so each list stays null until it is
 * set.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 考试成绩
 */
public class StudentScoreModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String examTypeName;
        /**
         * Kept as a string; nothing here parses it or checks its format.
         */
        private String date;
        private List<DataBean> data;

        public String getExamTypeName() {
            return examTypeName;
        }

        public void setExamTypeName(String examTypeName) {
            this.examTypeName = examTypeName;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String subjectName;
            /**
             * A double, so a mark such as 87.5 keeps its fraction.
             */
            private double score;

            public String getSubjectName() {
                return subjectName;
            }

            public void setSubjectName(String subjectName) {
                this.subjectName = subjectName;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }
        }
    }
}
