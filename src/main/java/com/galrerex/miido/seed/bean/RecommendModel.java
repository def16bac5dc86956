/*
 * Response model for recommendations. Its datainfo holds a list of IntentPageByTypeModel items
 * plus a flag and a url for further items.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

import java.util.List;

/**
 * 豆苗详情下的相关推荐
 */
public class RecommendModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * May be null when absent; no default list is created.
         */
        private List<IntentPageByTypeModel> items;
        /**
         * Paired with moreUrl; nothing here checks that moreUrl is set when this flag is true.
         */
        private boolean more;
        private String moreUrl;

        public List<IntentPageByTypeModel> getItems() {
            return items;
        }

        public void setItems(List<IntentPageByTypeModel> items) {
            this.items = items;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public String getMoreUrl() {
            return moreUrl;
        }

        public void setMoreUrl(String moreUrl) {
            this.moreUrl = moreUrl;
        }
    }
}
