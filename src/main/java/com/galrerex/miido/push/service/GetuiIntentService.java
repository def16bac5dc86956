/*
 * Receives Getui push SDK callbacks through GTIntentService and mostly logs them. A pass-through
 * message first sends a feedback receipt through PushManager and then logs the message fields. A
 * new client id is saved with PushPrefs. Command results are dispatched on their numeric action to
 * private handlers that turn alias bind or unbind codes into readable string resources for the
 * log. Only a successful bind or unbind (code 0) changes shared state, by updating the alias-bound
 * flag in PushPrefs.
 */
package com.galrerex.miido.push.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.galrerex.miido.lib.R;
import com.util.Logger;
import com.util.PushPrefs;

public class GetuiIntentService extends GTIntentService {

    /**
     * Protected so the subclass can log under the same tag; MiidoPushIntentService uses it with
     * android.util.Log.
     */
    protected final static String TAG = "Miido_Getui";

    /**
     * 推送服务进程id
     * */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // The process id is only logged and not kept anywhere.
        Logger.tag(TAG).log("onReceiveServicePid -> " + pid);
    }

    /**
     * 收到透传消息
     * */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // sendFeedbackMessage reports success as a boolean. The receipt goes out before the
        // message details are logged, and a false result is only logged, not retried.
        Logger.tag(TAG).log("call sendFeedbackMessage = " + (result ? "success" : "failed"));

        // Fields are joined with newlines so each lands on its own log line; null fields print as
        // "null".
        Logger.tag(TAG).log("onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        Logger.tag(TAG).log("----------------------------------------------------------------------------------------------");
    }

    /**
     * 接收 cid
     * */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // The id is stored before any subclass work runs, because MiidoPushIntentService calls
        // super first and only then uploads the client id.
        PushPrefs.saveClientId(context, clientid);
    }

    /**
     * cid 离线上线通知
     * */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.tag(TAG).log("onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * 各种事件处理回执
     * */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.tag(TAG).log("onReceiveCommandResult -> " + cmdMessage);

        // 10009 is ignored, 10006 goes to feedback logging, and 10010 and 10011 go to alias bind
        // and unbind handling. Any other action is only logged by the line above.
        int action = cmdMessage.getAction();
        if (action == 10009) {
            // 设置标签的回执不做处理
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage)cmdMessage);
            // The handler above has already parsed the same string code with Integer.valueOf. A
            // null or non-numeric code throws NumberFormatException there, before this line is
            // reached. Only code 0 sets the flag.
            if (Integer.valueOf(((BindAliasCmdMessage) cmdMessage).getCode()) == 0) {
                PushPrefs.setAliasBound(context, true);
            }
        } else if (action == 10011) {
            handleUnBindAliasResult((UnBindAliasCmdMessage)cmdMessage);
            // Mirror of the bind branch: only code 0 clears the alias-bound flag, and any other
            // code leaves the stored flag as it was.
            if (Integer.valueOf(((UnBindAliasCmdMessage) cmdMessage).getCode()) == 0) {
                PushPrefs.setAliasBound(context, false);
            }
        }
    }

    /**
     * 通知到达
     * */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();

        // Arrival is only logged; nothing is shown or stored here.
        Logger.tag(TAG).log("onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);

    }

    /**
     * 通知点击
     * */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();

        // Clicks are only logged; no screen is opened from this callback.
        Logger.tag(TAG).log("onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);

    }

    /**
     * Logs the fields of a feedback command result and changes no state. The log prefix reuses the
     * onReceiveCommandResult label.
     */
    private void handleFeedbackResult(FeedbackCmdMessage cmdMessage) {
        String appid = cmdMessage.getAppid();
        String taskid = cmdMessage.getTaskId();
        String actionid = cmdMessage.getActionId();
        String result = cmdMessage.getResult();
        long timestamp = cmdMessage.getTimeStamp();
        String cid = cmdMessage.getClientId();

        Logger.tag(TAG).log("onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Maps the bind result code to a string resource and logs it with the sequence number. The
     * initial value is the unknown-exception text, so unlisted codes and 30004 log the same text.
     * For example, code 30005 resolves to bind_alias_error_cid_lost.
     */
    private void handleBindAliasResult(BindAliasCmdMessage cmdMessage) {
        String sn = cmdMessage.getSn();
        String code = cmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        // The switch works on the unboxed Integer. A null or non-numeric code throws
        // NumberFormatException, which this method does not catch.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30004:
                text = R.string.bind_alias_unknown_exception;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
        }

        // getResources() is the service's own Resources, so the text is resolved in the current
        // locale at log time.
        Logger.tag(TAG).log("bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Same mapping as handleBindAliasResult but using the unbind_alias string set. Unlisted codes
     * and 30004 log the unbind unknown-exception text.
     */
    private void handleUnBindAliasResult(UnBindAliasCmdMessage cmdMessage) {
        String sn = cmdMessage.getSn();
        String code = cmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30004:
                text = R.string.unbind_alias_unknown_exception;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
        }

        Logger.tag(TAG).log("unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }
}
