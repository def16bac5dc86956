/*
 * Holds a purchase quote under datainfo: one equipment entry plus a list of service options, on
 * top of the response fields BaseModel supplies. Nothing here computes or validates anything. The
 * nested beans only carry values, and every charge field in them is a long, so amounts are whole
 * numbers.
 */
package com.galrerex.miido.pay.model;

import com.config.BaseModel;

import java.util.List;

public class BuyOrderModel extends BaseModel{

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Groups the single equipment entry with the service list. Either one stays null until its
     * setter is called, and the list may also be empty.
     */
    public static class DatainfoBean {

        private EquipmentBean equipment;
        /**
         * setService stores the caller's list reference as is, so later changes to that list show
         * through getService.
         */
        private List<ServiceBean> service;

        public EquipmentBean getEquipment() {
            return equipment;
        }

        public void setEquipment(EquipmentBean equipment) {
            this.equipment = equipment;
        }

        public List<ServiceBean> getService() {
            return service;
        }

        public void setService(List<ServiceBean> service) {
            this.service = service;
        }

        /**
         * Describes the device item: a charge and an origincharge as longs, a name and a descript
         * string, and integer itemid, state and type codes. The values of those codes are not
         * interpreted anywhere in this bean.
         */
        public static class EquipmentBean {

            /**
             * Primitive fields read back as 0 when never set, so a missing value cannot be told
             * apart from a real 0.
             */
            private long charge;
            private String descript;
            private int itemid;
            private String name;
            private long origincharge;
            private int state;
            private int type;

            public long getCharge() {
                return charge;
            }

            public void setCharge(long charge) {
                this.charge = charge;
            }

            public String getDescript() {
                return descript;
            }

            public void setDescript(String descript) {
                this.descript = descript;
            }

            public int getItemid() {
                return itemid;
            }

            public void setItemid(int itemid) {
                this.itemid = itemid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public long getOrigincharge() {
                return origincharge;
            }

            public void setOrigincharge(long origincharge) {
                this.origincharge = origincharge;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * One service option with four separate long charge fields (buycharge, charge,
         * origincharge, servicecharge). The bean stores each one independently and never derives
         * one from another.
         */
        public static class ServiceBean {

            private long buycharge;
            private long charge;
            private int itemid;
            /**
             * mons is kept as a String, not a number, so any parsing is left to whoever reads it.
             */
            private String mons;
            private String name;
            private long origincharge;
            private long servicecharge;

            public long getBuycharge() {
                return buycharge;
            }

            public void setBuycharge(long buycharge) {
                this.buycharge = buycharge;
            }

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

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public long getOrigincharge() {
                return origincharge;
            }

            public void setOrigincharge(long origincharge) {
                this.origincharge = origincharge;
            }

            public long getServicecharge() {
                return servicecharge;
            }

            public void setServicecharge(long servicecharge) {
                this.servicecharge = servicecharge;
            }
        }
    }
}
