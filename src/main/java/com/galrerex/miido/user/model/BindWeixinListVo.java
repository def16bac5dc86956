/*
 * Response model that adds a list of BindWeixinVo entries under datainfo to whatever BaseModel
 * carries.
 */
package com.galrerex.miido.user.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 绑定了本账号的微信列表
 */
public class BindWeixinListVo extends BaseModel {

    private List<BindWeixinVo> datainfo;

    public List<BindWeixinVo> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<BindWeixinVo> datainfo) {
        this.datainfo = datainfo;
    }
}
