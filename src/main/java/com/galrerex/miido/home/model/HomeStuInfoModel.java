/*
 * Carries student info whose datainfo reuses SchoolModel's DatainfoBean type, so both models share
 * one data shape.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

import java.io.Serializable;

public class HomeStuInfoModel extends BaseModel implements Serializable {
    private SchoolModel.DatainfoBean datainfo;

    public SchoolModel.DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(SchoolModel.DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }
}
