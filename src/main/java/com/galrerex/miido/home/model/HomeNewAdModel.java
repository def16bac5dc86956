/*
 * Holds carousel ads under datainfo, which in turn holds the items list; each item pairs a cover
 * image with a jump type and the values used for that jump. Reaching an item takes two calls,
 * getDatainfo().getItems(), and either level can be null.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 轮播广告
 */
public class HomeNewAdModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * jumpType defaults to 0, the web-page case, when never set. Values past 8 are stored
         * unchecked.
         */
        public static class ItemsBean {
            /**
             * relId is an int and content a String, and both are kept for every item whatever its
             * jumpType.
             */
            private int relId;
            private String cover;
            /** 0 网页，1 豆苗，2 商城，3 问答，4 豆象听，5 设备，6 短视频，7 种豆，8 社团 */
            private int jumpType;
            private String content;
            /**
             * preContent is separate from content. Its accessors come first in the class, which
             * has no effect on behavior.
             */
            private String preContent;

            public String getPreContent() {
                return preContent;
            }

            public void setPreContent(String preContent) {
                this.preContent = preContent;
            }

            public int getRelId() {
                return relId;
            }

            public void setRelId(int relId) {
                this.relId = relId;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public int getJumpType() {
                return jumpType;
            }

            public void setJumpType(int jumpType) {
                this.jumpType = jumpType;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
