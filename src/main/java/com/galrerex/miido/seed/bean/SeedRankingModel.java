/*
 * Response model for a watering ranking. Its datainfo holds the seed the ranking belongs to, a
 * total count and the ranked items. Each item pairs a rank and a watering count with two UserBean
 * entries, user and creator. All nested types are plain accessor classes with no checks.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

import java.util.List;

/**
 * 豆苗浇水排行
 */
public class SeedRankingModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Describes the ranked seed: a numeric id, a name and a type.
         */
        private Bean bean;
        /**
         * Stored apart from items; nothing here ties it to items.size().
         */
        private int totalCount;
        private List<ItemsBean> items;

        public Bean getBean() {
            return bean;
        }

        public void setBean(Bean bean) {
            this.bean = bean;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class Bean {
            /**
             * A long here, while user ids in UserBean are strings.
             */
            private long id;
            private String name;
            private int type;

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
        }

        public static class ItemsBean {
            /**
             * Stored as received; it is not derived from the item's place in the list.
             */
            private int rank;
            private int wateringCount;
            private UserBean user;
            /**
             * Uses the same UserBean shape as user, so both can be shown the same way.
             */
            private UserBean creator;

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public int getWateringCount() {
                return wateringCount;
            }

            public void setWateringCount(int wateringCount) {
                this.wateringCount = wateringCount;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public UserBean getCreator() {
                return creator;
            }

            public void setCreator(UserBean creator) {
                this.creator = creator;
            }
        }

        public static class UserBean {
            /**
             * Kept as a string, unlike the numeric seed id in Bean.
             */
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
    }
}
