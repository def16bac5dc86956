/*
 * Shows whether a parent in the family has read a notice (or, when iscall is 1, confirmed it) and
 * when. start puts the notice id, title, iscall flag and device id into the intent. onInit reads
 * them back, sets the title and labels, shows loading, and asks ServerApi for the notice detail,
 * passing this activity as the callback. onExecute then hides loading and, for request code 161,
 * fills the state and time labels from the parsed NoticeReplyParentModel. The iscall value read in
 * onInit picks the wording in both places.
 */
package com.garrelor.notice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.notice.model.NoticeReplyParentModel;
import com.galrerex.miido.R;
import com.net.api.factory.ServiceFactory;
import com.util.JsonUtils;

/**
 * 通知的阅读 / 确认情况：家里哪位家长在什么时候读过（iscall 为 1 时是确认过）这条通知
 */
public class ReadReplyActivity extends BaseActivity3 {

    /**
     * The extra keys "id", "title", "iscall" and "device_id" must match the getIntent reads in
     * onInit.
     */
    public static void start(Context context, String noticeId, String title, int iscall, String deviceId) {
        Intent intent = new Intent();
        intent.putExtra("id", noticeId);
        intent.putExtra("title", title);
        intent.putExtra("iscall", iscall);
        intent.putExtra("device_id", deviceId);
        intent.setClass(context, ReadReplyActivity.class);
        context.startActivity(intent);
    }

    private ServerApi serverApi = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);

    private int iscall;
    private TextView stateText;
    private TextView timeText;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_reply;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Defaults to 0, so a caller that leaves the extra out gets the plain read wording, not
        // the confirm wording.
        iscall = getIntent().getIntExtra("iscall", 0);
        titleText.setText(iscall == 1 ? R.string.home_school_read_reply_confirm_title : R.string.home_school_read_reply_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);

        ((TextView) findViewById(R.id.tv_notice_title)).setText(getIntent().getStringExtra("title"));
        stateText = (TextView) findViewById(R.id.tv_read_state);
        timeText = (TextView) findViewById(R.id.tv_read_time);

        // onExecute hides this loading on any response that arrives while the page is open, even
        // one with a request code it otherwise ignores.
        showLoading();
        serverApi.getNoticeDetail(this, getIntent().getStringExtra("device_id"), getIntent().getStringExtra("id"));
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // A response that arrives after the page has closed is dropped before any view is touched.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (requestCode == 161) {
            NoticeReplyParentModel model = JsonUtils.fromJson(result, NoticeReplyParentModel.class, new NoticeReplyParentModel());
            // Success needs all of these: code 0, a non-null datainfo and a non-empty friend ship
            // name. For example, code 0 with an empty name still falls to the else branch, which
            // shows the none text and a blank time.
            if (model.getCode() == 0 && model.getDatainfo() != null
                    && !TextUtils.isEmpty(model.getDatainfo().getFriendShipName())) {
                stateText.setText(getString(iscall == 1 ? R.string.home_school_read_reply_confirmed
                        : R.string.home_school_read_reply_read, model.getDatainfo().getFriendShipName()));
                timeText.setText(model.getDatainfo().getReadTime());
            } else {
                stateText.setText(iscall == 1 ? R.string.home_school_read_reply_none_confirm : R.string.home_school_read_reply_none);
                timeText.setText("");
            }
        }
    }
}
