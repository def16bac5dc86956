/*
 * Holds share content: a DatainfoBean with a title, body text and url, all plain strings reached
 * through the wrapper's datainfo.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

/**
 * 分享内容
 */
public class SeedShareModel extends BaseModel {

    /**
     * Null until set, so a caller must check it before reading the title, content or url.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String title;
        private String content;
        /**
         * Stored as given, with no format check.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
