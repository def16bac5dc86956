/*
 * Sends the two ad requests through BaseApi.sendRequest, with BaseModel as the reply type: a GET
 * for the home-screen ad (code 189) and a POST that reports the user's choice (code 299). The
 * single instance is created on first use inside the synchronized getInstance.
 */
package com.galrerex.miido.ad.controller;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.config.BaseModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告接口（ServiceType.AD）：首页弹屏广告、用户对广告/协议的选择（是否同意接收推荐信息）
 */
public class AdController extends BaseApi {

    private static AdController instance;

    public static synchronized BaseApi getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    private AdController() {
    }

    /**
     * 首页弹屏广告，请求码 189
     *
     * @param adType    广告位（默认 7）
     * @param imageSize 孩子的学生 id，没有时为 default
     */
    public void requestHomeScreenAd(ResponseCallback callback, String adType, String imageSize) {
        // Both values go into the query without encoding; for example, adType 7 and imageSize
        // default give ?type=7&stuid=default.
        sendRequest(Request.Method.GET, BaseModel.class, 189,
                ApiUrls2.homeScreenAdUrl + "?type=" + adType + "&stuid=" + imageSize, null, callback, false);
    }

    /**
     * 同意（1）/不同意（0）接收推荐信息，请求码 299
     */
    public void reportAdChoice(ResponseCallback callback, int agree) {
        Map<String, String> map = new HashMap<>();
        // The int is sent as a form-field string, so 1 becomes "1".
        map.put("agree", String.valueOf(agree));
        sendRequest(Request.Method.POST, BaseModel.class, 299, ApiUrls2.updateAgreeUrl, map, callback, false);
    }
}
