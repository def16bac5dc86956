/*
 * Lets the user type a comment or a reply and hands the text back to the caller rather than
 * sending it. The caller's messageToName extra switches the title and hint between posting a new
 * comment and replying to someone. Send returns the text under the content extra with RESULT_OK.
 * The title back button and the hardware back key both go through handleBack, which hides the
 * keyboard and then either closes at once or asks before discarding typed text. No request is made
 * here, so onExecute only clears the loading state.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.lib.R;
import com.util.InputFilters;
import com.syvaza.dialog.ConfirmDialog;

/***
 * 文件名: SeedCommentEditActivity
 * 功能描述: 回复评论
 */
public class SeedCommentEditActivity extends BaseActivity3 {

    private EditText contentEdit;
    private String messageToName;

    /**
     * 启动该页面
     * @param activity
     */
    public static void start(Activity activity, int requestCode, String messageToName) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedCommentEditActivity.class);
        intent.putExtra("messageToName", messageToName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_comment_edit_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        StatusBarHelper.setStatusBar(this);
        // Keeps the keyboard shown on entry and resizes the window so the editor stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initEditText();
        initHint();
    }


    /**
     * 关闭软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    /**
     * 初始化内容编辑框
     */
    private void initEditText() {
        initTitleBar();

        contentEdit = (EditText) findViewById(R.id.etContent);
        // Caps input at 1000 characters through the shared filter helper.
        contentEdit.setFilters(InputFilters.maxLength(1000));
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Calling setText fires this watcher again, so leading spaces are stripped one per
                // pass until the text starts with something else: "  hi" becomes " hi" and then
                // "hi".
                if(content.length() > 0 && content.charAt(0) == ' ') {
                    contentEdit.setText(content.substring(1, content.length()));
                }
            }
        });
    }

    private void initTitleBar() {
        // initHint runs afterwards and overwrites this title with one of its two titles.
        titleText.setText("回复评论");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("发送");
    }

    private void initHint(){
        messageToName = getIntent().getStringExtra("messageToName");
        if(TextUtils.isEmpty(messageToName)) {
            titleText.setText("发布评论");
            contentEdit.setHint("写评论");
        } else {
            titleText.setText("回复评论");
            contentEdit.setHint("回复" + messageToName + "：");
        }
    }

    @Override
    public void onExecute(int requestId, String result) {
        if (!isPageClosed()) {
            hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //返回
        if (id == R.id.ID_VIEW_TITLE_LEFT) {
            handleBack();
        //发送
        } else if (id == R.id.ID_VIEW_TITLE_RIGHT) {
            // Only fully empty text is refused; a leading space is stripped as it appears, so text
            // made only of spaces cannot remain in the editor.
            if(TextUtils.isEmpty(contentEdit.getText().toString())) {
                ToastUtils.show("发送的内容不能为空");
            } else {
                Intent intent = new Intent();
                intent.putExtra("content", contentEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void handleBack() {
        hideKeyboard();
        // Empty text closes the screen immediately; anything typed brings up the confirmation
        // dialog instead.
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            finish();
        } else {
            showExitDialog();
        }
    }


    /**
     * Holds the last exit dialog built by showExitDialog.
     */
    private ConfirmDialog dialog;

    /**
     * 取消编辑提示框
     */
    private void showExitDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        // The later setCanceledOnTouchOutside(false) overrides this call, and the dialog is also
        // made non-cancelable below, so only its two buttons close it.
        builder.setCanceledOnTouchOutside(true);
        builder.setTitleVisible(true);
        builder.setCanceledOnTouchOutside(false);
        // The positive button discards the text by finishing the screen; the negative button only
        // closes the dialog so editing can continue.
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setTitle("提示");
        builder.setMessage("返回将放弃当前已输入的内容，真的要返回吗？");
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


}
