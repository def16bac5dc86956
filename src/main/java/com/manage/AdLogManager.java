/*
 * Reports ad events to the server in the background through one shared instance. It posts the
 * event type and the placement id as form fields. The reply is never read, and failures only go to
 * the log.
 */
package com.manage;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;
import com.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件上报（展示、点击、关闭等），结果不影响界面
 */
public class AdLogManager extends BaseApi {

    private static final String AD_LOG_URL = ApiUrls2.BASE_URL + "api/adLog";

    private static final int AD_LOG_CODE = 7102;

    /**
     * An eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static final AdLogManager instance = new AdLogManager();

    private AdLogManager() {
    }

    public static AdLogManager getInstance() {
        return instance;
    }

    /**
     * @param eventType 事件类型：2 展示，3 点击，6 关闭
     * @param relId     广告投放 id
     */
    public void recordEvent(int eventType, long relId) {
        // Both values are sent as decimal strings; for example, a click on placement 42 posts
        // type=3 and relId=42.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(eventType));
        params.put("relId", String.valueOf(relId));
        // modelClass is null because the reply is never parsed, and caching is off so every event
        // reaches the server.
        sendRequest(Request.Method.POST, null, AD_LOG_CODE, AD_LOG_URL, params, new ResponseCallback() {
            @Override
            public void onExecute(int requestCode, String response) {
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                Logger.getInstance().log("ad log failed: " + error);
            }

            @Override
            public void onNetworkError(int requestCode) {
                Logger.getInstance().log("ad log failed: no network");
            }
        }, false);
    }
}
