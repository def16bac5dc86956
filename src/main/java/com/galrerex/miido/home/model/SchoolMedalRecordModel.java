/*
 * Holds medal award records as a list placed directly in datainfo, unlike HomeMedalModel, which
 * wraps one object. Each record has a reason, a time, a sender name and a role, all as Strings.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 勋章发放记录
 */
public class SchoolMedalRecordModel extends BaseModel {

    /**
     * Null until set. An empty list means no records, while null means nothing was stored.
     */
    private List<Medal> datainfo;

    public List<Medal> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<Medal> datainfo) {
        this.datainfo = datainfo;
    }

    public static class Medal {
        private String reason;
        /**
         * addtime is text, so sorting or comparing records by time requires parsing first, and no
         * ordering is applied here.
         */
        private String addtime;
        private String sendname;
        private String role;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getSendname() {
            return sendname;
        }

        public void setSendname(String sendname) {
            this.sendname = sendname;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }
}
