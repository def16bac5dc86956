/*
 * Wraps an institution's motto, medal count and info link in datainfo, each read through plain
 * accessors.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

/**
 * 孩子所在机构的签名与勋章数
 */
public class HomeMedalModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String motto;
        /**
         * An int, so it is 0 when never set, and a true count of zero cannot be told apart from a
         * missing value.
         */
        private int medalCount;
        /**
         * Stored as given, because the setter does no URL format check.
         */
        private String schoolInfoUrl;

        public String getMotto() {
            return motto;
        }

        public void setMotto(String motto) {
            this.motto = motto;
        }

        public int getMedalCount() {
            return medalCount;
        }

        public void setMedalCount(int medalCount) {
            this.medalCount = medalCount;
        }

        public String getSchoolInfoUrl() {
            return schoolInfoUrl;
        }

        public void setSchoolInfoUrl(String schoolInfoUrl) {
            this.schoolInfoUrl = schoolInfoUrl;
        }
    }
}
