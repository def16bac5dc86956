/*
 * Wraps a single NoticeModel.Content in datainfo, alongside BaseModel's shared response fields.
 */
package com.garrelor.notice.model;

import com.config.BaseModel;

/**
 * 通知（作业）详情，datainfo 与通知列表的一项相同
 */
public class NoticeDetailModel extends BaseModel {
    private NoticeModel.Content datainfo;

    public NoticeModel.Content getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(NoticeModel.Content datainfo) {
        this.datainfo = datainfo;
    }
}
