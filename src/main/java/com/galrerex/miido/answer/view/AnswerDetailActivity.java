/*
 * Opens the answer detail web page for one answer. The activity is reached through its class name,
 * and the query string is built from the given ids.
 */
package com.galrerex.miido.answer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.api.ApiUrls2;
import com.galrerex.miido.commonview.MiidoWebViewActivity;

/**
 * 种豆答的回答详情（网页，带网页桥）
 */
public class AnswerDetailActivity extends MiidoWebViewActivity {

    /**
     * @param type     0 从消息进入
     * @param answerId 回答 id
     */
    public static void start(Context context, int type, int answerId) {
        Intent intent = new Intent(context, AnswerDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("answerId", answerId);
        // For answerId 15 and type 0, the loaded address is answerDetailUrl followed by
        // "?answerid=15&type=0".
        intent.putExtra("url", ApiUrls2.answerDetailUrl + "?answerid=" + answerId + "&type=" + type);
        intent.putExtra("isAutoChangeTitle", true);
        // A context that is not an Activity has no task to start into, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
