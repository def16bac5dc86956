/*
 * Response for the home banner requested by HomeApi.requestHomeNotice with code 168. Here datainfo
 * is a single object, not a list.
 */
package com.garrelor.home.model;

import com.config.BaseModel;

/**
 * 首页推荐消息（横幅）
 */
public class SystemMessageDateModel extends BaseModel {
    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    public static class Datainfo {
        /**
         * A plain int with no range check in this class.
         */
        private int recommend;
        /**
         * Kept exactly as received; nothing here validates or parses the link or picture strings.
         */
        private String url;
        private String titlepic;

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitlepic() {
            return titlepic;
        }

        public void setTitlepic(String titlepic) {
            this.titlepic = titlepic;
        }
    }
}
