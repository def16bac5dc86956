package com.garrelor.miido.model;

import com.config.BaseModel;
import java.io.Serializable;
import java.util.List;

/**
 * 设备的监护人列表
 */
public class GuardianshipModel extends BaseModel {
    private List<DatainfoEntity> datainfo;

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity implements Serializable {
        private String friendUserID;
        private int friendShipType;

        public String getFriendUserID() {
            return friendUserID;
        }

        public void setFriendUserID(String friendUserID) {
            this.friendUserID = friendUserID;
        }

        public int getFriendShipType() {
            return friendShipType;
        }

        public void setFriendShipType(int friendShipType) {
            this.friendShipType = friendShipType;
        }
    }
}
