/*
 * Response model for recommend request 306: BaseModel provides the code and message, and datainfo
 * holds the header buttons and this page's videos.
 */
package com.short_video.net.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 精选视频分页（请求 306）
 */
public class MiidoVideoModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * VideoListActivity treats a null datainfo or an empty videos list as the end of the recommend
     * pages.
     */
    public static class DatainfoBean {

        private List<MiidoBean> btn;        // 列表头部按钮
        private List<VideoInfoVo> videos;   // 本页视频

        public List<MiidoBean> getBtn() {
            return btn;
        }

        public void setBtn(List<MiidoBean> btn) {
            this.btn = btn;
        }

        public List<VideoInfoVo> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoInfoVo> videos) {
            this.videos = videos;
        }
    }
}
