/*
 * Routes to seed, plant, web, Q&A, listening and short-video pages. openPlant chooses between the
 * planted and unplanted seed detail screens. openPage switches on a recommendation's jump type and
 * interprets its content as a URL or an id. Most branches delegate to the target screen's own
 * start method. Only the short-video branch builds an Intent here, and it receives the task flags
 * at the end.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.seed.bean.IntentPageByTypeModel;
import com.galrerex.miido.seed.view.SeedDetailPlantActivity;
import com.galrerex.miido.seed.view.SeedDetailUnPlantActivity;
import com.hjq.toast.ToastUtils;
import com.short_video.VideoListActivity;
import com.util.DateUtils;

/**
 * 打开种子相关页面
 */
public final class Navigator {

    private Navigator() {
    }

    /**
     * 已种下打开种植详情，否则打开种子详情
     *
     * @param plantId 种植记录 id
     * @param planted 是否已种下
     * @param seedId  种子 id
     */
    public static void openPlant(Context context, long plantId, boolean planted, long seedId) {
        if (planted) {
            // Only an Activity can be passed to SeedDetailPlantActivity.start. Other contexts get
            // a hand-built intent with NEW_TASK, which Android requires when starting an activity
            // from a non-Activity context.
            if (context instanceof Activity) {
                SeedDetailPlantActivity.start((Activity) context, 0, plantId);
            } else {
                Intent intent = new Intent(context, SeedDetailPlantActivity.class);
                intent.putExtra("plantId", plantId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            // For an unplanted seed, plantId is ignored and only seedId is used.
            SeedDetailUnPlantActivity.start(context, seedId);
        }
    }

    /**
     * 按推荐项的跳转类型打开页面：0 网页，1 种子详情，3 答疑，4 豆象听，6 短视频
     *
     * @param newTask 是否在新任务中打开
     */
    public static void openPage(Context context, IntentPageByTypeModel model, boolean newTask) {
        if (model == null) {
            return;
        }
        String content = model.getContent();
        Intent intent = null;
        switch (model.getJumpType()) {
            case 0:
                // content is treated as the page URL here. newTask is forwarded only in this
                // branch and in the short-video one.
                MiidoWebViewActivity.openWithFlags(context, "", true, content, newTask, false, false);
                break;
            case 1:
                // Non-numeric content, including an empty string, shows an invalid-id toast
                // instead of opening anything.
                if (DateUtils.isNumeric(content)) {
                    SeedDetailUnPlantActivity.start(context, Long.parseLong(content));
                } else {
                    ToastUtils.show("无效的ID");
                }
                break;
            case 3:
                // Empty content opens the Q&A home. A numeric id opens that question directly.
                if (TextUtils.isEmpty(content)) {
                    AnswerHomeActivity.start(context);
                } else if (DateUtils.isNumeric(content)) {
                    QuestionDetailActivity.start(context, Integer.parseInt(content));
                } else {
                    ToastUtils.show("无效的ID");
                }
                break;
            case 4:
                MiidoListenActivity.start(context, 1, -1);
                break;
            case 6:
                intent = new Intent(context, VideoListActivity.class);
                intent.putExtra("isShow", true);
                break;
            // Types not handled here, such as 2 or 5, ask the user to upgrade instead of failing
            // silently.
            default:
                ToastUtils.show("请升级新版APP查看");
                break;
        }
        if (intent != null) {
            // NEW_TASK is added when the caller asks for it, and also whenever the context is not
            // an Activity, since starting would fail otherwise.
            if (newTask || !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
