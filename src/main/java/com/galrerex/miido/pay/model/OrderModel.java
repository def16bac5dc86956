/*
 * Holds a pending order as plain beans. The outer model carries one DatainfoBean, which holds a
 * total fee, the charged items and the services that can be chosen. The service list reuses the
 * nested service bean from BuyOrderModel, so both models share one shape for service entries.
 * Getters and setters only store and return fields, and amounts are whole numbers in the unit the
 * class comment gives.
 */
package com.galrerex.miido.pay.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 待支付的订单（金额单位为分）
 */
public class OrderModel extends BaseModel {

    /**
     * Null until it is set, so readers should check it before reading the order.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * The total is kept in the same unit as each item's charge; nothing here checks that it
         * equals the sum of those charges.
         */
        private long total_fee;
        private List<ItemListBean> itemList;
        /**
         * Typed as BuyOrderModel's nested service bean, so a change to that bean changes what this
         * list holds.
         */
        private List<BuyOrderModel.DatainfoBean.ServiceBean> service;

        public long getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(long total_fee) {
            this.total_fee = total_fee;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListBean> itemList) {
            this.itemList = itemList;
        }

        public List<BuyOrderModel.DatainfoBean.ServiceBean> getService() {
            return service;
        }

        public void setService(List<BuyOrderModel.DatainfoBean.ServiceBean> service) {
            this.service = service;
        }

        public static class ItemListBean {
            private int itemid;
            private String name;
            private String descript;
            private long charge;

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

            public String getDescript() {
                return descript;
            }

            public void setDescript(String descript) {
                this.descript = descript;
            }

            public long getCharge() {
                return charge;
            }

            public void setCharge(long charge) {
                this.charge = charge;
            }
        }
    }
}
