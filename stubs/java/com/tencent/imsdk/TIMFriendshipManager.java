// Stand-in for Tencent IM's TIMFriendshipManager (old TIM API): the signed-in user's IM profile. There is
// no IM server here, so nobody is signed in and setNickName answers with an error code on the main thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

public final class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName, final TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(TIMManager.ERR_NO_SERVER, "no IM server");
            }
        });
    }
}
