/*
 * Holds the id, type and content of a system message notification. id is a long, and the int type
 * stays 0 when unset, so content is then not treated as a web address.
 */
package com.galrerex.miido.push.model;

/**
 * 系统消息通知点开时带的参数：type 为 1 时 content 是网页地址
 */
public class ParasSystemMsgModel {

    private long id;
    private int type;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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
}
