/*
 * Holds notice templates as datainfo.rows. Each row is reduced to its text content, with no id or
 * title to tell templates apart beyond position and text.
 */
package com.dalvivan.grade.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 通知模板
 */
public class NoticeTemplateModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Null until setRows runs; callers check it before iterating.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
