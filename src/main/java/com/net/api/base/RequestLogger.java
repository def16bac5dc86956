package com.net.api.base;

import android.util.Log;

import java.util.Map;

/**
 * 请求日志：记录每次 HTTP 请求的地址、参数、时间、返回内容（或错误信息）和状态码
 */
public class RequestLogger {

    private static final String TAG = "RequestLogger";

    private static RequestLogger instance;

    public static synchronized RequestLogger getInstance() {
        if (instance == null) {
            instance = new RequestLogger();
        }
        return instance;
    }

    private RequestLogger() {
    }

    /**
     * @param url        请求地址
     * @param params     请求参数，可为 null
     * @param time       记录时间（毫秒）
     * @param response   返回内容，出错时为错误信息
     * @param isError    是否出错
     * @param statusCode HTTP 状态码，失败为 0
     */
    public void log(String url, Map<String, ?> params, long time, String response, boolean isError, int statusCode) {
        String line = time + " " + statusCode + " " + url + " params=" + params + " response=" + response;
        if (isError) {
            Log.e(TAG, line);
        } else {
            Log.d(TAG, line);
        }
    }
}
