/*
 * Holds five flags for which content kinds may be sent, matching the fields of
 * SeedWaterRecordModel.Bean.WateringRestriction. Being Serializable, it can travel in a Bundle or
 * an Intent extra.
 */
package com.galrerex.miido.seed.bean;

import java.io.Serializable;

/**
 * 浇水允许的内容：文字、图片、语音、视频，以及可以什么都不传
 */
public class ContentIsSelectModel implements Serializable {

    private boolean text;
    private boolean picture;
    private boolean audio;
    private boolean video;
    private boolean empty;

    /**
     * Leaves every flag false.
     */
    public ContentIsSelectModel() {
    }

    /**
     * Arguments follow field order: text, picture, audio, video, empty.
     */
    public ContentIsSelectModel(boolean text, boolean picture, boolean audio, boolean video, boolean empty) {
        this.text = text;
        this.picture = picture;
        this.audio = audio;
        this.video = video;
        this.empty = empty;
    }

    public boolean isText() {
        return text;
    }

    public void setText(boolean text) {
        this.text = text;
    }

    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
