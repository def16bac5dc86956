/*
 * Describes one recommended entry: an id, a title, a cover image, a jumpType code and the content
 * it points to. Being Serializable, a whole entry can be stored in a Bundle or an Intent.
 */
package com.galrerex.miido.seed.bean;

import java.io.Serializable;

/**
 * 推荐项：按 jumpType 打开页面，content 为网址或 id
 */
public class IntentPageByTypeModel implements Serializable {

    private long id;
    private String title;
    private String cover;
    /**
     * Only stored here; whatever code opens the entry decides what each value means.
     */
    private int jumpType;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
