/*
 * Holds one growth-plan column of the home page: a title and a list of plan items, each with a
 * picture, counters, tags and a link. Unlike most sibling models it does not extend BaseModel, so
 * it has no fields beyond those declared here.
 */
package com.galrerex.miido.home.model;

import java.util.List;

/**
 * 首页成长计划栏目
 */
public class HomeGrowplanModel {

    private String title;
    /**
     * Null until set. The setter keeps the caller's list object rather than copying it.
     */
    private List<GrowplanModel> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GrowplanModel> getItems() {
        return items;
    }

    public void setItems(List<GrowplanModel> items) {
        this.items = items;
    }

    /**
     * Only accessors, with no checks. commentcount reads 0 when never set. A tag value of
     * "art,music" split on commas gives two tags, and a value with no comma is one tag.
     */
    public static class GrowplanModel {
        private int id;
        private String title;
        private String picture;
        private int commentcount;
        private int pv;
        /** 以逗号隔开 */
        private String tag;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public void setCommentcount(int commentcount) {
            this.commentcount = commentcount;
        }

        public int getPv() {
            return pv;
        }

        public void setPv(int pv) {
            this.pv = pv;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
