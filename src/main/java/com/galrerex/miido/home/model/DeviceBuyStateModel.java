/*
 * Holds the steps that follow a device purchase as a list in datainfo. Each step carries display
 * text, a link, an int flag for online real-name checking and a nested Other that holds review
 * status. Reading a step's status means calling getOther().getState() after checking that other is
 * not null.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 设备购买后的几个步骤（实名、审核、激活）
 */
public class DeviceBuyStateModel extends BaseModel {

    private List<BuyStateModel> datainfo;

    public List<BuyStateModel> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<BuyStateModel> datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * istrue is an int that defaults to 0, so a step whose value was never set reads as not
     * allowing online real-name checking. Per the field note, only 1 enables it.
     */
    public static class BuyStateModel {
        private String title;
        /**
         * addtime and itemorder are Strings, so no date or number parsing and no sorting happens
         * in this class.
         */
        private String addtime;
        private String content;
        private String itemorder;
        private String url;
        /** 1 = 可以在线实名认证 */
        private int istrue;
        /**
         * Null until setOther runs, so getOther().getState() on such a step throws
         * NullPointerException.
         */
        private Other other;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getItemorder() {
            return itemorder;
        }

        public void setItemorder(String itemorder) {
            this.itemorder = itemorder;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIstrue() {
            return istrue;
        }

        public void setIstrue(int istrue) {
            this.istrue = istrue;
        }

        public Other getOther() {
            return other;
        }

        public void setOther(Other other) {
            this.other = other;
        }
    }

    /**
     * state defaults to 0, the not-submitted value, when never set. The setter does no range
     * check, so values outside 0 to 3 are stored as given. stateinfo and message are free text
     * kept alongside it.
     */
    public static class Other {
        private String stateinfo;
        private String message;
        /** 0 未提交，1 审核中，2 未通过，3 已通过 */
        private int state;

        public String getStateinfo() {
            return stateinfo;
        }

        public void setStateinfo(String stateinfo) {
            this.stateinfo = stateinfo;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
