package com.common;

import android.content.Context;

import com.m7.imkfsdk.KfChat;
import com.util.Logger;

/**
 * 在线客服入口。
 * 客服会话由第三方客服 SDK（7moor）提供，startChat 把应用 id、技能组、用户名和用户 id 交给它。
 */
public class CustomerServiceChat {

    private final Context context;
    private final String appId;

    /**
     * @param appId 客服 SDK 的应用 id
     */
    public CustomerServiceChat(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * @param channelKey  客服技能组
     * @param displayName 客服看到的用户名
     * @param userId      用户 id，未登录为 ""
     */
    public void startChat(String channelKey, String displayName, String userId) {
        Logger.getInstance().log("customer service " + appId + "/" + channelKey + " user=" + userId + " " + displayName);
        KfChat.start(context, appId, channelKey, displayName, userId);
    }
}
