/*
 * Adds no request logic to BaseApi. Defines Params, the bundle that BaseApi fills on a 401 so the
 * original request can be resent after the token refresh.
 */
package com.net.api.base;

import com.net.api.callback.ResponseCallback;

import java.util.Map;

/**
 * 记录类接口的基类（RecordApi、BeanRequest），请求方式同 BaseApi
 */
public abstract class BaseRecordApi extends BaseApi {

    /**
     * 一次请求的全部参数：令牌过期时交给 UserApi.loginAndSave，刷新令牌后重发
     */
    public static class Params {
        public int method;
        public Class<?> modelClass;
        public int requestCode;
        public String url;
        /**
         * Typed as Map<String, ?> to match the params that sendRequest and sendJsonRequest accept.
         */
        public Map<String, ?> paramMap;
        public boolean jsonBody;
        public ResponseCallback callback;
    }
}
