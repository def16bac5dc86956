/*
 * Lists chargeable options. Unlike the other models here, datainfo is a List of beans, each
 * holding an itemid, a mons string, and long charge and origincharge values.
 */
package com.galrerex.miido.pay.model;

import com.config.BaseModel;

import java.util.List;

public class ServiceChargeModel extends BaseModel{

    /**
     * The list is stored and returned by reference. A never-set list reads back as null, not
     * empty, so it needs a check before iterating.
     */
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Unset long and int fields read as 0.
     */
    public static class DatainfoBean {

        private long charge;
        private int itemid;
        private String mons;
        private long origincharge;

        public long getCharge() {
            return charge;
        }

        public void setCharge(long charge) {
            this.charge = charge;
        }

        public int getItemid() {
            return itemid;
        }

        public void setItemid(int itemid) {
            this.itemid = itemid;
        }

        public String getMons() {
            return mons;
        }

        public void setMons(String mons) {
            this.mons = mons;
        }

        public long getOrigincharge() {
            return origincharge;
        }

        public void setOrigincharge(long origincharge) {
            this.origincharge = origincharge;
        }
    }
}
