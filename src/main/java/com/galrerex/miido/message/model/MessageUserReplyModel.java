/*
 * Payload of the reply push: Paras holds the notification text and ParasExt holds one UserReply.
 * UserReplyStore saves that UserReply per user, and MessageUserReplyActivity lists it.
 */
package com.galrerex.miido.message.model;

import com.garrelor.service.PushModel;

/**
 * 回复消息推送（330）：Paras 为通知内容，ParasExt 为存起来的消息
 */
public class MessageUserReplyModel extends PushModel {

    private String Paras;
    private UserReply ParasExt;

    public String getParas() {
        return Paras;
    }

    public void setParas(String paras) {
        this.Paras = paras;
    }

    public UserReply getParasExt() {
        return ParasExt;
    }

    public void setParasExt(UserReply parasExt) {
        this.ParasExt = parasExt;
    }

    /**
     * One reply message. id is the key the store uses to reject duplicates. content is shown as
     * text, or opened as a web page when type is above 0. creationTime is formatted on screen.
     */
    public static class UserReply {
        private long id;
        /** 大于 0 时 content 是网页地址 */
        private int type;
        private String content;
        private long creationTime;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(long creationTime) {
            this.creationTime = creationTime;
        }
    }
}
