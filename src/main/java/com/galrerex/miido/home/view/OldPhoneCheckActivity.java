/*
 * Changes the account's phone number in two steps on one screen. First the user requests and
 * enters a code for the current number; then the old-number panel is hidden and the new number and
 * its code are submitted. Every request passes this activity as its callback, so all replies
 * arrive in onExecute. There the loading indicator is hidden, any server error is shown, and the
 * flow moves on according to the request code. One countdown timer is shared by both code buttons
 * and is cancelled in onDestroy.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ServiceType;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.garrelor.useraction.request.UserApi;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.net.api.factory.ServiceFactory;
import com.util.JsonUtils;

/**
 * 更换手机号：第一步用原手机号的验证码验证（286），第二步填新手机号和验证码提交（300）。
 * 成功后 RESULT_OK（CheckWaysActivity 的请求码 102）
 */
public class OldPhoneCheckActivity extends BaseActivity3 {

    // 验证码类型：验证原手机 15，绑定新手机 16
    private static final int STYPE_OLD_PHONE = 15;
    private static final String STYPE_NEW_PHONE = "16";

    private LinearLayout oldPhoneLayout;
    private LinearLayout newPhoneLayout;
    private TextView oldPhoneText;
    private EditText oldCodeEdit;
    private EditText newPhoneEdit;
    private EditText newCodeEdit;
    private TextView oldCodeButton;
    private TextView newCodeButton;

    private UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);
    /**
     * Holds the number sent in the last commit so onExecute saves that number after the server
     * confirms it, not whatever the edit text holds by then.
     */
    private String newPhone;
    private CountDownTimer timer;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, OldPhoneCheckActivity.class);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_old_phone_check;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        titleText.setText(R.string.phone_change_title);
        titleLeftImage.setImageResource(R.drawable.back_new);

        oldPhoneLayout = (LinearLayout) findViewById(R.id.ll_old_phone);
        newPhoneLayout = (LinearLayout) findViewById(R.id.ll_new_phone);
        oldPhoneText = (TextView) findViewById(R.id.tv_old_phone);
        oldCodeEdit = (EditText) findViewById(R.id.et_old_code);
        newPhoneEdit = (EditText) findViewById(R.id.et_new_phone);
        newCodeEdit = (EditText) findViewById(R.id.et_new_code);
        oldCodeButton = (TextView) findViewById(R.id.tv_old_get_code);
        newCodeButton = (TextView) findViewById(R.id.tv_new_get_code);
        oldCodeButton.setOnClickListener(this);
        newCodeButton.setOnClickListener(this);
        findViewById(R.id.tv_old_next).setOnClickListener(this);
        findViewById(R.id.tv_new_commit).setOnClickListener(this);

        String phone = UserSession.getUserName();
        // Masks the number as its first three characters, four asterisks, then characters eight to
        // eleven. A shorter or empty user name leaves the text view as laid out, and characters
        // after the eleventh are dropped.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            oldPhoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
        }
        // Only the old-phone step is visible at first; onExecute reveals the new-phone panel once
        // verification succeeds.
        newPhoneLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_old_get_code:
                showLoading();
                // The code goes to the number stored in the session, not to any typed value.
                userApi.getValidatePhoneCode(this, UserSession.getUserName(), STYPE_OLD_PHONE);
                // The countdown starts as soon as the request is sent, so the button is disabled
                // even if the request then fails.
                startCountDown(oldCodeButton);
                break;
            case R.id.tv_old_next: {
                String code = oldCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(R.string.phone_code_empty);
                    return;
                }
                showLoading();
                userApi.validateUser(this, UserSession.getUserName(), code);
                break;
            }
            case R.id.tv_new_get_code: {
                String phone = newPhoneEdit.getText().toString().trim();
                // Only the trimmed length is checked: it must be exactly eleven characters, with
                // no digit check.
                if (phone.length() != 11) {
                    ToastUtils.show(R.string.phone_number_invalid);
                    return;
                }
                showLoading();
                userApi.getValidatePhoneCode(this, phone, STYPE_NEW_PHONE);
                startCountDown(newCodeButton);
                break;
            }
            case R.id.tv_new_commit: {
                String phone = newPhoneEdit.getText().toString().trim();
                String code = newCodeEdit.getText().toString().trim();
                if (phone.length() != 11) {
                    ToastUtils.show(R.string.phone_number_invalid);
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(R.string.phone_code_empty);
                    return;
                }
                newPhone = phone;
                showLoading();
                userApi.setPhone(this, phone, code, STYPE_NEW_PHONE);
                break;
            }
            default:
                super.onClick(v);
                break;
        }
    }

    private void startCountDown(final TextView button) {
        // Cancelling the running timer keeps two countdowns from writing to buttons at once.
        // Because the field is shared, starting the new-phone countdown stops the old-phone one.
        if (timer != null) {
            timer.cancel();
        }
        button.setEnabled(false);
        // Sixty seconds in one-second ticks; the label shows whole seconds by integer division, so
        // 59400 ms left displays 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(getString(R.string.phone_code_wait, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(R.string.phone_get_code);
            }
        }.start();
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Replies that arrive after the page is closed are dropped before they touch any view.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
        // A non-zero code keeps the user on the current step and shows the server message.
        if (model.getCode() != 0) {
            MessageHelper.showMessage(this, model.getMessage());
            return;
        }
        // Any other request code only hides the loading indicator and changes nothing else.
        if (requestCode == 286) {
            // 原手机验证通过，填写新手机号
            oldPhoneLayout.setVisibility(View.GONE);
            newPhoneLayout.setVisibility(View.VISIBLE);
        } else if (requestCode == 300) {
            // The session is updated before finishing so later screens read the new number.
            UserSession.setUserName(newPhone);
            ToastUtils.show(R.string.phone_change_success);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its ticks cannot update views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
