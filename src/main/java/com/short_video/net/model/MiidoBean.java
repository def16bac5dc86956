package com.short_video.net.model;

/**
 * 视频列表头部按钮
 * The first button's url is a web page, the second one's carries a plant id.
 */
public class MiidoBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
