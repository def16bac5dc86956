package com.net.api.callback;

import com.android.volley.VolleyError;

/**
 * 网络请求回调：requestCode 原样带回，调用方据此区分请求
 */
public interface ResponseCallback {

    /**
     * 服务器返回（原始 JSON 字符串，由调用方自行解析）
     */
    void onExecute(int requestCode, String response);

    /**
     * 请求出错（服务器错误、超时等）
     */
    void onError(int requestCode, VolleyError error);

    /**
     * 无网络连接
     */
    void onNetworkError(int requestCode);
}
