/*
 * Immutable value for one video's new like state: the id, whether it is liked and the new count.
 * The fields are set only in the constructor and exposed only through getters.
 */
package com.short_video.net.model;

/**
 * 视频点赞事件（EventBus）：点赞状态和点赞数变化后发出
 */
public class AdmireEvent {

    private String videoId;
    private boolean admire;
    private int admireCount;

    public AdmireEvent(String videoId, boolean admire, int admireCount) {
        this.videoId = videoId;
        this.admire = admire;
        this.admireCount = admireCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isAdmire() {
        return admire;
    }

    public int getAdmireCount() {
        return admireCount;
    }
}
