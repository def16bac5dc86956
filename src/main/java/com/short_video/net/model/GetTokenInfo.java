/*
 * Response model for request 315: code and message come from BaseModel, and datainfo carries the
 * STS temporary credential.
 */
package com.short_video.net.model;

import com.config.BaseModel;

/**
 * 播放凭证（请求 315）：阿里云 STS 临时凭证
 */
public class GetTokenInfo extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * The three strings are read and written only through their getters and setters; any of them
     * stays null if the response omits it.
     */
    public static class DatainfoBean {

        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }
    }
}
