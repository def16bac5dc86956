/*
 * Adds to BaseModel a list of SeedContentModel items held in datainfo; the getter returns the
 * stored list itself, which is null until set.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

public class SeedContentListModel extends BaseModel {


    private List<SeedContentModel> datainfo;

    public List<SeedContentModel> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<SeedContentModel> datainfo) {
        this.datainfo = datainfo;
    }
}
