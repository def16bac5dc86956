/*
 * Holds the result of placing a WeChat-only payment order: the trade number plus the parameters
 * used to launch a WeChat app payment. It has the same WeChat fields as WeixinOrAliReturnModel but
 * no payType or orderStr, so it fits responses that can only be WeChat. The accessors store and
 * return values unchanged.
 */
package com.galrerex.miido.pay.model;

import com.config.BaseModel;

/**
 * 微信支付下单结果
 */
public class WeixinReturnModel extends BaseModel {

    /**
     * Null until it is set, so check it before reading the fields.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String out_trade_no;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private long timestamp;
        /**
         * Called packageValue because package is a Java reserved word and cannot name a field.
         */
        private String packageValue;
        /**
         * Stored as received; it is not recomputed or verified here.
         */
        private String sign;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
