/*
 * Mirrors the JSON reply for the teacher's leave list: a total, a count named wcl and one page of
 * leave rows. datainfo starts as an empty DatainfoBean rather than null, but rows inside it starts
 * as null, so callers still check the list. Every row field is a String, including state and the
 * times, so nothing is parsed or converted here.
 */
package com.dalvivan.leave.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 老师端的请假列表；wcl 为未处理数
 */
public class LeaveTeacherModel extends BaseModel {
    /**
     * Built up front so a reader gets an empty bean when nothing has been set; a reply that sets
     * datainfo to null can still replace it.
     */
    private DatainfoBean datainfo = new DatainfoBean();

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Primitive counts, so a missing value reads as 0.
         */
        private int total;
        private int wcl;
        /**
         * Only the rows in this reply; null until a reply or setRows fills it.
         */
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getWcl() {
            return wcl;
        }

        public void setWcl(int wcl) {
            this.wcl = wcl;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * 一条请假；state 为 "0" 未处理、"1" 已处理
         */
        public static class RowsBean {
            private String id;
            private String phone;
            /**
             * Kept as text; LeaveAdapter compares it with "0", and any other value, null included,
             * shows as handled.
             */
            private String state;
            private String name;
            /**
             * The times stay as strings and are shown exactly as received; no date parsing happens
             * here.
             */
            private String starttime;
            private String endtime;
            private String reason;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStarttime() {
                return starttime;
            }

            public void setStarttime(String starttime) {
                this.starttime = starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }
        }
    }
}
