/*
 * Plain data holder for a product or web page card shared into IM: title, content, link URL and
 * image URL, set through the full constructor or the setters.
 */
package com.galrerex.miido.im.model;

/**
 * 分享到 IM 的商品/网页卡片（转成 JSON 发送）
 */
public class ShopShareDetailModel {

    private String title;
    private String content;
    private String url;
    private String imageUrl;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public ShopShareDetailModel() {
    }

    public ShopShareDetailModel(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
