/*
 * Edits the user's nickname. The caller passes the current name in the "name" extra, and the title
 * bar's right button sends the edited text through changeRealName. When reply task 13 returns code
 * 0, the name is saved to UserSession, IM user info is synced, and the name is returned under the
 * "nikename" result key before the screen closes.
 */
package com.garrelor.useraction.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.galrerex.miido.im.messaging.ImConnectionManager;

/**
 * 编辑昵称页面
 */
public class EditNicknameActivity extends BaseActivity3 {

    /**
     * Replies to changeRealName come back to this activity's onExecute.
     */
    private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);

    private EditText nicknameEdit;

    private TextView titleView;

    private LinearLayout leftButton;

    private View rightButton;

    private TextView rightText;

    private ImageView leftIcon;

    public static void start(Activity activity, String name) {
        Intent i = new Intent();
        i.putExtra("name", name);
        i.setClass(activity, EditNicknameActivity.class);
        activity.startActivityForResult(i, 1);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_name);
        leftButton = (LinearLayout) findViewById(R.id.title_left);
        leftIcon = (ImageView) findViewById(R.id.title_leftimg);
        titleView.setText(R.string.user_edit_nickname);
        leftIcon.setBackgroundResource(R.drawable.back);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(R.id.title_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.title_righttex);
        rightText.setText(R.string.done);

        nicknameEdit = (EditText) findViewById(R.id.ID_EDIT);
        // Caps input at 20 characters; the selection call puts the cursor after the prefilled
        // name.
        nicknameEdit.setFilters(InputFilters.maxLength(20));
        nicknameEdit.setText(getIntent().getStringExtra("name"));
        nicknameEdit.setSelection(nicknameEdit.length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // The text is not trimmed, so a name made only of spaces passes the emptiness
                // check and is sent.
                String nickname = nicknameEdit.getEditableText().toString();
                if (nickname.isEmpty()) {
                    ToastUtils.show(R.string.user_hint_please_input_nickname);
                } else {
                    showLoading();
                    userService.changeRealName(this, nickname);
                }
                break;
        }
    }

    @Override
    public void onExecute(int taskId, String json) {
        // Replies that arrive after the page has closed are dropped; otherwise loading is hidden
        // for any reply.
        if (isPageClosed()) return;
        hideLoading();
        // Parsed before the task check; only task 13 is acted on.
        BaseModel entity = JsonUtils.fromJson(json, BaseModel.class, new BaseModel());
        if (13 == taskId) {
            if (entity.code == 0) {
                ToastUtils.show(R.string.operation_success);
                Intent i = new Intent();
                // The result key is spelled "nikename", and callers must read that exact key. The
                // value comes from the field when the reply arrives, so edits made while waiting
                // are the ones stored.
                i.putExtra("nikename", nicknameEdit.getEditableText().toString());
                UserSession.setRealName(nicknameEdit.getEditableText().toString());
                ImConnectionManager.getInstance().syncUserInfo();
                setResult(RESULT_OK, i);
                finish();
            } else {
                ToastUtils.show(entity.getMessage());
            }
        }
    }
}
