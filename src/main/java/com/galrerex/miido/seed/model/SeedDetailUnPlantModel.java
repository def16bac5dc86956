/*
 * Nested holder for the detail of a seed, wrapped under BaseModel: the outer class keeps one
 * DatainfoBean, which carries the seed's own settings and counters in BeanBean, a status code,
 * content items, a notice and a list of watering records. BeanBean in turn nests the creator in
 * CreatorBean and a set of five content-type switches in WateringRestriction. Every level is plain
 * fields with getters and setters, so nothing is computed, copied or validated. A reader must
 * null-check each level (datainfo, bean, creator, wateringRestriction) before walking down.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;

import java.util.List;

public class SeedDetailUnPlantModel extends BaseModel {


    /**
     * Null until setDatainfo runs, so getDatainfo().getBean() throws NullPointerException on a
     * model that was never filled.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Groups what belongs to one seed detail; fields default to 0 or null, so an empty instance
     * reports status 0 and null lists rather than empty ones.
     */
    public static class DatainfoBean {

        private BeanBean bean;
        /**
         * An int code with no values defined in this class; 0 is also the default, so an unset
         * status cannot be told apart from a status of 0.
         */
        private int status;
        private List<SeedContentModel> contentItems;
        /**
         * Borrows the nested NoticeBean type from SeedDetailPlantModel, so any change to that
         * class's nested structure also changes what this field can hold.
         */
        private SeedDetailPlantModel.DatainfoBean.NoticeBean notice;
        /**
         * Records use SeedWaterRecordModel from the bean package; the getter returns this same
         * list, so callers that modify it alter the model.
         */
        private List<SeedWaterRecordModel> wateringRecords;

        public BeanBean getBean() {
            return bean;
        }

        public void setBean(BeanBean bean) {
            this.bean = bean;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<SeedContentModel> getContentItems() {
            return contentItems;
        }

        public void setContentItems(List<SeedContentModel> contentItems) {
            this.contentItems = contentItems;
        }

        public SeedDetailPlantModel.DatainfoBean.NoticeBean getNotice() {
            return notice;
        }

        public void setNotice(SeedDetailPlantModel.DatainfoBean.NoticeBean notice) {
            this.notice = notice;
        }

        public List<SeedWaterRecordModel> getWateringRecords() {
            return wateringRecords;
        }

        public void setWateringRecords(List<SeedWaterRecordModel> wateringRecords) {
            this.wateringRecords = wateringRecords;
        }

        /**
         * Carries the same settings as CreateSeedModel (dates, name, picture, plant limits,
         * restriction type, tag, type, resultLimit) plus counters such as totalPlant, totalWater
         * and restWaterCount. Its wateringRestriction is the nested WateringRestriction rather
         * than ContentIsSelectModel.
         */
        public static class BeanBean {


            private boolean acceptVideo;
            /**
             * The dates and creationTime are unparsed Strings, so any ordering or range check has
             * to be done by the caller.
             */
            private String beginDate;
            private boolean canShare;
            private String creationTime;
            private CreatorBean creator;
            private String endDate;
            /**
             * As in CreateSeedModel, hasPlantLimit and maxPlant are stored separately, and nothing
             * here checks one against the other.
             */
            private boolean hasPlantLimit;
            /**
             * A long here, while CreatorBean.id is a String, so the two ids cannot be compared
             * without a conversion.
             */
            private long id;
            private int maxPlant;
            private String name;
            private String picture;
            /**
             * A plain counter set from outside; no method here decrements it or compares it with
             * totalWater.
             */
            private int restWaterCount;
            private int restrictionType;
            private int totalPlant;
            private int totalWater;
            private int visibleLevel;
            private int type;
            private int resultLimit;

            private WateringRestriction wateringRestriction;

            public String getBeginDate() {
                return beginDate;
            }

            public void setBeginDate(String beginDate) {
                this.beginDate = beginDate;
            }

            public String getCreationTime() {
                return creationTime;
            }

            public void setCreationTime(String creationTime) {
                this.creationTime = creationTime;
            }

            public CreatorBean getCreator() {
                return creator;
            }

            public void setCreator(CreatorBean creator) {
                this.creator = creator;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public boolean isHasPlantLimit() {
                return hasPlantLimit;
            }

            public void setHasPlantLimit(boolean hasPlantLimit) {
                this.hasPlantLimit = hasPlantLimit;
            }

            public boolean isCanShare() {
                return canShare;
            }

            public void setCanShare(boolean canShare) {
                this.canShare = canShare;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            /**
             * Declared between accessors but behaves like any other field of BeanBean and defaults
             * to null.
             */
            private String tag;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public int getRestWaterCount() {
                return restWaterCount;
            }

            public void setRestWaterCount(int restWaterCount) {
                this.restWaterCount = restWaterCount;
            }

            public int getMaxPlant() {
                return maxPlant;
            }

            public void setMaxPlant(int maxPlant) {
                this.maxPlant = maxPlant;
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

            public int getRestrictionType() {
                return restrictionType;
            }

            public void setRestrictionType(int restrictionType) {
                this.restrictionType = restrictionType;
            }


            public int getTotalPlant() {
                return totalPlant;
            }

            public void setTotalPlant(int totalPlant) {
                this.totalPlant = totalPlant;
            }

            public int getTotalWater() {
                return totalWater;
            }

            public void setTotalWater(int totalWater) {
                this.totalWater = totalWater;
            }

            public int getVisibleLevel() {
                return visibleLevel;
            }

            public void setVisibleLevel(int visibleLevel) {
                this.visibleLevel = visibleLevel;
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

            public boolean isAcceptVideo() {
                return acceptVideo;
            }

            public void setAcceptVideo(boolean acceptVideo) {
                this.acceptVideo = acceptVideo;
            }

            public int getResultLimit() {
                return resultLimit;
            }

            public void setResultLimit(int resultLimit) {
                this.resultLimit = resultLimit;
            }

            /**
             * Five independent booleans, all false by default; nothing enforces that at least one
             * is set or that empty excludes the others.
             */
            public static class WateringRestriction {
                private boolean audio;
                private boolean empty;
                private boolean picture;
                private boolean text;
                private boolean video;

                public boolean isAudio() {
                    return audio;
                }

                public void setAudio(boolean audio) {
                    this.audio = audio;
                }

                /**
                 * Reads the stored empty flag; it is not a collection check and does not look at
                 * the other four switches.
                 */
                public boolean isEmpty() {
                    return empty;
                }

                public void setEmpty(boolean empty) {
                    this.empty = empty;
                }

                public boolean isPicture() {
                    return picture;
                }

                public void setPicture(boolean picture) {
                    this.picture = picture;
                }

                public boolean isText() {
                    return text;
                }

                public void setText(boolean text) {
                    this.text = text;
                }

                public boolean isVideo() {
                    return video;
                }

                public void setVideo(boolean video) {
                    this.video = video;
                }
            }

            /**
             * Holds the creator's id, name, photo and an int type, each set on its own and null or
             * 0 until set.
             */
            public static class CreatorBean {


                private String id;
                private String name;
                private String photo;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                /**
                 * Declared after its accessors, which Java allows because field order inside a
                 * class does not affect its methods; it defaults to 0.
                 */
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
            }
        }
    }
}
