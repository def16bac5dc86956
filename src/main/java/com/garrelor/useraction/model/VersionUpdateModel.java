/*
 * Describes the result of a version check as the datainfo of a BaseModel response. It carries the
 * latest version string, a download url, description text, a must-update marker, a tip flag and a
 * phone number.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

/**
 * 版本检查的返回
 */
public class VersionUpdateModel extends BaseModel {
    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Named Datainfo, the same as the field that holds it; the outer getter returns this nested
     * type.
     */
    public static class Datainfo {
        private String version;
        private String url;
        private String description;
        /**
         * A String rather than a boolean, so callers compare it against the server's text.
         */
        private String ismust;
        /**
         * An int flag, unlike ismust, which is a String.
         */
        private int showtip;
        private String phone;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIsmust() {
            return ismust;
        }

        public void setIsmust(String ismust) {
            this.ismust = ismust;
        }

        public int getShowtip() {
            return showtip;
        }

        public void setShowtip(int showtip) {
            this.showtip = showtip;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
