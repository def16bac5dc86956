package com.garrelor.integral.api;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.config.BaseModelString;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;

/**
 * 积分商城接口（ServiceType.INTEGRAL）
 */
public class IntegralService extends BaseApi {

    /**
     * 获取积分商城地址，回调请求码 120（datainfo 为网页地址）
     *
     * @param userType 0 老师，1 家长
     */
    public void requestIntegralUrl(ResponseCallback callback, int userType) {
        sendRequest(Request.Method.GET, BaseModelString.class, 120,
                ApiUrls2.integralUrl + "?type=" + userType, null, callback, false);
    }
}
