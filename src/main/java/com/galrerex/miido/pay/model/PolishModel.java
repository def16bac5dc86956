/*
 * Carries a single item under datainfo, with an itemid, a name, a mons string and a charge, added
 * to BaseModel's response fields.
 */
package com.galrerex.miido.pay.model;

import com.config.BaseModel;

public class PolishModel extends BaseModel{

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String mons;
        private int itemid;
        /**
         * charge is a double here, unlike the long charges in the purchase models. Fractional
         * amounts can be held, but values are subject to binary floating-point rounding.
         */
        private double charge;

        private String name;

        public String getMons() {
            return mons;
        }

        public void setMons(String mons) {
            this.mons = mons;
        }

        public int getItemid() {
            return itemid;
        }

        public void setItemid(int itemid) {
            this.itemid = itemid;
        }

        public double getCharge() {
            return charge;
        }

        public void setCharge(double charge) {
            this.charge = charge;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
