/*
 * Parsed reply whose datainfo is a plain list of tag strings, null when the reply leaves it out.
 */
package com.dalvivan.release.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 评价标签
 */
public class TagModel extends BaseModel {
    private List<String> datainfo;

    public List<String> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<String> datainfo) {
        this.datainfo = datainfo;
    }
}
