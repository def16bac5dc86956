/*
 * Wraps a response whose datainfo is a plain string array, stored and returned without copying.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

public class DeviceBuyConfigModel extends BaseModel {

    private String[] datainfo;

    public void setDatainfo(String[] datainfo) {
        this.datainfo = datainfo;
    }

    public String[] getDatainfo() {
        return datainfo;
    }
}
