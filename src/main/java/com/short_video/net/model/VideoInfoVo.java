/*
 * One video list item with plain getters and setters, made Parcelable so whole lists can travel as
 * an intent extra. writeToParcel and the Parcel constructor must keep the same field order;
 * CREATOR rebuilds items and arrays on the receiving side.
 */
package com.short_video.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 短视频信息（视频列表的一项）
 * Parcelable, because the video lists are passed to VideoListActivity as an intent extra.
 */
public class VideoInfoVo implements Parcelable {

    private String videoId;     // 视频 ID
    private String title;       // 视频标题
    private String coverUrl;    // 封面地址
    private String videoUrl;    // 播放地址
    private boolean iLike;      // 当前用户是否已点赞
    private int likeCount;      // 点赞数

    public VideoInfoVo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, one byte, one int. Adding a
     * field means adding it at the same place in both methods, or later fields are read from the
     * wrong bytes.
     */
    protected VideoInfoVo(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        coverUrl = in.readString();
        videoUrl = in.readString();
        // The boolean travels as a byte: 1 for liked, 0 otherwise, and any non-zero byte reads
        // back as true.
        iLike = in.readByte() != 0;
        likeCount = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR; getParcelableArrayListExtra uses it to rebuild each
     * VideoInfoVo.
     */
    public static final Creator<VideoInfoVo> CREATOR = new Creator<VideoInfoVo>() {
        @Override
        public VideoInfoVo createFromParcel(Parcel in) {
            return new VideoInfoVo(in);
        }

        @Override
        public VideoInfoVo[] newArray(int size) {
            return new VideoInfoVo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(videoUrl);
        dest.writeByte((byte) (iLike ? 1 : 0));
        dest.writeInt(likeCount);
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isiLike() {
        return iLike;
    }

    public void setiLike(boolean iLike) {
        this.iLike = iLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
