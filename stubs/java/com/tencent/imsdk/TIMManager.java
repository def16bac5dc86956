// Stand-in for Tencent IM's TIMManager (old TIM API). There is no IM server here: login answers with
// an error code on the main thread and nobody is ever signed in; logout answers success.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

public final class TIMManager {

    /** Error code of a login that finds no IM server */
    public static final int ERR_NO_SERVER = 6012;

    private static final TIMManager INSTANCE = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String identifier, String userSig, final TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERR_NO_SERVER, "no IM server");
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
