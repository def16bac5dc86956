/*
 * Response envelope with a long datainfo payload; as a primitive it reads 0L until set.
 */
package com.config;

/**
 * datainfo 为 long 的返回
 */
public class BaseModelLong extends BaseModel {

    private long datainfo;

    public long getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(long datainfo) {
        this.datainfo = datainfo;
    }
}
