/*
 * Carries the data for a device order page in datainfo: one product charge, one delivery option, a
 * list of optional services, one subsidy and an agreement link. Every amount is an int count of
 * the smallest currency unit, so a charge of 19900 means 199.00. Totals built from these fields
 * stay exact if kept as ints and divided by 100 only for display.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 设备下单页：设备费、配送费、服务费与补贴（金额单位为分）
 */
public class DevicePayOrderModel extends BaseModel {

    private DeviceOrderDataInfo datainfo;

    public DeviceOrderDataInfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DeviceOrderDataInfo datainfo) {
        this.datainfo = datainfo;
    }

    public static class DeviceOrderDataInfo {
        /**
         * Each of these parts is null until set, so a page without delivery or coupon data returns
         * null from that getter.
         */
        private ProductInfo product;
        private DeliveryInfo distribution;
        /**
         * Held as a list, so several services can be offered at once, each with its own selected
         * flag.
         */
        private List<ServiceInfo> service;
        private SubsidyInfo coupon;
        private String agreeurl;

        public ProductInfo getProduct() {
            return product;
        }

        public void setProduct(ProductInfo product) {
            this.product = product;
        }

        public DeliveryInfo getDistribution() {
            return distribution;
        }

        public void setDistribution(DeliveryInfo distribution) {
            this.distribution = distribution;
        }

        public List<ServiceInfo> getService() {
            return service;
        }

        public void setService(List<ServiceInfo> service) {
            this.service = service;
        }

        public SubsidyInfo getCoupon() {
            return coupon;
        }

        public void setCoupon(SubsidyInfo coupon) {
            this.coupon = coupon;
        }

        public String getAgreeurl() {
            return agreeurl;
        }

        public void setAgreeurl(String agreeurl) {
            this.agreeurl = agreeurl;
        }
    }

    /**
     * Holds only the device charge. ProductInfo, DeliveryInfo, ServiceInfo and SubsidyInfo each
     * declare their own charge field rather than sharing a base type.
     */
    public static class ProductInfo {
        private int charge;

        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }
    }

    public static class DeliveryInfo {
        private int charge;
        private String type;
        private String desc;

        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * selected is a mutable boolean that starts false, so a service stays unselected until
     * setSelected(true). For scale, two services at 990 and 1990 add up to 2980, which is 29.80.
     */
    public static class ServiceInfo {
        private int itemid;
        private int charge;
        private String name;
        private String attach;
        /**
         * mons is kept as a String, not an int, so any arithmetic on it needs parsing first.
         */
        private String mons;
        private boolean selected;

        public int getItemid() {
            return itemid;
        }

        public void setItemid(int itemid) {
            this.itemid = itemid;
        }

        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAttach() {
            return attach;
        }

        public void setAttach(String attach) {
            this.attach = attach;
        }

        public String getMons() {
            return mons;
        }

        public void setMons(String mons) {
            this.mons = mons;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Holds an amount in the same smallest-unit ints as the other parts, so 500 is 5.00, together
     * with a display name. The class applies no sign to the amount.
     */
    public static class SubsidyInfo {
        private int charge;
        private String name;

        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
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
