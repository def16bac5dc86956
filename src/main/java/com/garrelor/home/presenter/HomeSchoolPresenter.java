/*
 * Single-request API class that fetches the home-school page for a set of devices and has it
 * parsed into HomeSchoolModel.
 */
package com.garrelor.home.presenter;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.garrelor.home.model.HomeSchoolModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;

/**
 * 家校互动首页数据（ServiceType.HOMESCHOOL）
 */
public class HomeSchoolPresenter extends BaseApi {

    /**
     * 按设备读取家校互动首页，回调请求码 ApiUrls2.homePageCode
     *
     * @param deviceIds 逗号分隔的设备 id
     */
    public void loadData(ResponseCallback callback, String deviceIds) {
        // The ids go into the query string as given; for ids a and b the URL ends in
        // ?miidoids=a,b.
        sendRequest(Request.Method.GET, HomeSchoolModel.class, ApiUrls2.homePageCode,
                ApiUrls2.homeSchoolUrl + "?miidoids=" + deviceIds, null, callback, false);
    }
}
