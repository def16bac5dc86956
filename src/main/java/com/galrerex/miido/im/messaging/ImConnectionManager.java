/*
 * Holds a lazily created single instance whose one task is sending the session's real name to the
 * Tencent IM SDK as the user's nickname.
 */
package com.galrerex.miido.im.messaging;

import com.manage.UserSession;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.util.Logger;

/**
 * IM 连接管理：把用户资料同步到 IM
 */
public class ImConnectionManager {

    private static ImConnectionManager instance;

    private ImConnectionManager() {
    }

    public static synchronized ImConnectionManager getInstance() {
        if (instance == null) {
            instance = new ImConnectionManager();
        }
        return instance;
    }

    /**
     * 同步用户资料：IM 昵称改为当前的真实姓名
     */
    public void syncUserInfo() {
        // The call is asynchronous. Errors are logged with their code and description and success
        // is ignored, so callers never learn the result.
        TIMFriendshipManager.getInstance().setNickName(UserSession.getRealName(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.getInstance().log("Im sync user info error " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
