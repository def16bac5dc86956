/*
 * Opens the course review web page for one source id. The rest of the page handling comes from
 * MiidoWebViewActivity.
 */
package com.galrerex.miido.comment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.api.ApiUrls2;
import com.galrerex.miido.commonview.MiidoWebViewActivity;

/**
 * 课程评价（网页，带网页桥；评价完成后网页调用 agree 关闭）
 */
public class CourseCommentActivity extends MiidoWebViewActivity {

    public static void start(Context context, String sourceId) {
        Intent intent = new Intent(context, CourseCommentActivity.class);
        intent.putExtra("sourceId", sourceId);
        // For sourceId "abc", the loaded address is courseCommentUrl followed by "?sourceid=abc".
        // The id is appended without URL encoding.
        intent.putExtra("url", ApiUrls2.courseCommentUrl + "?sourceid=" + sourceId);
        intent.putExtra("isAutoChangeTitle", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
