/*
 * Event object carrying an int message type and, depending on the constructor used, a string, an
 * object, or an object plus a count. Fields the chosen constructor does not set keep their
 * defaults of null or 0. Only the type, the string and the object have getters here.
 */
package com.config;

/**
 * EventBus 事件：消息类型 + 内容
 */
public class MiidoEventBus {

    // 消息类型
    private int msgData;
    // 字符串内容（常为 json）
    private String mstrContent;
    // 对象内容
    private Object object;
    // 数量（如已读人数）
    private int count;

    public MiidoEventBus(int msgData) {
        this.msgData = msgData;
    }

    public MiidoEventBus(int msgData, String mstrContent) {
        this.msgData = msgData;
        this.mstrContent = mstrContent;
    }

    public MiidoEventBus(int msgData, Object object) {
        this.msgData = msgData;
        this.object = object;
    }

    public MiidoEventBus(int msgData, Object object, int count) {
        this.msgData = msgData;
        this.object = object;
        this.count = count;
    }

    public int getStringMsgData() {
        return msgData;
    }

    public String getMstrContent() {
        return mstrContent;
    }

    public Object getObject() {
        return object;
    }
}
