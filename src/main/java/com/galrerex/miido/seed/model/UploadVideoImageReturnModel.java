/*
 * Carries what a video upload needs: a DatainfoBean with a video id, an UploadAddressBean naming
 * an endpoint, bucket and file name, and an UploadAuthBean holding an access key id, secret and
 * security token. The address and auth parts are separate objects, so each may be null on its own,
 * and none of their values is checked or built here.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

/**
 * 阿里云视频上传地址与凭证
 */
public class UploadVideoImageReturnModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * The video id is kept apart from the address and auth, so it stays readable even when
         * either of those is null.
         */
        private String videoId;
        private UploadAddressBean uploadAddress;
        private UploadAuthBean uploadAuth;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public UploadAddressBean getUploadAddress() {
            return uploadAddress;
        }

        public void setUploadAddress(UploadAddressBean uploadAddress) {
            this.uploadAddress = uploadAddress;
        }

        public UploadAuthBean getUploadAuth() {
            return uploadAuth;
        }

        public void setUploadAuth(UploadAuthBean uploadAuth) {
            this.uploadAuth = uploadAuth;
        }

        /**
         * endpoint, bucket and fileName together locate the upload target; all three are plain
         * strings with no format check.
         */
        public static class UploadAddressBean {
            private String endpoint;
            private String bucket;
            private String fileName;

            public String getEndpoint() {
                return endpoint;
            }

            public void setEndpoint(String endpoint) {
                this.endpoint = endpoint;
            }

            public String getBucket() {
                return bucket;
            }

            public void setBucket(String bucket) {
                this.bucket = bucket;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }
        }

        /**
         * These three values are kept in plain String fields and returned unchanged to anything
         * that holds this object.
         */
        public static class UploadAuthBean {
            private String accessKeyId;
            private String accessKeySecret;
            /**
             * Each of the three values has its own setter, so a partly filled object is possible,
             * and a caller has to check every field it uses.
             */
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
}
