/*
 * Payload of the system message push: Paras holds the notification text and ParasExt holds one
 * SystemMessage, which SystemMessageStore saves for the current user.
 */
package com.galrerex.miido.message.model;

import com.garrelor.service.PushModel;

/**
 * 系统消息推送（400）：Paras 为通知内容，ParasExt 为存起来的消息
 */
public class SystemMessageModel extends PushModel {

    private String Paras;
    private SystemMessage ParasExt;

    public String getParas() {
        return Paras;
    }

    public void setParas(String paras) {
        this.Paras = paras;
    }

    public SystemMessage getParasExt() {
        return ParasExt;
    }

    public void setParasExt(SystemMessage parasExt) {
        this.ParasExt = parasExt;
    }

    /**
     * One system message with its own title. id is the only field SystemMessageStore compares when
     * deciding whether the message is already saved, so two messages with the same id but
     * different text count as one.
     */
    public static class SystemMessage {
        private long id;
        /** 1 = content 是网页地址 */
        private int type;
        private String title;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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
