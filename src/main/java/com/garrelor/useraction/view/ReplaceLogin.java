/*
 * Screen where a user proves a phone number with an SMS code and sets a password, then returns the
 * phone and password to the activity that launched it. Editing the phone field enables the code
 * button only at 11 characters. Tapping that button validates the number, starts a 60 second
 * VerifyCodeTimer and asks userApi for a code. Replies arrive in onExecute keyed by a request id:
 * 12 restarts the timer (and in debug builds fills the code), while 26 returns the result. The
 * submit button checks the phone, a 6-character code and a 6 to 13 character password before
 * calling userApi.replaceLogin.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModelString;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.util.DateUtils;
import com.util.InputFilters;
import com.util.JsonUtils;

public class ReplaceLogin extends BaseActivity3 implements TextWatcher {

    private TextView titleName;

    private LinearLayout titleLeftLayout;

    private ImageView titleLeftImage;

    private EditText phoneEdit;

    private EditText validationCodeEdit;
    private EditText passwordEdit;

    private Button validationButton;

    private Button nextButton;

    /**
     * Holds the number passed in by start, and later the number read for a code request; the
     * submit branch of onClick declares a local of the same name, so only the code-request branch
     * writes this field.
     */
    private String phone;

    /**
     * Resolved once per instance from the factory; its calls receive this activity, and their
     * replies come back through onExecute.
     */
    private UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);

    /**
     * Drives the resend countdown on validationButton; it is created in onInit and cancelled in
     * onDestroy so its ticks stop updating views once the screen is gone.
     */
    private VerifyCodeTimer countDownTimer;

    @Override
    protected ActivityCallback getCallback() {
        return self();
    }

    /**
     * 跳转到登录界面
     */
    public static void start(Activity context, String phone) {
        // Uses request code 1; on success the caller receives the "userphone" and "password"
        // extras.
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.setClass(context, ReplaceLogin.class);
        context.startActivityForResult(intent, 1);
    }

    protected ReplaceLogin self() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.replacelogin_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleLeftLayout = findViewById(R.id.title_left);
        titleLeftLayout.setOnClickListener(this);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftImage = findViewById(R.id.title_leftimg);
        titleLeftImage.setBackgroundResource(R.drawable.back);

        titleName = findViewById(R.id.title_name);
        validationButton = findViewById(R.id.register_validation);

        validationCodeEdit = findViewById(R.id.register_validationcode);
        // The phone field is capped at 11 characters, matching the exact-length checks in onClick.
        validationCodeEdit.setFilters(InputFilters.verifyCodeFilters());
        phoneEdit = findViewById(R.id.register_phone);
        phoneEdit.setFilters(InputFilters.maxLength(11));
        passwordEdit=findViewById(R.id.replace_password);
        // Capped at 13 characters, which is the upper bound checked again before submit.
        passwordEdit.setFilters(InputFilters.maxLength(13));
        nextButton = findViewById(R.id.register_netxt);
        titleName.setText(R.string.verify_identity);

        // The code button starts disabled; onTextChanged enables it once the phone field holds
        // exactly 11 characters, and the setText of the incoming phone below fires that watcher.
        validationButton.setEnabled(false);

        nextButton.setOnClickListener(this);
        validationButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        // 60 000 ms with 1 000 ms steps gives roughly one label update per second for a minute.
        countDownTimer = new VerifyCodeTimer(60 * 1000, 1000);
        phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            phoneEdit.setText(phone);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer does not touch validationButton after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onExecute(int what, String result) {

        // Replies that arrive after the page has closed are dropped, so no view of a finished
        // activity is changed.
        if (!isPageClosed()) {
            hideLoading();
            // Branch 12 handles the code request. On code 0 the timer is cancelled and started
            // again, so the minute counts from the server's answer rather than from the tap.
            if (12 == what) {
                BaseModelString baseModelString = JsonUtils.fromJson(result, BaseModelString.class, new BaseModelString());
                if (baseModelString.getCode() == 0) {
                    countDownTimer.cancel();
                    countDownTimer.start();
                    // Only in debug builds, and only when the reply carries a code, is that code
                    // filled into the field for the user.
                    if (ApiUrls2.isDebug && !TextUtils.isEmpty(baseModelString.getDatainfo())) {
                        validationCodeEdit.setText(baseModelString.getDatainfo());
                    }
                } else {
                    ToastUtils.show(baseModelString.getMessage());
                }
            } else if (what == 26) {

                UserLoginReturnModel loginReturnModel = JsonUtils.fromJson(result, UserLoginReturnModel.class, new UserLoginReturnModel());
                // Branch 26 handles the replace request. Success needs both code 0 and a non-null
                // datainfo; anything else shows the server message.
                if (loginReturnModel.getCode() == 0 && loginReturnModel.getDatainfo() != null) {

                    Intent intent = new Intent();
                    intent.putExtra("userphone", phoneEdit.getText().toString().trim());
                    intent.putExtra("password", passwordEdit.getText().toString().trim());
                    // The result is set before finish so that the launcher receives RESULT_OK with
                    // the trimmed phone and password.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(loginReturnModel.getMessage());
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads the field itself rather than s. For example, a 10-character entry disables the
        // button and an 11-character entry enables it.
        String phoneNumber = phoneEdit.getText().toString().trim();
        if (phoneNumber.length() != 11) {
            validationButton.setEnabled(false);

        } else {
            validationButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.register_validation://获取手机验证码
                // Here phone still refers to the field, because the local declared in the next
                // case is only in scope after its declaration.
                phone = phoneEdit.getText().toString().trim();
                if (11 != phone.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (!DateUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                } else {
                    // The timer starts before the request is sent, so its first tick disables the
                    // button while the request is pending.
                    validationButton.setFocusable(false);
                    countDownTimer.start();
                    userApi.getValidatePhoneCode(this, phone, 7);
                }
                break;
            case R.id.register_netxt:
                String phone = phoneEdit.getText().toString().trim();
                String validationCode = validationCodeEdit.getText().toString().trim();
                String passwordx = passwordEdit.getText().toString().trim();
                if (11 != phone.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (!DateUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                } else if (validationCode == null || validationCode.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                } else {
                    if (passwordx.length() < 6 || passwordx.length() > 13) {
                        ToastUtils.show(R.string.register_error_pwd_length);
                        return;
                    }
                    // Loading is shown only here, and onExecute hides it for every reply.
                    showLoading();
                    userApi.replaceLogin(this, phone,  passwordx, validationCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An inner class so it can reach validationButton. Each tick shows the remaining seconds in
     * the resend text and keeps the button disabled; onFinish restores the original label and
     * enables the button again.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            validationButton.setText(R.string.register_get_verify_code);
            validationButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String validationSendText = getResources().getString(R.string.register_re_get_verify_code);
            // Integer division truncates, so 42 700 ms left shows 42.
            validationButton.setText(String.format(validationSendText, millisUntilFinished / 1000 + ""));
            validationButton.setEnabled(false);
        }
    }

}
