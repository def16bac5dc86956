/*
 * Groups seedlings for a home screen. The top level holds a list of DatainfoBean groups, each with
 * a type, a name and its PlantBeansBean entries. Each entry pairs a BeanBean, which describes the
 * seedling, with a PlantRecordBean for the planting, plus star and watered-today flags and a
 * watering count. A PlantRecordBean may point further to a PlantForUserBean. All members are plain
 * fields behind direct getters and setters, so nested objects and lists stay null until they are
 * set.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 豆苗首页：按类型分组的豆苗
 */
public class SeedHomeListModel extends BaseModel {

    /**
     * Here datainfo is a list of groups rather than a single object, as it is in several sibling
     * models; it is null until set.
     */
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * One group. This class only stores the type value and attaches no meaning to any value, so
     * callers decide how each group is treated.
     */
    public static class DatainfoBean {
        /** 0 为我种的豆苗 */
        private int type;
        private String name;
        /**
         * Returned without copying, so adding or removing entries through the getter changes this
         * group.
         */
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

        public List<PlantBeansBean> getPlantBeans() {
            return plantBeans;
        }

        public void setPlantBeans(List<PlantBeansBean> plantBeans) {
            this.plantBeans = plantBeans;
        }

        public static class PlantBeansBean {
            /**
             * bean and plantRecord are separate references, so either may be null independently;
             * code that reads both has to check each one.
             */
            private BeanBean bean;
            private PlantRecordBean plantRecord;
            private boolean star;
            private boolean todayWatered;
            /**
             * Called wateringCount here but wateredCount in SeedMyHomeModel, so code shared
             * between the two models cannot use one accessor name for both.
             */
            private int wateringCount;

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

            public int getWateringCount() {
                return wateringCount;
            }

            public void setWateringCount(int wateringCount) {
                this.wateringCount = wateringCount;
            }
        }

        /**
         * started and finished are independent booleans, so all four combinations can be stored;
         * this class does not link one to the other.
         */
        public static class BeanBean {
            private long id;
            private String name;
            private String cover;
            /** 没有 cover 时 0-3 选一张内置图 */
            private String picture;
            private boolean started;
            private boolean finished;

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

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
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
        }

        /**
         * Holds a planting record: its own long id, an int level that reads 0 when never set, and
         * an optional reference to the user it belongs to.
         */
        public static class PlantRecordBean {
            private long id;
            private int level;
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

            public PlantForUserBean getPlantForUser() {
                return plantForUser;
            }

            public void setPlantForUser(PlantForUserBean plantForUser) {
                this.plantForUser = plantForUser;
            }
        }

        public static class PlantForUserBean {
            /**
             * This id is a String, while the other ids in this file are long, so it cannot be
             * compared with them without conversion.
             */
            private String id;
            private String name;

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
        }
    }
}
