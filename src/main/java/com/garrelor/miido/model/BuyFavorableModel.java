/*
 * Server reply for a service-purchase promotion. datainfo carries the original and discounted
 * prices as ints and the start, end and system times as strings. It only holds values, so
 * comparing any time against the promotion window is left to callers.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;

/**
 * 购买服务的优惠活动：原价、优惠价（分）及活动时间
 */
public class BuyFavorableModel extends BaseModel {
    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    public static class Datainfo {
        /**
         * Prices are whole fen, e.g. 1990 means 19.90 yuan, so divide by 100 for display.
         */
        private int origincharge;
        private int discountcharge;
        /**
         * The three times are kept as unparsed strings, in whatever format the server sends.
         */
        private String starttime;
        private String endtime;
        private String systemtime;

        public int getOrigincharge() {
            return origincharge;
        }

        public void setOrigincharge(int origincharge) {
            this.origincharge = origincharge;
        }

        public int getDiscountcharge() {
            return discountcharge;
        }

        public void setDiscountcharge(int discountcharge) {
            this.discountcharge = discountcharge;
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

        public String getSystemtime() {
            return systemtime;
        }

        public void setSystemtime(String systemtime) {
            this.systemtime = systemtime;
        }
    }
}
