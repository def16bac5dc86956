/*
 * Plain data holder for a seed card shared into IM, carrying title, content, seed id, water id and
 * image URL with a getter and setter for each. The four-argument constructor is the shortcut for
 * sharing the seed itself.
 */
package com.galrerex.miido.im.model;

/**
 * 分享到 IM 的豆苗卡片（转成 JSON 发送）；waterId 为空时分享的是豆苗本身
 */
public class ShareSeedModel {

    private String title;
    private String content;
    private String seedId;
    private String waterId;
    private String imageUrl;

    /**
     * Leaves every field null; the setters fill them afterwards.
     */
    public ShareSeedModel() {
    }

    public ShareSeedModel(String title, String content, String seedId, String imageUrl) {
        // Delegates with an empty string as waterId, so a card built this way has a non-null
        // waterId, which the class comment takes to mean a share of the seed itself.
        this(title, content, seedId, "", imageUrl);
    }

    public ShareSeedModel(String title, String content, String seedId, String waterId, String imageUrl) {
        this.title = title;
        this.content = content;
        this.seedId = seedId;
        this.waterId = waterId;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSeedId() {
        return seedId;
    }

    public void setSeedId(String seedId) {
        this.seedId = seedId;
    }

    public String getWaterId() {
        return waterId;
    }

    public void setWaterId(String waterId) {
        this.waterId = waterId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
