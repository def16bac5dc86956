// Stand-in for the 7moor customer-service SDK's chat entry. There is no customer-service cloud here, so no chat
// opens: start keeps the user id it is given (getUserId) and answers with a toast that no agent is online.
package com.m7.imkfsdk;

import android.content.Context;
import android.widget.Toast;

public final class KfChat {

    private static String userId;

    private KfChat() {
    }

    public static void start(Context context, String appId, String channel, String userName, String userId) {
        KfChat.userId = userId;
        Toast.makeText(context, "暂无客服在线，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    public static String getUserId() {
        return userId;
    }
}
