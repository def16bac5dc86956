/*
 * Fetches the points-mall web address from the server and opens it in an in-app web page.
 * requestIntegralUrl only sends a GET with request code 120 and the user type as a query
 * parameter. start wraps it with a callback that parses the reply and opens the page on success.
 * It then forwards every outcome to the calling activity, so the page still runs its own handling
 * of code 120, errors and network failures.
 */
package com.garrelor.integral.api;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.config.BaseActivity3;
import com.config.BaseModelString;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.util.JsonUtils;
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
        // The user type is the only query parameter, e.g. userType 1 requests integralUrl +
        // "?type=1".
        sendRequest(Request.Method.GET, BaseModelString.class, 120,
                ApiUrls2.integralUrl + "?type=" + userType, null, callback, false);
    }

    /**
     * 打开积分商城：取得地址后打开网页；回复（请求码 120）仍交给页面，失败时由页面提示
     *
     * @param userType 0 老师，1 家长
     */
    public void start(final BaseActivity3 activity, int userType) {
        requestIntegralUrl(new ResponseCallback() {
            @Override
            public void onExecute(int requestCode, String response) {
                BaseModelString model = JsonUtils.fromJson(response, BaseModelString.class, new BaseModelString());
                // The page opens only when the code is 0 and the activity is still open, so a
                // reply that arrives after the user has left launches no web view.
                if (model.getCode() == 0 && !activity.isPageClosed()) {
                    MiidoWebViewActivity.openWithOptions(activity, activity.getString(R.string.home_right_integral),
                            false, model.getDatainfo(), false, false);
                }
                // Forwarded whether or not the page opened, so the activity always sees the raw
                // reply for request code 120 and can show its own failure message.
                activity.onExecute(requestCode, response);
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Errors are not handled here; they go straight to the activity's own handlers.
                activity.onError(requestCode, error);
            }

            @Override
            public void onNetworkError(int requestCode) {
                activity.onNetworkError(requestCode);
            }
        }, userType);
    }
}
