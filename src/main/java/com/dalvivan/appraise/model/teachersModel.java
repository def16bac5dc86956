package com.dalvivan.appraise.model;

import com.config.BaseModel;
import java.util.List;

/**
 * 学校的老师列表
 */
public class teachersModel extends BaseModel {
    private List<DatainfoEntity> datainfo;

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity {
    }
}
