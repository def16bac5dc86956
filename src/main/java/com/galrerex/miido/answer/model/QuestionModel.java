/*
 * Models the question list reply. BaseModel holds the common fields, DatainfoBean holds total and
 * rows, and each RowsBean is one question. QuestionAdapter reads title, content and answerCount
 * from each RowsBean.
 */
package com.galrerex.miido.answer.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 问答列表
 */
public class QuestionModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Kept apart from rows. Nothing here ties it to rows.size(), so the two can differ.
         */
        private int total;
        /**
         * May be null when unset. QuestionAdapter treats a null list as zero rows.
         */
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One question. Its id is not used by QuestionAdapter, which binds only the other three
         * fields.
         */
        public static class RowsBean {
            private int id;
            private String title;
            private String content;
            private int answerCount;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getAnswerCount() {
                return answerCount;
            }

            public void setAnswerCount(int answerCount) {
                this.answerCount = answerCount;
            }
        }
    }
}
