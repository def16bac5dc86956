/*
 * Fields common to every response envelope, a numeric code and a server message, with accessors.
 * The typed subclasses add the datainfo payload.
 */
package com.config;

/**
 * 接口返回的公共部分：code 为 0 表示成功，message 为服务端提示
 */
public class BaseModel {

    public int code;

    public String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
