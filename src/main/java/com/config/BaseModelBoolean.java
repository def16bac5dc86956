/*
 * Response envelope with a boolean datainfo payload; as a primitive it reads false until set.
 */
package com.config;

/**
 * datainfo 为 boolean 的返回
 */
public class BaseModelBoolean extends BaseModel {

    private boolean datainfo;

    public boolean isDatainfo() {
        return datainfo;
    }

    public void setDatainfo(boolean datainfo) {
        this.datainfo = datainfo;
    }
}
