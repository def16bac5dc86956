/*
 * Holds the result of a finished video upload: a DatainfoBean with the video url and cover url as
 * strings.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

/**
 * 视频上传完成后的地址
 */
public class UploadVideoReturnModel extends BaseModel {

    /**
     * Null until set, so a caller must check it before reading either url.
     */
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String videoUrl;
        /**
         * coverUrl is separate from videoUrl, so one can be null while the other is set.
         */
        private String coverUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
