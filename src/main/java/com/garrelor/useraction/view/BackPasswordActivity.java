/*
 * Runs the phone-verified password screen: the user requests a code by SMS, then submits it with a
 * new password. The integer "status" extra (1, 2 or 3) sets the title, the code type sent with the
 * code request and whether findPassword or changePassword is called on submit. Every request
 * passes this activity as callback, and replies come back through onExecute keyed by task id. A
 * 60-second CodeCountDownTimer keeps the code button disabled between requests and is cancelled in
 * onDestroy. In mode 3 a successful reply hands the phone and password back to the caller as the
 * activity result instead of showing a toast.
 */
package com.garrelor.useraction.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModelString;
import com.util.DateUtils;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;

public class BackPasswordActivity extends BaseActivity3 implements TextWatcher {

    /**
     * Fetched from the factory once per instance; the calls below pass this activity, so their
     * replies arrive in onExecute.
     */
    private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);

    private String phone;
    /**
     * 验证码
     */
    private String verifyCode;
    /**
     * 密码
     */
    private String password;
    /**
     * 确认密码
     */
    private String passwordConfirm;
    /**
     * 电话号码的EditText
     */
    private EditText phoneEdit;
    /**
     * 验证码的EditText
     */
    private EditText verifyCodeEdit;
    /**
     * 密码的EditText
     */
    private EditText passwordEdit;
    /**
     * 密码确认的EditText
     */
    private EditText passwordConfirmEdit;
    /**
     * 验证码的倒计时
     */
    private CodeCountDownTimer codeTimer;
    private Button submitButton;
    private Button getCodeButton;
    /**
     * Phone number passed in the launch intent; it is used to prefill the field only when status
     * is not FROM_FIND_PWD.
     */
    private String intentPhone;
    /**
     * Mode read from the "status" extra in initTitle, 0 when absent. A value outside 1 to 3
     * matches none of the request branches in onClick.
     */
    private int status;
    private static final int FROM_FIND_PWD = 1;
    private static final int FROM_EDIT_PHONE = 2;
    private static final int FROM_REPLACE_LOGIN = 3;

    /**
     * Launches for result with request code 1; LoginActivity's onActivityResult matches that code
     * to autofill and retry login.
     */
    public static void start(Activity activity, int fromPage, String phone) {
        Intent i = new Intent();
        i.putExtra("status", fromPage);
        i.putExtra("phone", phone);
        i.setClass(activity, BackPasswordActivity.class);
        activity.startActivityForResult(i, 1);
    }

    /**
     * Same as the other start, plus "isReset", which fills the phone field from the session user
     * name and locks it.
     */
    public static void start(Activity activity, int fromPage, String phone, boolean isReset) {
        Intent i = new Intent();
        i.putExtra("status", fromPage);
        i.putExtra("phone", phone);
        i.putExtra("isReset", isReset);
        i.setClass(activity, BackPasswordActivity.class);
        activity.startActivityForResult(i, 1);
    }

    /**
     * initTitle must run before initViews, because initViews compares status against FROM_FIND_PWD
     * when deciding whether to prefill the phone.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        StatusBarHelper.setStatusBar(this);
        initTitle();
        initViews();
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.backpassword_activity;
    }

    /**
     * Cancelling stops pending ticks from updating the button after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.backpassword_validation:
                phone = phoneEdit.getText().toString().trim();
                // The code request is sent only for a phone that DateUtils accepts; otherwise a
                // toast is shown and the timer is not started.
                if (!DateUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                }
                // Modes 1 and 3 request code type 6 and mode 2 requests type 2, passed as the
                // third argument.
                if (status == FROM_FIND_PWD) {
                    userService.getValidatePhoneCode(this, phone, 6);
                } else if (status == FROM_EDIT_PHONE) {
                    userService.getValidatePhoneCode(this, phone, 2);
                } else if (status == FROM_REPLACE_LOGIN) {
                    userService.getValidatePhoneCode(this, phone, 6);
                }
                getCodeButton.setFocusable(false);
                // onTick disables the button every second and onFinish re-enables it after 60 s,
                // which blocks repeat requests during the countdown.
                codeTimer.start();
                break;
            case R.id.backpass_button:
                // Checks run in a fixed order and the first failure shows its toast and returns:
                // phone present, phone format, code present and exactly 6 characters, both
                // passwords present, length 6 to 13, then the two must match. For example, code
                // "12345" stops at the length check.
                verifyCode = verifyCodeEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                passwordConfirm = passwordConfirmEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                if (phone == null || phone.isEmpty()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                    return;
                }
                if (!DateUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                }
                if (verifyCode == null || verifyCode.isEmpty()) {
                    ToastUtils.show(R.string.register_error_verify_empty);
                    return;
                }
                if (verifyCode.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                    return;
                }
                if (password == null || password.isEmpty()) {
                    ToastUtils.show(R.string.register_error_pwd_empty);
                    return;
                }
                if (passwordConfirm == null || passwordConfirm.isEmpty()) {
                    ToastUtils.show(R.string.register_error_pwd_confirm_empty);
                    return;
                }
                // Bounds are inclusive: "abc12" (5 characters) is rejected, while 6 or 13
                // characters pass. The input filters already cap the fields at 13.
                if (password.length() < 6 || password.length() > 13) {
                    ToastUtils.show(R.string.register_error_pwd_length);
                    return;
                }
                if (!password.equals(passwordConfirm)) {
                    ToastUtils.show(R.string.register_error_pwd_confirm);
                    return;
                }
                // The loading indicator shown here is hidden at the top of onExecute, whatever the
                // reply.
                showLoading();
                if (status == FROM_FIND_PWD) {
                    // Both password arguments hold the same text by now, because the equality
                    // check above has passed.
                    userService.findPassword(this, passwordConfirm, password, phone, verifyCode);
                } else if (status == FROM_EDIT_PHONE) {
                    userService.changePassword(this, passwordConfirm, password, phone, verifyCode);
                } else if (status == FROM_REPLACE_LOGIN) {
                    userService.findPassword(this, passwordConfirm, password, phone, verifyCode);
                }
                break;
        }
    }

    private void initTitle() {
        status = getIntent().getIntExtra("status", 0);
        if (status == FROM_FIND_PWD) {
            titleText.setText(R.string.verify_find_pwd);
        } else {
            titleText.setText(R.string.verify_reset_pwd);
        }
        // backLayout, titleText and titleLeftImage are inherited title-bar views.
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.backpass_button);
        phoneEdit = (EditText) findViewById(R.id.backpass_userphone);
        // Field limits match the submit checks: 11-digit phone, 6-character code, and at most 13
        // characters for each password.
        phoneEdit.setFilters(InputFilters.maxLength(11));
        getCodeButton = (Button) findViewById(R.id.backpassword_validation);
        verifyCodeEdit = (EditText) findViewById(R.id.backpass_validationcode);
        verifyCodeEdit.setFilters(InputFilters.maxLength(6));
        passwordEdit = (EditText) findViewById(R.id.backpass);
        passwordEdit.setFilters(InputFilters.passwordFilters(13));
        passwordConfirmEdit = (EditText) findViewById(R.id.backpassnext);
        passwordConfirmEdit.setFilters(InputFilters.passwordFilters(13));
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // The code button starts disabled. It becomes enabled through isReset, through a prefilled
        // intent phone, or through onTextChanged once the phone field holds 11 characters.
        getCodeButton.setEnabled(false);
        intentPhone = getIntent().getStringExtra("phone");

        boolean isReset = getIntent().getBooleanExtra("isReset", false);
        if (isReset) {
            phoneEdit.setText(UserSession.getUserName());
            phoneEdit.setEnabled(false);
            getCodeButton.setEnabled(true);
        } else {
            phoneEdit.setEnabled(true);
        }

        // Runs after the isReset branch, so a non-empty intent phone replaces the session name in
        // the field.
        if ((intentPhone != null) && (!intentPhone.isEmpty()) && (status != FROM_FIND_PWD)) {
            phoneEdit.setText(intentPhone);
            getCodeButton.setEnabled(true);
            verifyCodeEdit.requestFocus();
        }
        // The watcher is attached only after the prefill, so the setText calls above do not
        // trigger onTextChanged; that is why those branches enable the button themselves.
        phoneEdit.addTextChangedListener(this);
        // 60,000 ms in total, ticking every 1,000 ms.
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
    }

    @Override
    public void onExecute(int taskId, String json) {
        // Replies that arrive after the page has closed are dropped before any view is touched.
        if (isPageClosed()) return;
        hideLoading();
        // Code-request reply: on code 0, debug builds copy the returned datainfo into the code
        // field. Otherwise the server message is shown, or a generic failure text when the message
        // is empty.
        if (12 == taskId) {
            BaseModelString entity = JsonUtils.fromJson(json, BaseModelString.class, new BaseModelString());
            if (entity.code == 0) {
                if (ApiUrls2.isDebug) {
                    if (!TextUtils.isEmpty(entity.getDatainfo())) {
                        verifyCodeEdit.setText(entity.getDatainfo());
                    }
                }
            } else {
                if (TextUtils.isEmpty(entity.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(entity.getMessage());
                }
            }
        }

        if (14 == taskId) {
            BaseModelString entity = JsonUtils.fromJson(json, BaseModelString.class, new BaseModelString());
            if (entity.code == 0) {
                // In mode 3 the phone and password go back to LoginActivity, which refills its
                // fields and triggers login again.
                if (status == FROM_REPLACE_LOGIN) {
                    Intent i = new Intent();
                    i.putExtra("userphone", phone);
                    i.putExtra("password", password);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    ToastUtils.show(R.string.operation_success);
                    finish();

                }
            } else {
                if (TextUtils.isEmpty(entity.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(entity.getMessage());
                }
            }
        }

        if (13 == taskId) {
            BaseModelString entity = JsonUtils.fromJson(json, BaseModelString.class, new BaseModelString());
            if (entity.code == 0) {
                ToastUtils.show(R.string.operation_success);
                finish();
            } else {
                if (TextUtils.isEmpty(entity.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(entity.getMessage());
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The trimmed length must be exactly 11; for example, 10 digits disable the button. Typing
        // during a countdown can re-enable it, but only until the next onTick disables it again.
        if (phoneEdit.getText().toString().trim().length() != 11) {
            getCodeButton.setEnabled(false);
        } else {
            getCodeButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 计算验证码的倒计时
     */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 回调时间间隔
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(R.string.register_get_verify_code);
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String msg = getResources().getString(R.string.register_re_get_verify_code);
            // Integer division gives whole seconds, so 59,400 ms remaining shows as "59" in the
            // formatted string.
            getCodeButton.setText(String.format(msg,   millisUntilFinished / 1000 + ""));
            getCodeButton.setEnabled(false);
        }
    }
}
