/*
 * Under BaseModel, datainfo carries a gotResult flag, a long id and a long userScore. A fresh
 * DatainfoBean reads false, 0 and 0, and datainfo itself is null until set, so readers must check
 * it first.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

public class WaterReturnModel extends BaseModel {


    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private boolean gotResult;
        private long id;
        /**
         * A long, unlike the int counters elsewhere in this package, so it can hold values past
         * Integer.MAX_VALUE.
         */
        private long userScore;

        public boolean isGotResult() {
            return gotResult;
        }

        public void setGotResult(boolean gotResult) {
            this.gotResult = gotResult;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getUserScore() {
            return userScore;
        }

        public void setUserScore(long userScore) {
            this.userScore = userScore;
        }
    }
}
