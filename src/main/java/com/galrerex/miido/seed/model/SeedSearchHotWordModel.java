/*
 * Adds to BaseModel a list of Strings in datainfo, returned as the same list object and null until
 * set.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

public class SeedSearchHotWordModel extends BaseModel {


    private List<String> datainfo;

    public List<String> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<String> datainfo) {
        this.datainfo = datainfo;
    }

}
