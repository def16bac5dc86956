/*
 * Response wrapper for the plant detail data. datainfo gathers the seed, a plant record, a notice,
 * a watering calendar block and the list of watering records. Nested static classes mirror that
 * shape, one per block, with WateringRestriction under the seed and PlantForUserBean under the
 * plant record. Each class only holds values through getters and setters; nothing derives one
 * field from another or checks values, so every rule about them lives with the callers. NoticeBean
 * is the only nested class that is Serializable.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;

import java.io.Serializable;
import java.util.List;

/**
 * 种植详情
 */
public class SeedDetailPlantModel extends BaseModel {

    /**
     * Single object, null until set; every block below hangs off it.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Each block is a separate reference that stays null until set. Nothing here fills defaults,
     * so readers must check each one.
     */
    public static class DatainfoBean {
        private BeanBean bean;
        private PlantRecordBean plantRecord;
        private NoticeBean notice;
        private MyWateringRecordsBean myWateringRecords;
        /**
         * The element type comes from the seed.bean package, not this model package, unlike
         * MySeedWaterRecordModel used below.
         */
        private List<SeedWaterRecordModel> wateringRecords;

        public BeanBean getBean() {
            return bean;
        }

        public void setBean(BeanBean bean) {
            this.bean = bean;
        }

        public PlantRecordBean getPlantRecord() {
            return plantRecord;
        }

