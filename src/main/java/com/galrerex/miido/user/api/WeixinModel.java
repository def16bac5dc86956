/*
 * Singleton that sends the WeChat binding requests through the inherited sendRequest. Each request
 * carries a fixed request code so a shared callback can tell the responses apart, and all three
 * responses parse into BaseModel.
 */
package com.galrerex.miido.user.api;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.config.BaseModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录绑定接口（ServiceType.WEIXIN）：绑定列表 323、绑定 322、解绑 325
 */
public class WeixinModel extends BaseApi {

    private static WeixinModel instance;

    /**
     * Creates the instance on first use, and synchronized keeps two threads from creating two. The
     * declared return type is BaseApi, so callers must cast to WeixinModel to reach queryList,
     * bind and unbind.
     */
    public static synchronized BaseApi getInstance() {
        if (instance == null) {
            instance = new WeixinModel();
        }
        return instance;
    }

    private WeixinModel() {
    }

    /**
     * 当前账号绑定的微信列表
     */
    public void queryList(ResponseCallback callback) {
        sendRequest(Request.Method.GET, BaseModel.class, 323, ApiUrls2.weixinBindListUrl, null, callback, false);
    }

    /**
     * 用微信授权返回的 code 绑定微信登录
     */
    public void bind(ResponseCallback callback, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        sendRequest(Request.Method.POST, BaseModel.class, 322, ApiUrls2.weixinBindUrl, map, callback, false);
    }

    /**
     * 解除绑定
     */
    public void unbind(ResponseCallback callback, String userId, String weiBindId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("weibindid", weiBindId);
        sendRequest(Request.Method.POST, BaseModel.class, 325, ApiUrls2.weixinUnbindUrl, map, callback, false);
    }
}
