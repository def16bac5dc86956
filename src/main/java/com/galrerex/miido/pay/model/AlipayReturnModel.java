/*
 * Wraps a response whose datainfo payload carries an Alipay order string and a trade number, added
 * to the getCode and getMessage fields inherited from BaseModel.
 */
package com.galrerex.miido.pay.model;

import com.config.BaseModel;

public class AlipayReturnModel extends BaseModel{

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String orderStr;
        /**
         * out_trade_no keeps its underscore spelling, so its accessors are getOut_trade_no and
         * setOut_trade_no.
         */
        private String out_trade_no;

        public String getOrderStr() {
            return orderStr;
        }

        public void setOrderStr(String orderStr) {
            this.orderStr = orderStr;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }
    }
}
