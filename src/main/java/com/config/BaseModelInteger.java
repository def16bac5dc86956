/*
 * Response envelope with an int datainfo payload; as a primitive it reads 0 until set.
 */
package com.config;

/**
 * datainfo 为 int 的返回
 */
public class BaseModelInteger extends BaseModel {

    private int datainfo;

    public int getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(int datainfo) {
        this.datainfo = datainfo;
    }
}
