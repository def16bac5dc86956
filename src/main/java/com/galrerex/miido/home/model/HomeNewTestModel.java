/*
 * Describes one assessment column entry with a name, subheading, image, join count and link. It
 * does not extend BaseModel and has no nested types.
 */
package com.galrerex.miido.home.model;

/**
 * 首页测评栏目
 */
public class HomeNewTestModel {

    private String name;
    private String subhead;
    private String imgUrl;
    /**
     * An int that defaults to 0, so an entry that never received a count reads as zero
     * participants.
     */
    private int joinSum;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getJoinSum() {
        return joinSum;
    }

    public void setJoinSum(int joinSum) {
        this.joinSum = joinSum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
