// The IWXAPI that WXAPIFactory hands out here: WeChat is never installed on this machine, so
// isWXAppInstalled() is always false, sendReq sends nothing and returns false, and no intent carries a WeChat answer.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

class NoWeChatApi implements IWXAPI {

    private String appId;

    NoWeChatApi(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return false;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return false;
    }
}
