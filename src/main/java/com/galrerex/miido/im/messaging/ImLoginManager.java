/*
 * Logs the current user into the Tencent IM SDK, and out again, through a lazily created single
 * instance. Both login methods share one precondition check, so a missing app login, user id or
 * stored signature fails before the SDK is called.
 */
package com.galrerex.miido.im.messaging;

import android.text.TextUtils;

import com.config.AppPrefs;
import com.manage.UserSession;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.util.Logger;

/**
 * IM 登录管理：以当前用户id和登录时服务器返回的签名（USER_SIGN）登录腾讯 IM
 */
public class ImLoginManager {

    /** 未登录应用或没有签名时回调的错误码 */
    public static final int ERR_NOT_LOGGED_IN = -1;

    private static ImLoginManager instance;

    private ImLoginManager() {
    }

    /**
     * synchronized keeps two threads calling at the same time from each creating an instance.
     */
    public static synchronized ImLoginManager getInstance() {
        if (instance == null) {
            instance = new ImLoginManager();
        }
        return instance;
    }

    /**
     * 登录 IM，结果只记日志
     */
    public void loginIm() {
        loginImWithCallback(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.getInstance().log("Im login error " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Logger.getInstance().info("Im login success");
            }
        });
    }

    /**
     * 登录 IM，结果回调给 callback
     */
    public void loginImWithCallback(TIMCallBack callback) {
        String identifier = UserSession.getLoginUserId();
        String userSig = AppPrefs.getValue("USER_SIGN");
        // The error callback runs at once on the calling thread with ERR_NOT_LOGGED_IN, and no SDK
        // call is made.
        if (!UserSession.isLoggedIn() || TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        TIMManager.getInstance().login(identifier, userSig, callback);
    }

    /**
     * 退出 IM
     */
    public void logout() {
        // Logout errors are only logged; callers get no result.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.getInstance().log("Im logout error " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
