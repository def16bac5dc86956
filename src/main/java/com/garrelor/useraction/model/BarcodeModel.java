/*
 * Holds the reply to checking a scanned device code. datainfo carries a user id, a user name and
 * an int hasMajorGuardian.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

/**
 * 扫描设备二维码后的校验返回
 */
public class BarcodeModel extends BaseModel {
    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * datainfo is null when the reply has none. Inside it, the strings default to null and
     * hasMajorGuardian to 0.
     */
    public static class Datainfo {
        private String userId;
        private String userName;
        /**
         * An int flag with no values defined here; a missing key reads as 0.
         */
        private int hasMajorGuardian;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getHasMajorGuardian() {
            return hasMajorGuardian;
        }

        public void setHasMajorGuardian(int hasMajorGuardian) {
            this.hasMajorGuardian = hasMajorGuardian;
        }
    }
}
