/*
 * Carries the Weixin service-account status. HomeTabPresenter reads these flags only when
 * getCode() is 0 and datainfo is not null, and opens the status screen when either flag is false.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

/**
 * 绑定微信服务号状态
 */
public class BindWeixinModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /**
         * service 是否关注微信服务号
         * weiXin 是否绑定微信服务号
         * weiXinName 绑定的微信名称
         */

        private boolean service;
        /**
         * Unset booleans read as false, which sends the user to the status screen.
         */
        private boolean weiXin;
        private String weiXinName;

        public boolean isService() {
            return service;
        }

        public void setService(boolean service) {
            this.service = service;
        }

        public boolean isWeiXin() {
            return weiXin;
        }

        public void setWeiXin(boolean weiXin) {
            this.weiXin = weiXin;
        }

        public String getWeiXinName() {
            return weiXinName;
        }

        public void setWeiXinName(String weiXinName) {
            this.weiXinName = weiXinName;
        }
    }
}
