/*
 * Sends HTTP requests through one shared Volley queue and passes the raw response string to a
 * ResponseCallback, leaving each subclass to parse its own model. Both public methods go through
 * send, and they differ only in whether params become form fields or a JSON body. Each request
 * gets the bearer token and client headers when Volley asks for them, and each result is logged
 * through RequestLogger with its status code. A 401 from any url except the token endpoint is
 * packed into BaseRecordApi.Params and passed to UserApi.loginAndSave for refresh and replay. A
 * missing connection goes to onNetworkError, and other failures go to onError.
 */
package com.net.api.base;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.config.BaseApplication;
import com.garrelor.useraction.request.UserApi;
import com.manage.UserSession;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.util.DateUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口基类：通过 Volley 发送请求，服务器返回的原始 JSON 字符串交给 callback.onExecute，
 * 出错交给 onError，无网络交给 onNetworkError；令牌过期时刷新令牌后重发。
 */
public abstract class BaseApi {

    /**
     * Shared by every subclass and created on the first request.
     */
    private static RequestQueue requestQueue;

    /**
     * 请求队列，用 Application 的 Context 创建
     */
    private static synchronized RequestQueue getRequestQueue() {
        // The method is synchronized, so two first calls cannot create two queues; the Application
        // context means the queue holds no Activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(BaseApplication.getInstance());
        }
        return requestQueue;
    }

    /**
     * 发送请求，POST 参数以表单提交
     *
     * @param method      Request.Method.GET / POST / PUT / DELETE
     * @param modelClass  返回数据的模型类（调用方自行解析，令牌过期重发时带上）
     * @param requestCode 请求码，原样回传给 callback
     * @param url         请求地址
     * @param params      请求参数，GET 时为 null
     * @param callback    回调
     * @param shouldCache 是否允许 Volley 缓存该请求
     */
    public void sendRequest(int method, Class<?> modelClass, int requestCode, String url, Map<String, ?> params,
                        ResponseCallback callback, boolean shouldCache) {
        // jsonBody is false here, so params become form fields through getParams.
        send(method, modelClass, requestCode, url, params, callback, shouldCache, false);
    }

    /**
     * 发送请求，参数以 JSON 作为请求体提交
     */
    public void sendJsonRequest(int method, Class<?> modelClass, int requestCode, String url, Map<String, ?> params,
                                ResponseCallback callback, boolean shouldCache) {
        // Follows the same path as sendRequest, except that params are serialized into a JSON
        // object body.
        send(method, modelClass, requestCode, url, params, callback, shouldCache, true);
    }

    /**
     * The parameters are final because the anonymous listeners and the request subclass read them
     * later, when the body is built or when the response arrives.
     */
    private void send(final int method, final Class<?> modelClass, final int requestCode, final String url,
                      final Map<String, ?> params, final ResponseCallback callback, boolean shouldCache,
                      final boolean jsonBody) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The status is recorded as 200 for every response that reaches this listener.
                RequestLogger.getInstance().log(url, params, System.currentTimeMillis(), response, false, 200);
                callback.onExecute(requestCode, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no network response, as with no connection or a timeout, the status is 0.
                int statusCode = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                RequestLogger.getInstance().log(url, params, System.currentTimeMillis(), String.valueOf(error),
                        true, statusCode);
                // Checked before the status code, so a missing connection never starts a token
                // refresh.
                if (error instanceof NoConnectionError) {
                    callback.onNetworkError(requestCode);
                } else if (statusCode == 401 && !url.startsWith(ApiUrls2.userTokenUrl)) {
                    // 令牌过期：刷新令牌后重新发送（令牌接口本身不重发）
                    BaseRecordApi.Params replay = new BaseRecordApi.Params();
                    replay.method = method;
                    replay.modelClass = modelClass;
                    replay.requestCode = requestCode;
                    replay.url = url;
                    replay.paramMap = params;
                    replay.jsonBody = jsonBody;
                    replay.callback = callback;
                    ((UserApi) ServiceFactory.getService(ServiceType.USER)).loginAndSave(replay);
                } else {
                    callback.onError(requestCode, error);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built again on each call, so a replayed request picks up the refreshed token.
                return buildHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Values are turned into strings with String.valueOf; for example, an Integer 5 is
                // sent as "5".
                Map<String, String> form = new HashMap<String, String>();
                if (params != null) {
                    for (Map.Entry<String, ?> entry : params.entrySet()) {
                        // 空值不提交
                        if (entry.getValue() != null) {
                            form.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                return form;
            }

            @Override
            public String getBodyContentType() {
                // Form requests keep Volley's default form content type.
                return jsonBody ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (!jsonBody) {
                    // A form body is produced by Volley encoding what getParams returns.
                    return super.getBody();
                }
                // A null params map sends the empty object {}.
                JSONObject body = params == null ? new JSONObject() : new JSONObject(params);
                try {
                    return body.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Falls back to the platform default charset if UTF-8 is reported as
                    // unsupported.
                    return body.toString().getBytes();
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // 未声明字符集时按 UTF-8 解码
                String parsed;
                try {
                    // Uses the charset from the Content-Type header when there is one.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                // The cache headers are parsed so that shouldCache can take effect.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setShouldCache(shouldCache);
        getRequestQueue().add(request);
    }

    /**
     * 每个请求都带的请求头：令牌和客户端信息
     */
    private static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // The token is read on every request, so a token refreshed by loginAndSave applies to
        // later sends.
        headers.put(ApiUrls2.AUTH_HEADER, "bearer " + UserSession.getAccessToken());
        headers.put("x-client-appver", headerValue(DateUtils.getAppVersion(BaseApplication.getInstance())));
        headers.put("x-client-device", headerValue(DateUtils.getDeviceName()));
        headers.put("x-client-devid", headerValue(DateUtils.getDeviceId()));
        headers.put("x-client-osver", headerValue(DateUtils.getOsVersion()));
        headers.put("x-client-manufacturer", headerValue(Build.MANUFACTURER));
        headers.put("x-client-position", headerValue(BaseApplication.getLocation()));
        return headers;
    }

    private static String headerValue(String value) {
        // Null becomes an empty string, so every header key is always sent.
        return value == null ? "" : value;
    }
}
