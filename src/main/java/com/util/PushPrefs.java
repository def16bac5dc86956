/*
 * Keeps the push client id and the alias-bound flag under fixed keys through PrefsUtil.
 * DateUtils.getDeviceKey reads the client id.
 */
package com.util;

import android.content.Context;

/**
 * 推送注册状态：个推 clientid、别名是否已绑定
 */
public final class PushPrefs {

    private static final String KEY_CLIENT_ID = "PUSH_CLIENT_ID";

    private static final String KEY_ALIAS_BOUND = "PUSH_ALIAS_BOUND";

    private PushPrefs() {
    }

    public static void saveClientId(Context context, String clientId) {
        // A null clientId removes the key, after which getClientId returns "".
        PrefsUtil.put(context, KEY_CLIENT_ID, clientId);
    }

    /**
     * 没有时返回 ""
     */
    public static String getClientId(Context context) {
        return PrefsUtil.getString(context, KEY_CLIENT_ID);
    }

    public static void setAliasBound(Context context, boolean bound) {
        PrefsUtil.put(context, KEY_ALIAS_BOUND, bound);
    }
}
