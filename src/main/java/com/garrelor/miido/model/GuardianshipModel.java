/*
 * Holds a device's guardian list as returned by the server: BaseModel supplies the shared response
 * fields, and datainfo carries one DatainfoEntity per guardian. Each entity has a user id, a
 * display name, a phone number and two integer markers. The class only stores values; nothing here
 * orders, filters or checks the entries.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 设备的监护人列表
 */
public class GuardianshipModel extends BaseModel {
    /**
     * Stays null unless setDatainfo or a parser fills it, so callers must check for null before
     * iterating.
     */
    private List<DatainfoEntity> datainfo;

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * 一位监护人；friendShipType 1 为主监护人，4 为待确认；isTypeFirst 为 1 表示待确认成员的第一项
     */
    public static class DatainfoEntity implements Serializable {
        private String friendUserID;
        private String friendShipName;
        private String friendPhoneNumber;
        /**
         * Kept as a plain int, so values other than those named in the class comment are stored
         * unchanged.
         */
        private int friendShipType;
        private int isTypeFirst;

        public String getFriendUserID() {
            return friendUserID;
        }

        public void setFriendUserID(String friendUserID) {
            this.friendUserID = friendUserID;
        }

        public String getFriendShipName() {
            return friendShipName;
        }

        public void setFriendShipName(String friendShipName) {
            this.friendShipName = friendShipName;
        }

        public String getFriendPhoneNumber() {
            return friendPhoneNumber;
        }

        public void setFriendPhoneNumber(String friendPhoneNumber) {
            this.friendPhoneNumber = friendPhoneNumber;
        }

        public int getFriendShipType() {
            return friendShipType;
        }

        public void setFriendShipType(int friendShipType) {
            this.friendShipType = friendShipType;
        }

        public int getIsTypeFirst() {
            return isTypeFirst;
        }

        public void setIsTypeFirst(int isTypeFirst) {
            this.isTypeFirst = isTypeFirst;
        }
    }
}
