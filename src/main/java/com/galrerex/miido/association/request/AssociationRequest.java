/*
 * Lazily created singleton that sends the association service's requests through
 * BaseApi.sendRequest.
 */
package com.galrerex.miido.association.request;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.config.BaseModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;

/**
 * 社群接口（ServiceType.ASSOCIATION）
 */
public class AssociationRequest extends BaseApi {

    private static AssociationRequest instance;

    /**
     * synchronized keeps two threads from each building an instance on first use.
     */
    public static synchronized BaseApi getInstance() {
        if (instance == null) {
            instance = new AssociationRequest();
        }
        return instance;
    }

    private AssociationRequest() {
    }

    /**
     * 社群视频的播放授权（阿里云 STS），请求码 232
     */
    public void requestToken(ResponseCallback callback) {
        // GET with no body. The reply is parsed as a plain BaseModel and delivered to the callback
        // under request code 232.
        sendRequest(Request.Method.GET, BaseModel.class, 232, ApiUrls2.associationVideoTokenUrl, null, callback, false);
    }
}
