/*
 * Opens the Q&A home web page for the current device's user on a chosen tab. start always opens
 * tab 0.
 */
package com.galrerex.miido.answer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.api.ApiUrls2;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.garrelor.home.model.DeviceEntity;
import com.manage.UserSession;

/**
 * 种豆答首页（网页，带网页桥）：tab 0 问题，1 我的回答
 */
public class AnswerHomeActivity extends MiidoWebViewActivity {

    public static void start(Context context) {
        startWithTab(context, 0);
    }

    public static void startWithTab(Context context, int tab) {
        DeviceEntity device = UserSession.getCurrentDevice();
        // With no current device, an empty id is sent instead of stopping. The page then gets the
        // address with nothing where the id goes.
        String miidoId = device == null ? "" : device.getFriendUserID();
        Intent intent = new Intent(context, AnswerHomeActivity.class);
        // answerIndexUrl is concatenated directly with the id, so it must end where the id
        // belongs. For tab 1 the address ends with the id followed by "&tab=1".
        intent.putExtra("url", ApiUrls2.answerIndexUrl + miidoId + "&tab=" + tab);
        intent.putExtra("isAutoChangeTitle", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
