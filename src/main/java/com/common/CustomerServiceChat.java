package com.common;

import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.util.Logger;

/**
 * 在线客服入口。
 * 客服会话由第三方客服 SDK（7moor）提供，本构建不含该 SDK，startChat 只提示客服暂不可用。
 */
public class CustomerServiceChat {

    private final String appId;

    /**
     * @param appId 客服 SDK 的应用 id
     */
    public CustomerServiceChat(Context context, String appId) {
        this.appId = appId;
    }

    /**
     * @param channelKey  客服技能组
     * @param displayName 客服看到的用户名
     * @param userId      用户 id，未登录为 ""
     */
    public void startChat(String channelKey, String displayName, String userId) {
        Logger.getInstance().log("customer service " + appId + "/" + channelKey + " user=" + userId + " " + displayName);
        ToastUtils.show("客服暂时无法接入，请稍后再试");
    }
}
