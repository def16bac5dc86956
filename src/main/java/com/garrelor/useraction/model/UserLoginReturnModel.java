/*
 * Wraps the login and token-refresh response and exposes the user record, a UserInfoEntity, as its
 * datainfo.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

/**
 * 登录、刷新令牌的返回，datainfo 为用户信息
 */
public class UserLoginReturnModel extends BaseModel {
    private UserInfoEntity datainfo;

    public UserInfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(UserInfoEntity datainfo) {
        this.datainfo = datainfo;
    }
}
