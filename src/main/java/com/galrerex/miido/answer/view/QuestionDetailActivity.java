/*
 * Opens the question detail web page for one question id.
 */
package com.galrerex.miido.answer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.api.ApiUrls2;
import com.galrerex.miido.commonview.MiidoWebViewActivity;

/**
 * 种豆答的问题详情（网页，带网页桥）
 */
public class QuestionDetailActivity extends MiidoWebViewActivity {

    public static void start(Context context, int questionId) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("questionId", questionId);
        // For questionId 42, the loaded address is questionUrl followed by "?questionid=42".
        intent.putExtra("url", ApiUrls2.questionUrl + "?questionid=" + questionId);
        intent.putExtra("isAutoChangeTitle", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
