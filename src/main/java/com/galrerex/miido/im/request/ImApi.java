/*
 * Singleton client for the IM service endpoint. register sends one GET to the IM register URL and
 * hands the parsed BaseModel to the caller's callback under request code 108.
 */
package com.galrerex.miido.im.request;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.config.BaseModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;

/**
 * IM 服务接口（LibServiceLocator 中 ServiceType.IM）
 */
public class ImApi extends BaseApi {

    public static ImApi instance = new ImApi();

    private ImApi() {

    }

    /**
     * The declared return type is BaseApi, so a caller must cast the result to ImApi before it can
     * call register.
     */
    public static BaseApi getInstance() {
        synchronized (ImApi.class) {
            if (instance == null) {
                instance = new ImApi();
            }
        }
        return instance;
    }

    /**
     * 为模块初始化IM服务：向服务器登记当前用户的 IM 账号，结果以请求码 108 回传（欢迎页据此登录 IM、初始化推送）
     *
     * @param callback
     */
    public void register(ResponseCallback callback) {
        // No parameter map is sent, and request code 108 lets the callback tell this response
        // apart from others.
        sendRequest(Request.Method.GET, BaseModel.class, 108, ApiUrls2.imRegisterUrl, null, callback, false);
    }
}
