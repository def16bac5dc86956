/*
 * Carries a page of seedling notices. A wrapper holds a DatainfoBean with a total count and
 * ItemsBean entries, each pairing a NoticeBean with the BeanBean it concerns. NoticeBean holds an
 * id, title, picture, a target time as text, a numeric timestamp and a read state; BeanBean holds
 * only an id and a name. Accessors are direct, so unset fields stay 0 or null.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 我的豆苗公告
 */
public class SeedMyNoticeModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * Set independently of items, so it can differ from items.size(); for example, 40 against
         * 20 loaded items.
         */
        private int totalCount;
        private List<ItemsBean> items;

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

        public static class ItemsBean {
            /**
             * notice and bean are separate references and either may be null, so a caller that
             * shows the bean's name beside the notice has to check both.
             */
            private NoticeBean notice;
            private BeanBean bean;

            public NoticeBean getNotice() {
                return notice;
            }

            public void setNotice(NoticeBean notice) {
                this.notice = notice;
            }

            public BeanBean getBean() {
                return bean;
            }

            public void setBean(BeanBean bean) {
                this.bean = bean;
            }
        }

        public static class NoticeBean {
            private long id;
            private String title;
            private String picture;
            /**
             * targetTime is text while timeStamp is a long; they are stored separately and neither
             * is computed from the other.
             */
            private String targetTime;
            private long timeStamp;
            /** 0 未读，1 已读，2 看过学校公告的已读 */
            private int isRead;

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

            public long getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
            }

            /**
             * An int rather than a boolean because more than two states are stored. An unset field
             * reads 0, the same as an explicitly set 0.
             */
            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }
        }

        /**
         * Keeps only an id and a name, a narrower BeanBean than those in the other seedling
         * models, so it cannot stand in for them.
         */
        public static class BeanBean {
            private long id;
            private String name;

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
        }
    }
}
