package com.garrelor.message.service;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.config.BaseModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 发给设备的互动消息（ServiceType.MESSAGE）：文字消息、命令和消息回执
 */
public class MessageService extends BaseApi {

    /**
     * 给设备发送一条命令，回调请求码 200
     *
     * @param command 命令（11 文字消息，19 消息回执，24 关机，25 查找）
     * @param time    发送时间
     * @param paras   内容（回执时为被回执消息的 MessageId）
     * @param to      设备 id
     */
    public void sendCommand(ResponseCallback callback, int command, String time, String paras, String to) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Command", command + "");
        params.put("Time", time);
        params.put("Paras", paras);
        params.put("To", to);
        sendRequest(Request.Method.POST, BaseModel.class, ApiUrls2.deviceMessageCode, ApiUrls2.deviceMessageUrl,
                params, callback, false);
    }
}
