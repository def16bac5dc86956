/*
 * Holds the daily answer-report reply. Next to BaseModel's code, datainfo carries a knowledge
 * count, one AnswerReportBean with the day's totals, and a list of RowsBean, one per answered
 * question. QuestionIndexAdapter binds RowsBean items to list rows. Every class here only stores
 * and returns fields, with no checks. An int that is never set stays 0, and an object or list that
 * is never set stays null.
 */
package com.garrelor.question.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 答题指数：当日答题报告和题目列表
 */
public class QuestionIndexModel extends BaseModel {
    /**
     * Null until set, so a reader must check it before reaching answerReport or rows.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Groups the report and the question list. Either can be null on its own, so each needs its
     * own check.
     */
    public static class DatainfoBean {
        private int knowledgeCount;
        private AnswerReportBean answerReport;
        /**
         * Null when never set. An empty list and a null list are different values here.
         */
        private List<RowsBean> rows;

        public int getKnowledgeCount() {
            return knowledgeCount;
        }

        public void setKnowledgeCount(int knowledgeCount) {
            this.knowledgeCount = knowledgeCount;
        }

        public AnswerReportBean getAnswerReport() {
            return answerReport;
        }

        public void setAnswerReport(AnswerReportBean answerReport) {
            this.answerReport = answerReport;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One day's totals, all ints apart from the date string. Nothing here links rightCount to
         * answerCount, so a reader derives any ratio. For example, 3 right of 4 gives 75 with
         * rightCount * 100 / answerCount in int arithmetic; an answerCount of 0 would make that
         * division throw.
         */
        public static class AnswerReportBean {
            private String date;
            private int avgRet;
            private int answerCount;
            private int rightCount;
            private int classRet;
            private int beanCount;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getAvgRet() {
                return avgRet;
            }

            public void setAvgRet(int avgRet) {
                this.avgRet = avgRet;
            }

            public int getAnswerCount() {
                return answerCount;
            }

            public void setAnswerCount(int answerCount) {
                this.answerCount = answerCount;
            }

            public int getRightCount() {
                return rightCount;
            }

            public void setRightCount(int rightCount) {
                this.rightCount = rightCount;
            }

            public int getClassRet() {
                return classRet;
            }

            public void setClassRet(int classRet) {
                this.classRet = classRet;
            }

            public int getBeanCount() {
                return beanCount;
            }

            public void setBeanCount(int beanCount) {
                this.beanCount = beanCount;
            }
        }

        /**
         * 一道题：isright 为 1 表示答对，rate 为班级正确率（%）
         */
        public static class RowsBean {
            private int questionid;
            private int isright;
            private String commitanswer;
            private String rightanswer;
            /**
             * A whole-number percent. QuestionIndexAdapter passes it straight into
             * questions_index_item_rate, so 80 shows as 80.
             */
            private int rate;

            public int getQuestionid() {
                return questionid;
            }

            public void setQuestionid(int questionid) {
                this.questionid = questionid;
            }

            public int getIsright() {
                return isright;
            }

            public void setIsright(int isright) {
                this.isright = isright;
            }

            public String getCommitanswer() {
                return commitanswer;
            }

            public void setCommitanswer(String commitanswer) {
                this.commitanswer = commitanswer;
            }

            public String getRightanswer() {
                return rightanswer;
            }

            public void setRightanswer(String rightanswer) {
                this.rightanswer = rightanswer;
            }

            public int getRate() {
                return rate;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }
        }
    }
}
