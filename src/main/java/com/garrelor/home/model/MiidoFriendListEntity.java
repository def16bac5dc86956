/*
 * Device list response: datainfo holds one DatainfoEntity per device, and DatainfoEntity adds
 * nothing to DeviceEntity.
 */
package com.garrelor.home.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 设备（好友）列表的返回，每项即一台设备
 */
public class MiidoFriendListEntity extends BaseModel {
    private List<DatainfoEntity> datainfo;

    public List<DatainfoEntity> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoEntity> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity extends DeviceEntity {
    }
}
