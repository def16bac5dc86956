/*
 * Adds one boolean datainfo flag to BaseModel; it stays false until setDatainfo is called.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

public class ActionModel extends BaseModel {


    private boolean datainfo;

    public boolean isDatainfo() {
        return datainfo;
    }

    public void setDatainfo(boolean datainfo) {
        this.datainfo = datainfo;
    }
}
