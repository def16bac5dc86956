/*
 * Push message for a watering state change, built like PushSeedStateModel. On top of PushModel it
 * carries a raw Paras string, a structured MessageWaterState in ParasExt and a UseNotice flag.
 * MessageWaterState describes one event between a sender (the from fields) and a receiver (the to
 * fields). beanId ties the event to a seed and wateringId ties it to a watering.
 */
package com.galrerex.miido.seed.model;

import com.garrelor.service.PushModel;

/**
 * 浇水状态推送（311）：ParasExt 存入 WaterStateTable
 */
public class PushWaterStateModel extends PushModel {

    /**
     * Capitalized field names; any by-name mapping must use these exact spellings.
     */
    private String Paras;
    /**
     * Parsed payload kept beside the raw Paras string; neither is derived from the other here.
     */
    private MessageWaterState ParasExt;
    private boolean UseNotice;

    public String getParas() {
        return Paras;
    }

    public void setParas(String paras) {
        this.Paras = paras;
    }

    public MessageWaterState getParasExt() {
        return ParasExt;
    }

    public void setParasExt(MessageWaterState parasExt) {
        this.ParasExt = parasExt;
    }

    public boolean isUseNotice() {
        return UseNotice;
    }

    public void setUseNotice(boolean useNotice) {
        this.UseNotice = useNotice;
    }

    /**
     * Plain holder with no checks, so nulls and zeros pass through as received.
     */
    public static class MessageWaterState {
        private long id;
        private String userId;
        private int type;
        /**
         * Sender's name, photo and text. fromUserType is an int code whose values are not defined
         * here.
         */
        private String fromUserName;
        private String fromUserPhoto;
        private String fromContent;
        private int fromUserType;
        /**
         * Creation time as a long; its unit is not given in this class.
         */
        private long creationTime;
        private String beanName;
        /**
         * Receiver's id, name and text; they stay null unless set.
         */
        private String toUserId;
        private String toUserName;
        private String toContent;
        /**
         * beanId and wateringId are separate longs, so one event can name both the seed and the
         * watering it belongs to.
         */
        private long beanId;
        private long wateringId;
        /**
         * Read state as an int, mirroring MessageSeedState.isRead.
         */
        private int isRead;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public void setFromUserName(String fromUserName) {
            this.fromUserName = fromUserName;
        }

        public String getFromUserPhoto() {
            return fromUserPhoto;
        }

        public void setFromUserPhoto(String fromUserPhoto) {
            this.fromUserPhoto = fromUserPhoto;
        }

        public String getFromContent() {
            return fromContent;
        }

        public void setFromContent(String fromContent) {
            this.fromContent = fromContent;
        }

        public int getFromUserType() {
            return fromUserType;
        }

        public void setFromUserType(int fromUserType) {
            this.fromUserType = fromUserType;
        }

        public long getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(long creationTime) {
            this.creationTime = creationTime;
        }

        public String getBeanName() {
            return beanName;
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public String getToUserId() {
            return toUserId;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        public String getToUserName() {
            return toUserName;
        }

        public void setToUserName(String toUserName) {
            this.toUserName = toUserName;
        }

        public String getToContent() {
            return toContent;
        }

        public void setToContent(String toContent) {
            this.toContent = toContent;
        }

        public long getBeanId() {
            return beanId;
        }

        public void setBeanId(long beanId) {
            this.beanId = beanId;
        }

        public long getWateringId() {
            return wateringId;
        }

        public void setWateringId(long wateringId) {
            this.wateringId = wateringId;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }
    }
}
