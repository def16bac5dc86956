/*
 * Push message carrying a seed state change. It extends PushModel with a raw Paras string, a
 * structured MessageSeedState in ParasExt and a UseNotice flag. MessageSeedState holds the
 * record's id, owner, type, title and content, the seed's name and id, a creation time, an extra
 * id and a read flag.
 */
package com.galrerex.miido.seed.model;

import com.garrelor.service.PushModel;

/**
 * 豆苗状态推送（312）：ParasExt 存入 SeedStateTable
 */
public class PushSeedStateModel extends PushModel {

    /**
     * Field names start with capitals, so a mapper that fills fields by name needs keys spelled
     * the same way. The getters and setters use normal casing.
     */
    private String Paras;
    /**
     * ParasExt is the parsed payload. Paras stays a separate string, and nothing here keeps the
     * two in step.
     */
    private MessageSeedState ParasExt;
    /**
     * Plain flag read through isUseNotice; this class does not act on it.
     */
    private boolean UseNotice;

    public String getParas() {
        return Paras;
    }

    public void setParas(String paras) {
        this.Paras = paras;
    }

    public MessageSeedState getParasExt() {
        return ParasExt;
    }

    public void setParasExt(MessageSeedState parasExt) {
        this.ParasExt = parasExt;
    }

    public boolean isUseNotice() {
        return UseNotice;
    }

    public void setUseNotice(boolean useNotice) {
        this.UseNotice = useNotice;
    }

    public static class MessageSeedState {
        private long id;
        private String userId;
        private int type;
        private String title;
        private String content;
        private String beanName;
        /**
         * Stored as a long; the unit is not stated here.
         */
        private long creationTime;
        private long extId1;
        private long beanId;
        /**
         * Kept as an int, not a boolean, so readers compare it against numbers.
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

        public String getBeanName() {
            return beanName;
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public long getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(long creationTime) {
            this.creationTime = creationTime;
        }

        public long getExtId1() {
            return extId1;
        }

        public void setExtId1(long extId1) {
            this.extId1 = extId1;
        }

        public long getBeanId() {
            return beanId;
        }

        public void setBeanId(long beanId) {
            this.beanId = beanId;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }
    }
}
