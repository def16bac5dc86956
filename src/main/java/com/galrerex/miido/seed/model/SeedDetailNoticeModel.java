/*
 * Response wrapper for a page of seed notices. datainfo carries a total count and the items, each
 * with an id, title, picture and target time.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 豆苗公告列表
 */
public class SeedDetailNoticeModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * totalCount is set on its own; this class does not keep it equal to items.size().
         */
        private int totalCount;
        /**
         * Null until set; readers need a null check before iterating.
         */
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

        /**
         * Has the same four fields as SeedDetailPlantModel.DatainfoBean.NoticeBean, but it is a
         * separate type and, unlike that one, not Serializable.
         */
        public static class ItemsBean {
            private long id;
            private String title;
            private String picture;
            /**
             * targetTime is a string, so no date parsing happens here.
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
    }
}
