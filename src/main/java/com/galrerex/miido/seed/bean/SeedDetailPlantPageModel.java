/*
 * Response model whose datainfo is directly a list of SeedWaterRecordModel, one per watering
 * record on the page, with no paging fields of its own.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

import java.util.List;

/**
 * 浇水记录的一页
 */
public class SeedDetailPlantPageModel extends BaseModel {

    private List<SeedWaterRecordModel> datainfo;

    public List<SeedWaterRecordModel> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<SeedWaterRecordModel> datainfo) {
        this.datainfo = datainfo;
    }
}
