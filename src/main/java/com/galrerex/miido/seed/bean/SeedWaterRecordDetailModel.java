/*
 * Response model wrapping a single SeedWaterRecordModel in datainfo, the same record shape that
 * each page of SeedDetailPlantPageModel lists.
 */
package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

/**
 * 单条浇水记录
 */
public class SeedWaterRecordDetailModel extends BaseModel {

    private SeedWaterRecordModel datainfo;

    public SeedWaterRecordModel getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(SeedWaterRecordModel datainfo) {
        this.datainfo = datainfo;
    }
}
