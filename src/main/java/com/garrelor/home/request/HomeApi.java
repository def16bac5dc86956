/*
 * Holds the old home screen's server calls. Each call sends one request through the inherited
 * sendRequest, with a request code that tells the shared callback which response arrived. Codes
 * overlap across methods: requestLocation takes its code from the caller, requestSwitchDevice also
 * answers with 4, and sendDeviceCommand and shutDown both use deviceCommandCode. openOldHome is
 * the only member that starts a screen instead of sending a request.
 */
package com.garrelor.home.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.config.BaseModel;
import com.config.BaseModelInteger;
import com.config.BaseModelString;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.home.model.SystemMessageDateModel;
import com.garrelor.home.view.MiidoHomeActivity;
import com.garrelor.telephone.model.DataInfo;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 老版首页接口（ServiceType.HOME_OLD）：设备列表、设备位置、打电话检查、商城/积分开关、远程命令
 */
public class HomeApi extends BaseApi {

    /**
     * 获取设备（好友）列表，回调请求码 2
     */
    public void requestFriendList(ResponseCallback callback) {
        sendRequest(Request.Method.GET, MiidoFriendListEntity.class, 2, ApiUrls2.friendListUrl, null,
                callback, false);
    }

    /**
     * 推送通知设备列表变化后刷新，回调请求码 3（与 2 区分：合并而不是替换）
     */
    public void refreshFriendList(ResponseCallback callback) {
        // Same URL and model as requestFriendList; only the code 3 differs, so the callback
        // decides how to apply the returned list.
        sendRequest(Request.Method.GET, MiidoFriendListEntity.class, 3, ApiUrls2.friendListUrl, null,
                callback, false);
    }

    /**
     * 首页配置：积分入口开关（119）和商城入口开关（140）
     */
    public void requestHomeConfig(ResponseCallback callback) {
        // Two separate requests to the same callback, which tells them apart only by codes 119 and
        // 140.
        sendRequest(Request.Method.GET, BaseModelInteger.class, 119, ApiUrls2.integralSwitchUrl, null,
                callback, false);
        sendRequest(Request.Method.GET, BaseModelInteger.class, 140, ApiUrls2.shopSwitchUrl, null,
                callback, false);
    }

    /**
     * 首页推荐的系统消息（横幅），回调请求码 168
     */
    public void requestHomeNotice(ResponseCallback callback) {
        sendRequest(Request.Method.GET, SystemMessageDateModel.class, 168, ApiUrls2.homeMessageUrl, null,
                callback, false);
    }

    /**
     * 让设备立即上报一次位置
     */
    public void requestLocationRefresh(ResponseCallback callback, String miidoId) {
        // The device id is sent under miidoid. The response parses into a plain BaseModel with no
        // position data of its own.
        Map<String, String> params = new HashMap<String, String>();
        params.put("miidoid", miidoId);
        sendRequest(Request.Method.POST, BaseModel.class, ApiUrls2.positionRefreshCode,
                ApiUrls2.positionRefreshUrl, params, callback, false);
    }

    /**
     * 读取设备最新位置
     *
     * @param requestCode 回调请求码（4 首次，5 刷新并移动地图，6 后台静默刷新）
     * @param type        定位来源类型
     */
    public void requestLocation(ResponseCallback callback, String miidoId, int requestCode, int type) {
        // The query is built by concatenation: for device abc and type 1 the URL ends in
        // ?userid=abc&type=1. The id goes under userid here but under miidoid in the other calls.
        sendRequest(Request.Method.GET, DataInfo.class, requestCode,
                ApiUrls2.positionUrl + "?userid=" + miidoId + "&type=" + type, null, callback, false);
    }

    /**
     * 切换当前设备，返回该设备的最新位置，回调请求码 4
     */
    public void requestSwitchDevice(ResponseCallback callback, String miidoId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("miidoid", miidoId);
        // The id is sent in the POST body, and the result is parsed as DataInfo, the same type
        // requestLocation returns, so a handler for code 4 can read both the same way.
        sendRequest(Request.Method.POST, DataInfo.class, 4, ApiUrls2.switchDeviceUrl, params, callback, false);
    }

    /**
     * 是否可以给设备打电话：datainfo 0 可以，1 上课模式；回调请求码 62
     */
    public void checkCallAllowed(ResponseCallback callback, String miidoId) {
        // For device abc the URL ends in ?miidoid=abc, and the answer is read from the integer
        // datainfo.
        sendRequest(Request.Method.GET, BaseModelInteger.class, 62,
                ApiUrls2.callAllowedUrl + "?miidoid=" + miidoId, null, callback, false);
    }

    /**
     * 商城登录地址，回调请求码 139
     */
    public void requestShopUrl(ResponseCallback callback) {
        sendRequest(Request.Method.GET, BaseModelString.class, 139, ApiUrls2.shopLoginUrl, null, callback, false);
    }

    /**
     * 远程命令（25 查找，24 关机），回调请求码 158
     *
     * @param command 命令
     * @param time    发送时间
     * @param paras   命令参数
     */
    public void sendDeviceCommand(ResponseCallback callback, int command, String time, String paras,
                                  String miidoId) {
        Map<String, String> params = new HashMap<String, String>();
        // The command number becomes a string through + "", so 25 is sent as "25". Time and Paras
        // are passed as given.
        params.put("Command", command + "");
        params.put("Time", time);
        params.put("Paras", paras);
        params.put("To", miidoId);
        sendRequest(Request.Method.POST, BaseModel.class, ApiUrls2.deviceCommandCode, ApiUrls2.deviceCommandUrl,
                params, callback, false);
    }

    /**
     * 远程关机，回调请求码 158
     *
     * @param delay 延时（秒），0 为立即关机
     */
    public void shutDown(ResponseCallback callback, String miidoId, int delay) {
        // Uses the same endpoint as sendDeviceCommand with the command fixed to 24, but sends no
        // Time entry.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Command", "24");
        // A delay of 30 is sent as Paras "30".
        params.put("Paras", delay + "");
        params.put("To", miidoId);
        sendRequest(Request.Method.POST, BaseModel.class, ApiUrls2.deviceCommandCode, ApiUrls2.deviceCommandUrl,
                params, callback, false);
    }

    /**
     * 打开老版首页
     */
    public void openOldHome(Context context) {
        Intent intent = new Intent(context, MiidoHomeActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as an Application, and throws an exception without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
