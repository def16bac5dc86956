/*
 * Plain data holder with no logic. id, name, cover and picture are stored as given, so choosing
 * between cover and picture is left to the reader.
 */
package com.galrerex.miido.seed.model;

/**
 * 公告下推荐的豆苗
 */
public class NoticeSeedModel {

    /**
     * Primitive long, so it reads 0 until set.
     */
    private long id;
    private String name;
    private String cover;
    /** 没有 cover 时 0-3 选一张内置图 */
    private String picture;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
