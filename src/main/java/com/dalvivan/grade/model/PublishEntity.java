/*
 * Holds one published notice or homework item. GradeFragment builds one from each element of the
 * publish list's rows array with JsonUtils.fromJson and hands the list to PublishAdapter.
 */
package com.dalvivan.grade.model;

/**
 * 老师发布过的一条通知（作业）
 */
public class PublishEntity {
    private String title;
    private String publishtime;
    /**
     * An int count, unlike the string fields beside it; 0 until set.
     */
    private int receiver;
    /**
     * pic and voice are kept as plain strings; no splitting or parsing happens here.
     */
    private String pic;
    private String voice;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public int getReceiver() {
        return receiver;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
