/*
 * Edits either a child's nickname (type 0) or real name (type 1) and saves it through
 * updateChildInfo. The type and a serializable ChildInfo come from the intent built by start, and
 * the field being edited is prefilled with the cursor at the end. Input is capped at 10 characters
 * and cannot begin with a space. On save the trimmed text is written into childInfo and sent to
 * the server. A successful 303 reply returns the name and type to the caller with RESULT_OK.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.request.ServerApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.model.ChildInfoModel;

/**
 * 孩子昵称/姓名编辑页面
 */

public class ChildEditNameActivity extends BaseActivity3 {

    private EditText nameEdit;

    private ServerApi miidoModel = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);

    /**
     * This must be supplied through start, because onInit and the save handler read it without a
     * null check.
     */
    private ChildInfoModel.ChildInfo childInfo;

    /**
     * 0,修改昵称
     * 1，修改姓名
     */
    private int editType;

    public static void start(Activity activity, int requestCode, int type, ChildInfoModel.ChildInfo info) {
        Intent intent = new Intent();
        intent.setClass(activity, ChildEditNameActivity.class);
        intent.putExtra("type", type);
        // ChildInfo is read back with getSerializableExtra, so it travels as a Serializable.
        intent.putExtra("info", info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        editType = getIntent().getIntExtra("type", 0);
        childInfo = (ChildInfoModel.ChildInfo) getIntent().getSerializableExtra("info");
        initTitleBar();
        // The extra summary text is shown only when editing the real name.
        if (editType == 1) {
            findViewById(R.id.tv_summary).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.iv_del).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.edit);
        nameEdit.setFilters(InputFilters.maxLength(10));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editStr = s.toString();
                // Replacing the text calls this watcher again, so every leading space is removed
                // one at a time. For example "  Tom" becomes " Tom" and then "Tom".
                if (editStr.length() > 0 && editStr.charAt(0) == ' ') {
                    nameEdit.setText(editStr.substring(1, editStr.length()));
                }
            }
        });
        if (editType == 0) {
            nameEdit.setText(childInfo.getNickName());
            // The cursor is moved to the end only when there is text, since setSelection on an
            // empty field has nothing to follow.
            if (!TextUtils.isEmpty(childInfo.getNickName())) {
                nameEdit.setSelection(childInfo.getNickName().length());
            }
        } else if (editType == 1) {
            nameEdit.setText(childInfo.getRealName());
            if (!TextUtils.isEmpty(childInfo.getRealName())) {
                nameEdit.setSelection(childInfo.getRealName().length());
            }
        }
    }

    private void initTitleBar() {
        if (editType == 0) {
            titleText.setText("编辑昵称");
        } else {
            titleText.setText("编辑姓名");
        }
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.iv_del:
                nameEdit.setText("");
                break;
            case R.id.tv_save:
                String name = nameEdit.getText().toString().trim();
                // The trimmed text is written back so that the value read in onExecute matches
                // what was sent.
                nameEdit.setText(name);
                // An empty or all-space entry shows a prompt and sends nothing.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(editType == 0 ? "请输入孩子昵称" : "请输入孩子姓名");
                } else {
                    showLoading();
                    //请求接口
                    if (editType == 0) {
                        // The shared childInfo is changed before the server answers, so on failure
                        // it still holds the rejected name.
                        childInfo.setNickName(name);
                        // The first argument names the field the server should update, "NickName"
                        // or "RealName", matching editType.
                        miidoModel.updateChildInfo(this, "NickName", childInfo);
                    } else if (editType == 1) {
                        childInfo.setRealName(name);
                        miidoModel.updateChildInfo(this, "RealName", childInfo);
                    }
                }
                break;
        }
    }

    @Override
    public void onExecute(int requestId, String value) {
        // Replies that arrive after the page has closed are ignored, so hideLoading and setResult
        // never act on a finished screen.
        if (!isPageClosed()) {
            hideLoading();
            if (303 == requestId) {
                BaseModel model = JsonUtils.fromJson(value, BaseModel.class, new BaseModel());
                // On failure the server's message is shown and the page stays open for another
                // try.
                if (model.getCode() == 0) {
                    ToastUtils.show("修改成功");
                    String name = nameEdit.getText().toString();
                    Intent intent = new Intent();
                    // The caller reads the extras "name" and "type" to know which field changed
                    // and its new value.
                    intent.putExtra("name", name);
                    intent.putExtra("type", editType);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MessageHelper.showMessage(this, model.getMessage());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
