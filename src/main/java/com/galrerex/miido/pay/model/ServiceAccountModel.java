/*
 * Reports what remains on an account under datainfo: leftCharge as a double and leftNum as an int.
 */
package com.galrerex.miido.pay.model;

import com.config.BaseModel;

public class ServiceAccountModel extends BaseModel{

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * Both fields read back as 0 when never set, so an empty account and a missing value look
         * the same.
         */
        private double leftCharge;
        private int leftNum;

        public double getLeftCharge() {
            return leftCharge;
        }

        public void setLeftCharge(double leftCharge) {
            this.leftCharge = leftCharge;
        }

        public int getLeftNum() {
            return leftNum;
        }

        public void setLeftNum(int leftNum) {
            this.leftNum = leftNum;
        }
    }
}
