/*
 * Singleton that sends record requests: paged lists, single-record details, miidoid lists filtered
 * by an optional date range, and share reports. Each method builds a URL from an ApiUrls2 constant
 * with query text or a string form map. It passes that with a fixed request code and BaseModel to
 * the inherited sendRequest, together with the caller's ResponseCallback. getInstance returns the
 * one instance created at class load, typed as BaseRecordApi, so callers cast to RecordApi to
 * reach these methods.
 */
package com.galrerex.miido.home.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.config.BaseModel;
import com.api.ApiUrls2;
import com.net.api.callback.ResponseCallback;
import com.net.api.base.BaseRecordApi;

import java.util.HashMap;
import java.util.Map;

public class RecordApi extends BaseRecordApi {
    public static RecordApi instance = new RecordApi();

    public static BaseRecordApi getInstance() {
        synchronized (RecordApi.class) {
            if (instance == null) {
                instance = new RecordApi();
            }
        }
        return instance;
    }

    private RecordApi() {
    }

    /**
     * 成长记录分页查询
     *
     * @param requestCallback
     */
    public void getRecordPage(ResponseCallback requestCallback, int page) {
        // page is appended as decimal text, e.g. 2 gives ?page=2.
        sendRequest(Request.Method.GET, BaseModel.class, 185,
                ApiUrls2.RECORD_PAGE_URL + "?page=" + page, null, requestCallback, true);
    }

    /**
     * 成长记录明细
     *
     * @param requestCallback
     * @param id
     */
    public void getRecordDetail(ResponseCallback requestCallback, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        sendRequest(Request.Method.POST, BaseModel.class, 186,
                ApiUrls2.RECORD_DETAIL_URL, map, requestCallback, false);
    }

    /**
     * 宝宝成长记录查询
     *
     * @param requestCallback
     * @param miidoId
     */
    public void getRecordsByDate(ResponseCallback requestCallback, String miidoId, String startDate, String endDate) {
        String date = "";
        // The range is sent only when both ends are non-empty; if either is missing, neither is
        // sent. With S and E it gives ?miidoid=<id>&startdate=S&enddate=E.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            date = "&startdate=" + startDate;
            date += "&enddate=" + endDate;
        }
        sendRequest(Request.Method.GET, BaseModel.class, 193,
                ApiUrls2.RECORD_LIST_URL + "?miidoid=" + miidoId + date, null, requestCallback, false);
    }

    /**
     * 分享成功上报数据
     *
     * @param requestCallback
     * @param clientType
     * @param shareImageamount
     */
    public void reportShare(ResponseCallback requestCallback, int clientType, int shareImageamount) {
        Map<String, String> map = new HashMap<>();
        map.put("ClientType", String.valueOf(clientType));
        // shareImageamount is sent under the key ShareType, and clientType under ClientType, both
        // as decimal text.
        map.put("ShareType", String.valueOf(shareImageamount));

        sendRequest(Request.Method.POST, BaseModel.class, 324,
                ApiUrls2.SHARE_REPORT_URL, map, requestCallback, false);
    }
}
