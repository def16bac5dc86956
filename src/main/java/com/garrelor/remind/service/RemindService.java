/*
 * Wraps the reminder requests. getRemindList builds a GET URL and passes it to BaseApi.sendRequest
 * with RemindMiidoModel as the reply type, so the result reaches the given ResponseCallback under
 * helpTaskListCode. post does not go through BaseApi. It hands a multipart form to the HomeApi
 * service and returns that service's string result directly.
 */
package com.garrelor.remind.service;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.galrerex.miido.home.api.HomeApi;
import com.garrelor.remind.model.RemindMiidoModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;

import java.util.Map;

/**
 * 叮嘱接口（ServiceType.REMIND）
 */
public class RemindService extends BaseApi {

    /**
     * 获取某天的叮嘱列表，回调请求码 ApiUrls2.helpTaskListCode
     *
     * @param date yyyy-MM-dd
     */
    public void getRemindList(ResponseCallback callback, String miidoId, String date) {
        // Query values are appended as they are. A miidoId of 12 and a date d give
        // helpTaskListUrl?miidoid=12&date=d, sent with a null body.
        sendRequest(Request.Method.GET, RemindMiidoModel.class, ApiUrls2.helpTaskListCode,
                ApiUrls2.helpTaskListUrl + "?miidoid=" + miidoId + "&date=" + date, null, callback, false);
    }

    /**
     * 以 multipart 表单提交叮嘱（同步，须在后台线程调用）
     *
     * @param files key 为参数名，value 为本地文件路径，可为 null
     * @return 服务器返回的字符串，失败时为空串
     */
    public String post(String url, Map<String, String> params, Map<String, String> files) {
        // Looks up the HomeApi service on every call instead of keeping it in a field. The cast
        // relies on ServiceFactory returning a HomeApi for HOME_NEW.
        return ((HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW)).uploadFormWithLog(url, params, files);
    }
}
