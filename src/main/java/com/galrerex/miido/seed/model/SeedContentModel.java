/*
 * Serializable holder for one content item of a seed, so it can travel in Bundles and Intents.
 * type decides how content and remark are read.
 */
package com.galrerex.miido.seed.model;

import java.io.Serializable;

/**
 * 豆苗内容项：type 0 文字、1 图片、2 语音（remark 为时长）、3 视频（remark 为封面）
 */
public class SeedContentModel implements Serializable {

    private int type;
    private String content;
    /**
     * remark's meaning depends on type; for text and picture it has no stated use here.
     */
    private String remark;
    /**
     * width and height are ints that default to 0 when unset.
     */
    private int width;
    private int height;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
