/*
 * Response envelope with a String datainfo payload, which is null until set.
 */
package com.config;

/**
 * datainfo 为 String 的返回
 */
public class BaseModelString extends BaseModel {

    private String datainfo;

    public String getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(String datainfo) {
        this.datainfo = datainfo;
    }
}
