/*
 * Registration screen that collects a nickname, phone, SMS code and a password entered twice, then
 * calls userApi.normalUserRegister. A code request locks the phone field and runs a 60 second
 * VerifyCodeTimer; the isCountingDown flag stops the text watcher from re-enabling the code button
 * until onFinish clears the flag. Replies come through onExecute: 991 is the registration, which
 * returns the phone and password to the caller on success, and 12 is the code request. When
 * launched with type 1, the phone and code come from the intent and the code row is hidden.
 */
package com.garrelor.useraction.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.util.DateUtils;
import com.util.InputFilters;
import com.util.JsonUtils;

/**
 * 用户注册
 */
public class UserRegister extends BaseActivity3 implements TextWatcher {

    /**
     * validationButton requests the SMS code and nextButton submits the registration.
     */
    private Button validationButton, nextButton;

    private UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);

    /**
     * Created in initListeners and cancelled in onDestroy.
     */
    private VerifyCodeTimer verifyTimer;
    private EditText passwordConfirmEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private EditText verificationEdit;
    private TextView agreementText;

    /**
     * Launch extras: type 1 switches to prefilled mode, and phoneNum and verification are the
     * values prefilled in that mode.
     */
    private int type;
    private String phoneNum;
    private String verification;
    private EditText nickNameEdit;
    /**
     * True from a code request until the timer finishes; while it is set, onTextChanged leaves the
     * code button alone.
     */
    private boolean isCountingDown = false;

    /**
     * The code input row and its divider, hidden in type 1 mode.
     */
    private RelativeLayout verificationLayout;
    private View verificationLine;


    /**
     * The caller chooses the request code and receives RESULT_OK with "userphone" and "password"
     * when registration succeeds.
     */
    public static void start(Activity context, int requestCode, int type, String phoneNum, String verification) {
        Intent intent = new Intent();
        intent.setClass(context, UserRegister.class);
        intent.putExtra("type", type);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("verification", verification);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.userregister_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // The intent extras are read before the init helpers run, because initListeners branches
        // on type.
        super.onInit(savedInstanceState);
        StatusBarHelper.setStatusBar(this);
        // Type defaults to 0, the mode where the user requests a code.
        type = getIntent().getIntExtra("type", 0);
        phoneNum = getIntent().getStringExtra("phoneNum");
        verification = getIntent().getStringExtra("verification");
        initTitleBar();
        findViews();
        initListeners();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // titleText, backLayout and titleLeftImage are not declared here, so they come from the
        // base class.
        titleText.setText(R.string.register);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    @Override
    public void onClick(View view) {
        // Every field is read and trimmed before the switch, even for a back tap, so each case
        // works on the same snapshot.
        String phoneNumberValue = phoneEdit.getText().toString().trim();
        String nickNameValue = nickNameEdit.getText().toString().trim();
        String verificationValue = verificationEdit.getText().toString().trim();
        String passwordValue = passwordEdit.getText().toString().trim();
        String passwordConfirmValue = passwordConfirmEdit.getText().toString().trim();

        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.register_validation:  //获取验证码
                if (11 != phoneNumberValue.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (!DateUtils.isPhoneNumber(phoneNumberValue)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                } else {
                    // After the request is sent, the phone field is locked and the flag is raised
                    // before the timer starts, so edits cannot change the number while a code is
                    // pending.
                    userApi.getValidatePhoneCode(this, phoneNumberValue, "1");
                    validationButton.setFocusable(false);
                    phoneEdit.setEnabled(false);
                    isCountingDown = true;
                    verifyTimer.start();
                }
                break;

            case R.id.register_netxt://注册
                // Checks run in a fixed order and stop at the first failure: nickname, phone
                // length, phone format, code present, code of exactly 6, password present,
                // password of 6 to 13, confirmation present, then equality. For example, "abc12"
                // as the password fails at the length step.
                if (null == nickNameValue || nickNameValue.isEmpty()) {
                    ToastUtils.show(R.string.register_error_nike_empty);
                } else if (11 != phoneNumberValue.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (!DateUtils.isPhoneNumber(phoneNumberValue)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                } else if (null == verificationValue || verificationValue.isEmpty()) {
                    ToastUtils.show(R.string.register_error_verify_empty);
                } else if (verificationValue.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                } else if (null == passwordValue || passwordValue.isEmpty()) {
                    ToastUtils.show(R.string.register_error_pwd_empty);
                } else if (passwordValue.length() < 6 || passwordValue.length() > 13) {
                    ToastUtils.show(R.string.register_error_pwd_length);
                } else if (null == passwordConfirmValue || passwordConfirmValue.isEmpty()) {
                    ToastUtils.show(R.string.register_error_pwd_confirm_empty);
                } else if (!passwordValue.equals(passwordConfirmValue)) {
                    ToastUtils.show(R.string.register_error_pwd_confirm);
                } else {
                    showLoading();
                    userApi.normalUserRegister(this, nickNameValue, phoneNumberValue, verificationValue, passwordValue, passwordConfirmValue);
                    // Disabled after submitting to block duplicate requests; the 991 reply enables
                    // it again whatever the outcome.
                    nextButton.setEnabled(false);

                }
                break;
            case R.id.useagreement: //用户协议
                // Opens the privacy URL titled with the user agreement string.
                MiidoWebViewActivity.openWithTitle(this, getResources().getString(R.string.about_user_agreement), ApiUrls2.privacyUrl);
                break;
            default:
                break;
        }
    }

    private void initListeners() {
        phoneEdit.addTextChangedListener(this);
        passwordConfirmEdit.addTextChangedListener(this);
        // Underlines the agreement text so that it reads as a link.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.getPaint().setAntiAlias(true);
        validationButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        // The code button starts disabled until the phone field reaches 11 characters.
        validationButton.setEnabled(false);
        // 60 000 ms in 1 000 ms steps gives about one label update per second.
        verifyTimer = new VerifyCodeTimer(60000, 1000);

        // In type 1 mode the phone and code come from the launcher, the phone field is locked, and
        // the code row and its line are hidden.
        if (type == 1) {
            phoneEdit.setText(phoneNum);
            phoneEdit.setEnabled(false);
            verificationEdit.setText(verification);
            verificationLayout.setVisibility(View.GONE);
            verificationLine.setVisibility(View.GONE);
        }

    }

    private void findViews() {
        nickNameEdit = findViewById(R.id.usernickname);
        // The caps match the validation in onClick: 20 for the nickname, 11 for the phone and 13
        // for each password field.
        nickNameEdit.setFilters(InputFilters.maxLength(20));
        phoneEdit = findViewById(R.id.userphone);
        phoneEdit.setFilters(InputFilters.maxLength(11));
        verificationEdit = findViewById(R.id.userverification);
        verificationEdit.setFilters(InputFilters.verifyCodeFilters());
        passwordEdit = findViewById(R.id.userpassword);
        passwordEdit.setFilters(InputFilters.passwordFilters(13));
        passwordConfirmEdit = findViewById(R.id.userpasswordnext);
        passwordConfirmEdit.setFilters(InputFilters.passwordFilters(13));
        validationButton = findViewById(R.id.register_validation);
        nextButton = findViewById(R.id.register_netxt);
        agreementText = findViewById(R.id.useagreement);

        verificationLayout = findViewById(R.id.rlVerification);
        verificationLine = findViewById(R.id.lineVerification);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // While the timer runs, the button state is owned by VerifyCodeTimer. Otherwise the phone
        // length decides: 11 characters enables the code button and the code field, and any other
        // length disables the button.
        if (!isCountingDown) {
            String phoneNumber = phoneEdit.getText().toString().trim();
            if (phoneNumber.length() != 11) {
                validationButton.setEnabled(false);
            } else {
                validationButton.setEnabled(true);
                verificationEdit.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onDestroy() {
        // Guards against destruction before initListeners has created the timer.
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onExecute(int what, String result) {

        if (!isPageClosed()) {
            hideLoading();
            // Branch 991 handles the registration reply. nextButton is enabled again before
            // parsing so that a failure lets the user retry.
            if (991 == what) {
                nextButton.setEnabled(true);
                BaseModel baseModel = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
                if (baseModel.code == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("userphone", phoneEdit.getText().toString().trim());
                    intent.putExtra("password", passwordEdit.getText().toString().trim());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // An empty server message falls back to the generic operation_fail string.
                    if (TextUtils.isEmpty(baseModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(baseModel.getMessage());
                    }
                }
            }
            if (12 == what) { // 发送验证码
                BaseModelString baseModelString = JsonUtils.fromJson(result, BaseModelString.class, new BaseModelString());
                if (baseModelString.code == 0) {
                    // Only in debug builds, and only when the reply carries a code, is that code
                    // filled into the field.
                    if (ApiUrls2.isDebug && !TextUtils.isEmpty(baseModelString.getDatainfo())) {
                        verificationEdit.setText(baseModelString.getDatainfo());
                    }
                } else {
                    if (TextUtils.isEmpty(baseModelString.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(baseModelString.getMessage());
                    }
                }
            }
        }
    }


    /**
     * An inner class so it can reach the views and the isCountingDown flag of the activity.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            validationButton.setText(R.string.register_get_verify_code);
            // Clearing the flag and unlocking the phone field gives control of the button back to
            // onTextChanged.
            isCountingDown = false;
            phoneEdit.setEnabled(true);
            // The button is enabled again only if the phone still has 11 characters; otherwise it
            // stays disabled until the user fixes the number.
            if (phoneEdit.getText().toString().trim().length() == 11) {
                validationButton.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String validationSendText = getResources().getString(R.string.register_re_get_verify_code);
            // Integer division truncates the remaining time, so 30 900 ms shows 30.
            validationButton.setText(String.format(validationSendText, millisUntilFinished / 1000 + ""));
            validationButton.setEnabled(false);
        }
    }

}
