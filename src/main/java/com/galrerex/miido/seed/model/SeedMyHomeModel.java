/*
 * Describes a user's seedling overview. A wrapper holds one DatainfoBean with three summary counts
 * and a list of UserBeansBean groups. Each group carries a type, a name, a plant count and
 * PlantBeansBean entries. Each entry links a BeanBean, which may name a CreatorBean, with a
 * PlantRecordBean and its own watering state. Counts at every level are stored separately from the
 * lists, and every accessor reads or writes one field directly, so values stay at Java defaults
 * (0, false or null) until set.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 我的豆苗
 */
public class SeedMyHomeModel extends BaseModel {

    /**
     * Null until setDatainfo runs, so the counts and groups cannot be reached before then.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * The three counts are independent ints and none is computed from userBeans; each reads 0
         * until set.
         */
        private int beansCount;
        private int beanResultsCount;
        private int collectedBeansCount;
        /**
         * The list reference is handed out and stored as is, with no defensive copy.
         */
        private List<UserBeansBean> userBeans;

        public int getBeansCount() {
            return beansCount;
        }

        public void setBeansCount(int beansCount) {
            this.beansCount = beansCount;
        }

        public int getBeanResultsCount() {
            return beanResultsCount;
        }

        public void setBeanResultsCount(int beanResultsCount) {
            this.beanResultsCount = beanResultsCount;
        }

        public int getCollectedBeansCount() {
            return collectedBeansCount;
        }

        public void setCollectedBeansCount(int collectedBeansCount) {
            this.collectedBeansCount = collectedBeansCount;
        }

        public List<UserBeansBean> getUserBeans() {
            return userBeans;
        }

        public void setUserBeans(List<UserBeansBean> userBeans) {
            this.userBeans = userBeans;
        }

        public static class UserBeansBean {
            private int type;
            private String name;
            /**
             * Stored apart from plantBeans, so plantCount need not match plantBeans.size(); a
             * group can report 5 while its list holds 2.
             */
            private int plantCount;
            private List<PlantBeansBean> plantBeans;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getPlantCount() {
                return plantCount;
            }

            public void setPlantCount(int plantCount) {
                this.plantCount = plantCount;
            }

            public List<PlantBeansBean> getPlantBeans() {
                return plantBeans;
            }

            public void setPlantBeans(List<PlantBeansBean> plantBeans) {
                this.plantBeans = plantBeans;
            }

            public static class PlantBeansBean {
                /**
                 * Either reference may be null on its own, so calls such as bean.getName() or
                 * plantRecord.getLevel() need a check on each.
                 */
                private BeanBean bean;
                private PlantRecordBean plantRecord;
                private boolean star;
                private boolean todayWatered;
                /**
                 * Named wateredCount here but wateringCount in SeedHomeListModel, so the two entry
                 * classes cannot share accessor calls.
                 */
                private int wateredCount;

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

                public boolean isStar() {
                    return star;
                }

                public void setStar(boolean star) {
                    this.star = star;
                }

                public boolean isTodayWatered() {
                    return todayWatered;
                }

                public void setTodayWatered(boolean todayWatered) {
                    this.todayWatered = todayWatered;
                }

                public int getWateredCount() {
                    return wateredCount;
                }

                public void setWateredCount(int wateredCount) {
                    this.wateredCount = wateredCount;
                }
            }

            public static class BeanBean {
                private long id;
                private String name;
                private String picture;
                /** 秒 */
                private String creationTime;
                /**
                 * status is free text stored beside the started and finished booleans, and this
                 * class derives none of them from the others.
                 */
                private String status;
                private boolean started;
                private boolean finished;
                /**
                 * May be null. The creator's own type field is separate from the group type in
                 * UserBeansBean.
                 */
                private CreatorBean creator;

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

                /**
                 * Returns the raw text. To use it with System.currentTimeMillis, which counts
                 * milliseconds, parse it and multiply by 1000, so "60" becomes 60000.
                 */
                public String getCreationTime() {
                    return creationTime;
                }

                public void setCreationTime(String creationTime) {
                    this.creationTime = creationTime;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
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

                public CreatorBean getCreator() {
                    return creator;
                }

                public void setCreator(CreatorBean creator) {
                    this.creator = creator;
                }
            }

            public static class CreatorBean {
                private String name;
                private int type;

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
             * Unlike the record in SeedHomeListModel, this one has hasResult and no user link, so
             * the two record classes cannot stand in for each other.
             */
            public static class PlantRecordBean {
                private long id;
                private int level;
                private boolean hasResult;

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

                /**
                 * The flag is named hasResult, so the boolean getter convention yields the name
                 * isHasResult.
                 */
                public boolean isHasResult() {
                    return hasResult;
                }

                public void setHasResult(boolean hasResult) {
                    this.hasResult = hasResult;
                }
            }
        }
    }
}
