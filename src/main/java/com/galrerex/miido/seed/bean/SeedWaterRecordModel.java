/*
 * Plain data for one watering record. It holds who made it (ownner), the user it was for
 * (waterFor), the seed (bean), a status, a creation time and a day count. It also holds likes,
 * messages and the record's content. Nested classes mirror the nested objects of the response.
 * Only WaterInfoItemsBean is Serializable; the record itself is not. Each kind of content is kept
 * as SeedContentModel: text, voice and video are single values, while pictures is a list.
 */
package com.galrerex.miido.seed.bean;

import com.galrerex.miido.seed.model.SeedContentModel;

import java.io.Serializable;
import java.util.List;

/**
 * 一条浇水记录
 */
public class SeedWaterRecordModel {

    private long id;
    /**
     * The record's author as an OwnnerBean with id, name, photo and type.
     */
    private OwnnerBean ownner;
    /**
     * A WaterForBean carries no type field, unlike OwnnerBean.
     */
    private WaterForBean waterFor;
    /**
     * The watered seed, including its wateringRestriction flags.
     */
    private Bean bean;
    /** 0 普通，其他为记录的状态样式 */
    private int status;
    /**
     * Kept as the string received; no parsing happens here.
     */
    private String creationTime;
    /**
     * Stored as given; this class does not compute it.
     */
    private int continueDay;
    private boolean canShare;
    /**
     * liked, likedCount and likes are separate fields, and nothing in this class keeps the count
     * and the list in step.
     */
    private boolean liked;
    private int likedCount;
    private List<LikesBean> likes;
    /**
     * Likewise messageCount is independent of the size of messages.
     */
    private int messageCount;
    private List<MessagesBean> messages;
    private boolean redFlag;
    /**
     * A numeric code stored alongside the wateringRestriction flags in bean; the two are not
     * linked here.
     */
    private int restrictionType;
    /**
     * May be null, and each of its four parts may also be null on its own.
     */
    private WaterInfoItemsBean waterInfoItems;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public OwnnerBean getOwnner() {
        return ownner;
    }

    public void setOwnner(OwnnerBean ownner) {
        this.ownner = ownner;
    }

    public WaterForBean getWaterFor() {
        return waterFor;
    }

    public void setWaterFor(WaterForBean waterFor) {
        this.waterFor = waterFor;
    }

    public Bean getBean() {
        return bean;
    }

    public void setBean(Bean bean) {
        this.bean = bean;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public int getContinueDay() {
        return continueDay;
    }

    public void setContinueDay(int continueDay) {
        this.continueDay = continueDay;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public List<LikesBean> getLikes() {
        return likes;
    }

    public void setLikes(List<LikesBean> likes) {
        this.likes = likes;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public void setMessages(List<MessagesBean> messages) {
        this.messages = messages;
    }

    public boolean isRedFlag() {
        return redFlag;
    }

    public void setRedFlag(boolean redFlag) {
        this.redFlag = redFlag;
    }

    public int getRestrictionType() {
        return restrictionType;
    }

    public void setRestrictionType(int restrictionType) {
        this.restrictionType = restrictionType;
    }

    public WaterInfoItemsBean getWaterInfoItems() {
        return waterInfoItems;
    }

    public void setWaterInfoItems(WaterInfoItemsBean waterInfoItems) {
        this.waterInfoItems = waterInfoItems;
    }

    /**
     * The record's author; its id is a string, unlike the long record id.
     */
    public static class OwnnerBean {
        private String id;
        private String name;
        private String photo;
        private int type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * The user the watering was for: id, name and photo only.
     */
    public static class WaterForBean {
        private String id;
        private String name;
        private String photo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }

    /**
     * The seed: a long id, a name, a numeric type and the flags that limit what a watering may
     * contain.
     */
    public static class Bean {
        private long id;
        private String name;
        private int type;
        private WateringRestriction wateringRestriction;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public WateringRestriction getWateringRestriction() {
            return wateringRestriction;
        }

        public void setWateringRestriction(WateringRestriction wateringRestriction) {
            this.wateringRestriction = wateringRestriction;
        }

        /**
         * The same five flags as ContentIsSelectModel, but without Serializable or a constructor.
         */
        public static class WateringRestriction {
            private boolean text;
            private boolean picture;
            private boolean audio;
            private boolean video;
            private boolean empty;

            public boolean isText() {
                return text;
            }

            public void setText(boolean text) {
                this.text = text;
            }

            public boolean isPicture() {
                return picture;
            }

            public void setPicture(boolean picture) {
                this.picture = picture;
            }

            public boolean isAudio() {
                return audio;
            }

            public void setAudio(boolean audio) {
                this.audio = audio;
            }

            public boolean isVideo() {
                return video;
            }

            public void setVideo(boolean video) {
                this.video = video;
            }

            public boolean isEmpty() {
                return empty;
            }

            public void setEmpty(boolean empty) {
                this.empty = empty;
            }
        }
    }

    /**
     * A user who liked the record: id, name and type, without a photo.
     */
    public static class LikesBean {
        private String id;
        private String name;
        private int type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * One comment or reply on the record; from is its writer.
     */
    public static class MessagesBean {
        private long id;
        private UserBean from;
        private UserBean to;
        /** 为 true 时是对记录的评论，否则是回复 to */
        private boolean toBase;
        private String content;
        /**
         * Time kept as a raw string.
         */
        private String time;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public UserBean getFrom() {
            return from;
        }

        public void setFrom(UserBean from) {
            this.from = from;
        }

        public UserBean getTo() {
            return to;
        }

        public void setTo(UserBean to) {
            this.to = to;
        }

        public boolean isToBase() {
            return toBase;
        }

        public void setToBase(boolean toBase) {
            this.toBase = toBase;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Same shape as OwnnerBean, used for both ends of a message.
     */
    public static class UserBean {
        private String id;
        private String name;
        private String photo;
        private int type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Serializable, unlike the enclosing record, so the content block can be put in a Bundle by
     * itself; serializing it also requires SeedContentModel to be serializable.
     */
    public static class WaterInfoItemsBean implements Serializable {
        private SeedContentModel text;
        /**
         * The only list part; text, voice and video each hold at most one item.
         */
        private List<SeedContentModel> pictures;
        private SeedContentModel voice;
        private SeedContentModel video;

        public SeedContentModel getText() {
            return text;
        }

        public void setText(SeedContentModel text) {
            this.text = text;
        }

        public List<SeedContentModel> getPictures() {
            return pictures;
        }

        public void setPictures(List<SeedContentModel> pictures) {
            this.pictures = pictures;
        }

        public SeedContentModel getVoice() {
            return voice;
        }

        public void setVoice(SeedContentModel voice) {
            this.voice = voice;
        }

        public SeedContentModel getVideo() {
            return video;
        }

        public void setVideo(SeedContentModel video) {
            this.video = video;
        }
    }
}
