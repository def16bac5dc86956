package com.galrerex.miido.im.model;

import com.garrelor.service.PushModel;

/**
 * 只需弹通知的推送，Paras 为通知内容
 */
public class PushOnlyNotificationModel extends PushModel {

    private String paras;

    public String getParas() {
        return paras;
    }

    public void setParas(String paras) {
        this.paras = paras;
    }
}
