// Stand-in for the WeChat OpenSDK's WXAPIFactory: hands out an IWXAPI that talks to no WeChat app (see IWXAPI).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatApi(appId);
    }
}
