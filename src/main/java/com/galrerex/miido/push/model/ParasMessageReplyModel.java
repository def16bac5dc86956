/*
 * Holds the type and content of a reply notification. type is an int that stays 0 when never set,
 * which is the case where content is not a web address.
 */
package com.galrerex.miido.push.model;

/**
 * 回复消息通知点开时带的参数：type 大于 0 时 content 是网页地址
 */
public class ParasMessageReplyModel {

    private int type;
    private String content;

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
