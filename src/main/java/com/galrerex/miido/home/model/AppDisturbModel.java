/*
 * Carries a response whose datainfo holds four int settings, each reached only through a plain
 * getter and setter; the status code and other shared fields come from BaseModel.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

public class AppDisturbModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * Unset ints read as 0, so a field the response left out and a field sent as 0 look the
         * same.
         */
        private int rejectAreaWarning;
        private int rejectBean;
        private int rejectLowPowerWarning;
        private int rejectTold;

        public int getRejectAreaWarning() {
            return rejectAreaWarning;
        }

        public void setRejectAreaWarning(int rejectAreaWarning) {
            this.rejectAreaWarning = rejectAreaWarning;
        }

        public int getRejectBean() {
            return rejectBean;
        }

        public void setRejectBean(int rejectBean) {
            this.rejectBean = rejectBean;
        }

        public int getRejectLowPowerWarning() {
            return rejectLowPowerWarning;
        }

        public void setRejectLowPowerWarning(int rejectLowPowerWarning) {
            this.rejectLowPowerWarning = rejectLowPowerWarning;
        }

        public int getRejectTold() {
            return rejectTold;
        }

        public void setRejectTold(int rejectTold) {
            this.rejectTold = rejectTold;
        }
    }
}
