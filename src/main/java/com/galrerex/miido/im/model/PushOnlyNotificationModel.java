/*
 * Push payload for pushes that only show a notification; it adds one text field, Paras, to the
 * PushModel fields.
 */
package com.galrerex.miido.im.model;

import com.garrelor.service.PushModel;

/**
 * 只需弹通知的推送，Paras 为通知内容
 */
public class PushOnlyNotificationModel extends PushModel {

    private String Paras;

    public String getParas() {
        return Paras;
    }

    public void setParas(String paras) {
        this.Paras = paras;
    }
}
