/*
 * Sets up the push SDK and reports this phone's push client id to the server for the logged-in
 * user. registerPush initializes PushManager with the core service and registers the intent
 * service that receives messages, then uploads at once if a client id is already stored.
 * uploadClientId posts the user id, client id, platform and phone brand, and its outcome is only
 * logged through onExecute, onError or onNetworkError. bindAlias binds an alias, which defaults to
 * the login user id, and logs the result.
 */
package com.galrerex.miido.push.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.galrerex.miido.push.service.GetuiPushService;
import com.galrerex.miido.push.service.MiidoPushIntentService;
import com.igexin.sdk.PushManager;
import com.manage.UserSession;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;
import com.util.JsonUtils;
import com.util.Logger;
import com.util.PushPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送接口 [PUSH]：个推的注册、别名绑定，以及把个推 clientid 报给服务器（服务器按用户把推送发到这台手机）
 */
public class PushApi extends BaseApi implements ResponseCallback {

    /**
     * One log tag is shared by every log line here, so all push logs can be filtered together.
     */
    private static final String TAG = "Miido_Getui";

    /**
     * 登录后注册推送：启动个推服务、注册接收消息的 IntentService；已拿到过 clientid 时直接上报
     */
    public void registerPush() {
        Context context = MiidoApplication.getInstance();
        PushManager.getInstance().initialize(context, GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(context, MiidoPushIntentService.class);
        // With no stored client id yet, nothing is uploaded here.
        if (!TextUtils.isEmpty(PushPrefs.getClientId(context))) {
            uploadClientId();
        }
    }

    /**
     * 绑定推送别名
     *
     * @param alias 别名，为空时用登录用户id
     * @param sn    本次绑定的序号（只记日志）
     */
    public void bindAlias(String alias, int sn) {
        // An empty alias falls back to the login user id, and if that is empty too, nothing is
        // bound.
        if (TextUtils.isEmpty(alias)) {
            alias = UserSession.getLoginUserId();
        }
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        boolean result = PushManager.getInstance().bindAlias(MiidoApplication.getInstance(), alias);
        Logger.tag(TAG).log("bindAlias alias = " + alias + ", sn = " + sn + ", result = " + result);
    }

    /**
     * 把个推 clientid 和当前用户报给服务器；未登录或还没有 clientid 时不报
     */
    public void uploadClientId() {
        String clientId = PushPrefs.getClientId(MiidoApplication.getInstance());
        String userId = UserSession.getLoginUserId();
        // The upload needs all three of these: a logged-in session, a non-empty client id and a
        // non-empty user id. Otherwise it is skipped without a log.
        if (!UserSession.isLoggedIn() || TextUtils.isEmpty(clientId) || TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", userId);
        params.put("clientid", clientId);
        params.put("platform", "android");
        // The brand is sent as the name of the enum constant.
        params.put("brand", MiidoApplication.getPhoneBrand().name());
        // This object is the callback, so the reply comes back to onExecute below.
        sendRequest(Request.Method.POST, BaseModel.class, ApiUrls2.pushClientIdCode, ApiUrls2.pushClientIdUrl,
                params, this, false);
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Only the client id upload is handled, and any other request code is ignored.
        if (requestCode == ApiUrls2.pushClientIdCode) {
            BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            // Only code 0 counts as success; any other code is logged with its value.
            Logger.tag(TAG).log("upload clientid " + (model.getCode() == 0 ? "success" : "failed: " + model.getCode()));
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        Logger.tag(TAG).log("upload clientid error " + error);
    }

    @Override
    public void onNetworkError(int requestCode) {
        Logger.tag(TAG).log("upload clientid network error");
    }
}
