/*
 * Opens the dialer with the number filled in; an empty or null number is ignored.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 打电话：打开拨号界面并填好号码
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    public static void call(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. ACTION_DIAL only fills in the dialer, so it needs no call
        // permission.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
