/*
 * Holds one child's reminder list for one day. datainfo wraps the list of RowsBean rows.
 * RemindService.getRemindList names this class as the reply type. RemindHomeActivity parses it
 * with JsonUtils.fromJson, copies the rows into its own list, and hands a tapped row to
 * RemindDetailActivity. RowsBean implements Serializable, which lets a row be put into an Intent
 * extra.
 */
package com.garrelor.remind.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 学生的提醒列表
 */
public class RemindMiidoModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Either datainfo or rows may be null. RemindHomeActivity checks both and treats a null as an
     * empty day.
     */
    public static class DatainfoBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * 一条提醒：contentType 0 为文字，1 为语音（content 为语音地址，length 为秒数）
         */
        public static class RowsBean implements Serializable {
            private int id;
            /**
             * RemindHomeActivity shows content only when this is 0. Any other value is shown like
             * voice, as length seconds.
             */
            private int contentType;
            private String content;
            private int length;
            /**
             * Shown unchanged as the row's time text; nothing here parses it.
             */
            private String setTime;
            private int remindType;
            private String cycle;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getContentType() {
                return contentType;
            }

            public void setContentType(int contentType) {
                this.contentType = contentType;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getLength() {
                return length;
            }

            public void setLength(int length) {
                this.length = length;
            }

            public String getSetTime() {
                return setTime;
            }

            public void setSetTime(String setTime) {
                this.setTime = setTime;
            }

            public int getRemindType() {
                return remindType;
            }

            public void setRemindType(int remindType) {
                this.remindType = remindType;
            }

            public String getCycle() {
                return cycle;
            }

            public void setCycle(String cycle) {
                this.cycle = cycle;
            }
        }
    }
}
