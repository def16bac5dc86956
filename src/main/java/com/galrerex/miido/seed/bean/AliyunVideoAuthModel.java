/*
 * Response model whose datainfo carries an access key id, a key secret and a security token for
 * Aliyun video playback. Each is a plain string getter and setter pair with no checks.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

/**
 * 阿里云视频播放授权
 */
public class AliyunVideoAuthModel extends BaseModel {

    /**
     * Null unless set; callers read the three values through getDatainfo.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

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
