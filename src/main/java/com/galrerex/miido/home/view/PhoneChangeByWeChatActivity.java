/*
 * Changes the phone number without first verifying the old one. The new number and its code are
 * submitted with an extra true flag. All replies come back to onExecute. A successful 300 reply
 * saves the new number in the session and sends the notification request, and the 301 reply then
 * returns RESULT_OK and closes the page. A single countdown timer limits code requests and is
 * cancelled in onDestroy.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
 * 通过已绑定并关注公众号的微信更换手机号：填新手机号和验证码提交（300），
 * 成功后通过公众号给微信发通知（301）。成功后 RESULT_OK（CheckWaysActivity 的请求码 102）
 */
public class PhoneChangeByWeChatActivity extends BaseActivity3 {

    // 验证码类型：绑定新手机
    private static final String STYPE_NEW_PHONE = "16";

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeButton;

    private UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);
    /**
     * Kept from the submit so the session gets the number that was actually sent, not the current
     * field text.
     */
    private String newPhone;
    private CountDownTimer timer;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PhoneChangeByWeChatActivity.class);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_change_by_wechat;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        titleText.setText(R.string.phone_change_title);
        titleLeftImage.setImageResource(R.drawable.back_new);
        phoneEdit = (EditText) findViewById(R.id.et_new_phone);
        codeEdit = (EditText) findViewById(R.id.et_new_code);
        codeButton = (TextView) findViewById(R.id.tv_new_get_code);
        codeButton.setOnClickListener(this);
        findViewById(R.id.tv_new_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_get_code: {
                String phone = phoneEdit.getText().toString().trim();
                // Only the trimmed length is checked: it must be exactly eleven characters.
                if (phone.length() != 11) {
                    ToastUtils.show(R.string.phone_number_invalid);
                    return;
                }
                showLoading();
                userApi.getValidatePhoneCode(this, phone, STYPE_NEW_PHONE);
                // The countdown starts as soon as the request is sent, whether or not it succeeds.
                startCountDown();
                break;
            }
            case R.id.tv_new_commit: {
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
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
                // 微信已验证身份，不再验证原手机
                userApi.setPhone(this, phone, code, STYPE_NEW_PHONE, true);
                break;
            }
            default:
                super.onClick(v);
                break;
        }
    }

    private void startCountDown() {
        // Cancelling first means a new countdown never runs alongside an old one.
        if (timer != null) {
            timer.cancel();
        }
        codeButton.setEnabled(false);
        // Sixty seconds in one-second ticks; millis / 1000 truncates, so 30500 ms left shows 30.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(getString(R.string.phone_code_wait, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                codeButton.setEnabled(true);
                codeButton.setText(R.string.phone_get_code);
            }
        }.start();
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
        // Errors from request 301 are not shown and do not stop the flow. Once 300 has succeeded
        // the number is already changed, so the page still reports success even if the
        // notification fails.
        if (model.getCode() != 0 && requestCode != 301) {
            MessageHelper.showMessage(this, model.getMessage());
            return;
        }
        // The loading indicator was hidden above and is not shown again while the 301 request
        // runs.
        if (requestCode == 300) {
            // Saved before the notification so the session is correct even if the user leaves
            // before 301 returns.
            UserSession.setUserName(newPhone);
            // 通过公众号通知微信：手机号已更换
            userApi.setPhoneWeixinMessage(this);
        } else if (requestCode == 301) {
            ToastUtils.show(R.string.phone_change_success);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it cannot update views after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