        public void setPlantRecord(PlantRecordBean plantRecord) {
            this.plantRecord = plantRecord;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public void setNotice(NoticeBean notice) {
            this.notice = notice;
        }

        public MyWateringRecordsBean getMyWateringRecords() {
            return myWateringRecords;
        }

        public void setMyWateringRecords(MyWateringRecordsBean myWateringRecords) {
            this.myWateringRecords = myWateringRecords;
        }

        /**
         * Returns the stored list reference; changes made through it alter this bean.
         */
        public List<SeedWaterRecordModel> getWateringRecords() {
            return wateringRecords;
        }

        public void setWateringRecords(List<SeedWaterRecordModel> wateringRecords) {
            this.wateringRecords = wateringRecords;
        }

        /**
         * Seed description: identity, picture, type, status text with a numeric sub-status,
         * progress flags, start date and watering rules.
         */
        public static class BeanBean {
            private long id;
            private String name;
            private String picture;
            /**
             * type is an int code; its values are not defined in this class.
             */
            private int type;
            /** 状态文字 */
            private String status;
            /**
             * stageSubStatus is an int held beside the status text; the two are not linked here.
             */
            private int stageSubStatus;
            /**
             * started and finished are independent booleans, so all four combinations can be
             * stored.
             */
            private boolean started;
            private boolean finished;
            private boolean canShare;
            /**
             * beginDate is a long with no unit given in this bean, unlike
             * MyWateringRecordsBean.beginDate, which is marked as milliseconds.
             */
            private long beginDate;
            /**
             * restrictionType is an int code kept apart from the wateringRestriction object;
             * neither is computed from the other.
             */
            private int restrictionType;
            /**
             * acceptVideo is a separate flag from wateringRestriction.video, and this class does
             * not reconcile them.
             */
            private boolean acceptVideo;
            /**
             * Null until set; callers that read the five content flags need to check it first.
             */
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

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getStageSubStatus() {
                return stageSubStatus;
            }

            public void setStageSubStatus(int stageSubStatus) {
                this.stageSubStatus = stageSubStatus;
            }

            public boolean isStarted() {
                return started;
            }

            public void setStarted(boolean started) {
                this.started = started;
            }

            public boolean isFinished() {
                return finished;
            }

            public void setFinished(boolean finished) {
                this.finished = finished;
            }

            public boolean isCanShare() {
                return canShare;
            }

            public void setCanShare(boolean canShare) {
                this.canShare = canShare;
            }

            public long getBeginDate() {
                return beginDate;
            }

            public void setBeginDate(long beginDate) {
                this.beginDate = beginDate;
            }

            public int getRestrictionType() {
                return restrictionType;
            }

            public void setRestrictionType(int restrictionType) {
                this.restrictionType = restrictionType;
            }

            public boolean isAcceptVideo() {
                return acceptVideo;
            }

            public void setAcceptVideo(boolean acceptVideo) {
                this.acceptVideo = acceptVideo;
            }

            public WateringRestriction getWateringRestriction() {
                return wateringRestriction;
            }

            public void setWateringRestriction(WateringRestriction wateringRestriction) {
                this.wateringRestriction = wateringRestriction;
            }
        }

        /**
         * Five content flags in the same order as the boxes in ContentSelectDialog and the
         * arguments of its ContentIsSelectModel: text, picture, audio, video, empty.
         */
        public static class WateringRestriction {
            private boolean text;
            private boolean picture;
            private boolean audio;
            private boolean video;
            /**
             * empty is held like the other four flags; this class does not restrict it to any seed
             * type.
             */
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

            /**
             * isEmpty reads the empty flag; it does not report whether the object holds no data.
             */
            public boolean isEmpty() {
                return empty;
            }

            public void setEmpty(boolean empty) {
                this.empty = empty;
            }
        }

        /**
         * Plant record: id, level, water totals, active score, whether watering is allowed, and
         * the person the plant is for.
         */
        public static class PlantRecordBean {
            private long id;
            private int level;
            /**
             * totalWater and restWaterCount are separate ints; nothing here keeps the rest within
             * the total or above zero.
             */
            private int totalWater;
            private int restWaterCount;
            private int activeScore;
            /**
             * canWater is a stored flag, not derived from restWaterCount.
             */
            private boolean canWater;
            /**
             * Person the plant is for; null until set.
             */
            private PlantForUserBean plantForUser;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getTotalWater() {
                return totalWater;
            }

            public void setTotalWater(int totalWater) {
                this.totalWater = totalWater;
            }

            public int getRestWaterCount() {
                return restWaterCount;
            }

            public void setRestWaterCount(int restWaterCount) {
                this.restWaterCount = restWaterCount;
            }

            public int getActiveScore() {
                return activeScore;
            }

            public void setActiveScore(int activeScore) {
                this.activeScore = activeScore;
            }

            public boolean isCanWater() {
                return canWater;
            }

            public void setCanWater(boolean canWater) {
                this.canWater = canWater;
            }

            public PlantForUserBean getPlantForUser() {
                return plantForUser;
            }

            public void setPlantForUser(PlantForUserBean plantForUser) {
                this.plantForUser = plantForUser;
            }
        }

        /**
         * The id is a String, like the ids in PlantChooseObjectModel and PlantUserModel.UserBean.
         */
        public static class PlantForUserBean {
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
         * The only Serializable nested class here, so a NoticeBean can be put into a Bundle or
         * Intent on its own.
         */
        public static class NoticeBean implements Serializable {
            private long id;
            private String title;
            private String picture;
            /**
             * targetTime is a string; no parsing happens here.
             */
            private String targetTime;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getTargetTime() {
                return targetTime;
            }

            public void setTargetTime(String targetTime) {
                this.targetTime = targetTime;
            }
        }

        /**
         * Watering calendar block: a date range as longs, a repair flag, a serve date and the list
         * of watered days.
         */
        public static class MyWateringRecordsBean {
            /** 毫秒 */
            private long beginDate;
            /**
             * endDate has no unit comment of its own; only beginDate is marked as milliseconds.
             */
            private long endDate;
            /**
             * repair is a plain flag, stored as received.
             */
            private boolean repair;
            /**
             * serveDate is another long beside the range; this class does not compare it with
             * beginDate or endDate.
             */
            private long serveDate;
            /**
             * Days come as MySeedWaterRecordModel date strings while the range bounds are longs,
             * so the caller must convert before matching a day to the range.
             */
            private List<MySeedWaterRecordModel> wateringDate;

            public long getBeginDate() {
                return beginDate;
            }

            public void setBeginDate(long beginDate) {
                this.beginDate = beginDate;
            }

            public long getEndDate() {
                return endDate;
            }

            public void setEndDate(long endDate) {
                this.endDate = endDate;
            }

            public boolean isRepair() {
                return repair;
            }

            public void setRepair(boolean repair) {
                this.repair = repair;
            }

            public long getServeDate() {
                return serveDate;
            }

            public void setServeDate(long serveDate) {
                this.serveDate = serveDate;
            }

            public List<MySeedWaterRecordModel> getWateringDate() {
                return wateringDate;
            }

            public void setWateringDate(List<MySeedWaterRecordModel> wateringDate) {
                this.wateringDate = wateringDate;
            }
        }
    }
}
