/*
 * Carries, inside datainfo, the name of the guardian who confirmed a notice and the read time as
 * text, next to BaseModel's shared response fields.
 */
package com.garrelor.notice.model;

import com.config.BaseModel;

/**
 * 通知已由哪位监护人确认
 */
public class NoticeReplyParentModel extends BaseModel {
    /**
     * Null until set, so check it before reading the name or the time.
     */
    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    public static class Datainfo {
        private String friendShipName;
        private String readTime;

        public String getFriendShipName() {
            return friendShipName;
        }

        public void setFriendShipName(String friendShipName) {
            this.friendShipName = friendShipName;
        }

        public String getReadTime() {
            return readTime;
        }

        public void setReadTime(String readTime) {
            this.readTime = readTime;
        }
    }
}
