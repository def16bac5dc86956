/*
 * Wraps one child's basic record in datainfo, and that record nests a list of relationship
 * entries. Both nested types implement Serializable, so a ChildInfo can go where java.io
 * serialization is needed, as long as the list object it holds is itself serializable.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 孩子的基础信息
 */
public class ChildInfoModel extends BaseModel {

    private ChildInfo datainfo;

    public ChildInfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(ChildInfo datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Serializing an instance also serializes friendShip, so the runtime List and every Members in
     * it must be serializable. Members is, but a List implementation that is not makes writeObject
     * throw NotSerializableException. sex is an int, so it reads 0, the not-filled value, when
     * never set.
     */
    public static class ChildInfo implements Serializable {
        private String miidoId;
        private String nickName;
        private String realName;
        private String birthday;
        /** 0 未填，1 男，2 女 */
        private int sex;
        /**
         * Null until set. The setter stores the caller's list object directly, so later changes to
         * that list show through the getter.
         */
        private List<Members> friendShip;

        public String getMiidoId() {
            return miidoId;
        }

        public void setMiidoId(String miidoId) {
            this.miidoId = miidoId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public List<Members> getFriendShip() {
            return friendShip;
        }

        public void setFriendShip(List<Members> friendShip) {
            this.friendShip = friendShip;
        }
    }

    /**
     * Carries only a name string. As a static nested class it can be created without any
     * ChildInfoModel instance.
     */
    public static class Members implements Serializable {
        private String friendShipName;

        public String getFriendShipName() {
            return friendShipName;
        }

        public void setFriendShipName(String friendShipName) {
            this.friendShipName = friendShipName;
        }
    }
}
