/*
 * Runs a phone number and SMS code check for a caller that opens it with start and waits for its
 * result. The type extra sets the title and decides whether a supplied number is prefilled and
 * locked. onTextChanged enables the get-code button, and a click on it requests a code and starts
 * a 60-second VerifyCountdownTimer. The two share codeSent, so the button stays off until the
 * timer ends. Submitting calls validateUser, and onExecute routes each reply by request code. A
 * code-0 reply to request 286 chains into toWeixin, and a code-0 reply to request 287 returns
 * RESULT_OK.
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

import com.config.ActivityCallback;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.hjq.toast.ToastUtils;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.util.InputFilters;

public class UserVerifyActivity extends com.config.BaseActivity3 implements TextWatcher {
    private EditText phoneEdit;
    private EditText verifyEdit;
    private Button getCodeButton;
    /**
     * Created once in initListeners and restarted for each code request. onDestroy cancels it.
     */
    private VerifyCountdownTimer countDownTimer;
    //业务接口
    private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);
    private String phoneNumber;
    private String verifyCode;
    private Button submitButton;
    //已请求验证码标识
    private boolean codeSent = false;
    /**
     * Read from the intent and 0 when missing. Type 1 prefills and locks the phone field, keeps it
     * locked after the countdown, and shows the message instead of registering when a 286 reply
     * has code 8.
     */
    private int type;
    private String weixinCode;

    /**
     * Starts for a result, so the caller sees RESULT_OK after a successful 287 reply. phoneNum
     * prefills the field only when type is 1.
     */
    public static void start(Activity from, int requestCode, int type, String weixinCode, String phoneNum) {
        Intent intent = new Intent();
        intent.setClass(from, UserVerifyActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("weixinCode", weixinCode);
        intent.putExtra("phoneNum", phoneNum);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_verify_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        StatusBarHelper.setStatusBar(this);
        // The extras must be read before initTitleBar and initListeners, because both branch on
        // type.
        type = getIntent().getIntExtra("type", 0);
        weixinCode = getIntent().getStringExtra("weixinCode");
        phoneNumber = getIntent().getStringExtra("phoneNum");
        initTitleBar();
        initViews();
        initListeners();
    }

    private void initTitleBar() {
        if (type == 0) {
            titleText.setText("验证手机号");
        } else if (type == 1) {
            titleText.setText("安全验证");
        }

        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.user_phone);
        phoneEdit.setFilters(InputFilters.maxLength(11));
        verifyEdit = (EditText) findViewById(R.id.user_verification);
        verifyEdit.setFilters(InputFilters.verifyCodeFilters());
        getCodeButton = (Button) findViewById(R.id.register_validation);
        submitButton = (Button) findViewById(R.id.submit_next);

    }

    private void initListeners() {
       // The listener is added before the type-1 prefill below. Because setText fires
       // onTextChanged, an 11-character number enables the get-code button straight away.
       phoneEdit.addTextChangedListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getCodeButton.setEnabled(false);
        // Runs 60 seconds and ticks once a second. onTick shows the remaining seconds.
        countDownTimer = new VerifyCountdownTimer(60 * 1000, 1 * 1000);
        if(type == 1){
            if(!TextUtils.isEmpty(phoneNumber)){
                phoneEdit.setText(phoneNumber);
                phoneEdit.setEnabled(false);
                verifyEdit.requestFocus();
            }
        }
    }



    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // While a code is out, the countdown owns the button, so typing must not re-enable it. For
        // example, 10 characters disable the button and an 11th enables it. trim strips only
        // leading and trailing spaces.
        if (!codeSent) {
            if (phoneEdit.getText().toString().trim().length() != 11) {
                getCodeButton.setEnabled(false);
            } else
            {
                getCodeButton.setEnabled(true);
                verifyEdit.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, so the later onExecute and onActivityResult calls
        // use the last submitted number and code.
        phoneNumber = phoneEdit.getText().toString().trim();
        verifyCode = verifyEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

            //获取验证码
            case R.id.register_validation: {
                if (11 != phoneNumber.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                    return;
                }

                if (!com.util.DateUtils.isPhoneNumber(phoneNumber)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                } else {
                    // The field lock, codeSent and the countdown are set as soon as the request is
                    // sent, without waiting for the reply.
                    userService.getValidatePhoneCode15(this, phoneNumber);
                    getCodeButton.setFocusable(false);
                    phoneEdit.setEnabled(false);
                    codeSent = true;
                    countDownTimer.start();
                }
            }
            break;
            case R.id.submit_next: {
                // Checks run in this order, and each failure returns after one toast: length,
                // format, empty code, then a code of exactly six characters.
                if (11 != phoneNumber.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                    return;
                }
                if (!com.util.DateUtils.isPhoneNumber(phoneNumber)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(R.string.register_error_verify_empty);
                    return;
                }
                if (verifyCode.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                    return;
                }
                //已申请验证码，点击下一步提交验证
                showLoading();
                userService.validateUser(this,phoneNumber, verifyCode);
            }
            break;
        }

    }

    @Override
    public void onExecute(int requestCode, String content) {
        // Replies that arrive after the page is closed are dropped without touching any views.
        if (!isPageClosed()) {
            hideLoading();
            if (286 == requestCode) {
                BaseModel model = com.util.JsonUtils.fromJson(content, BaseModel.class, new BaseModel());
                // Code 0 sends a second request with the same phoneNumber and weixinCode, so
                // loading is shown again right after it was hidden above.
                if (model.getCode() == 0) {
                    showLoading();
                    userService.toWeixin(this,phoneNumber, weixinCode);
                } else if (model.getCode() == 8) {
                    if (type == 1) {
                        if (TextUtils.isEmpty(model.getMessage())) {
                            ToastUtils.show(R.string.operation_fail);
                        } else {
                            ToastUtils.show(model.getMessage());
                        }
                    } else {
                        UserRegister.start(getCallback(), 1, 1, phoneNumber, verifyCode);
                    }
                } else {
                    // An empty server message falls back to the generic failure string. Each error
                    // branch below uses the same pattern.
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }

            } else if (287 == requestCode) {
                BaseModel model = com.util.JsonUtils.fromJson(content, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }else{
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            }
            else if (12 == requestCode) {
                BaseModelString model = com.util.JsonUtils.fromJson(content, BaseModelString.class, new BaseModelString());
                if (model.code==0) {
                    // The returned datainfo is copied into the code field only when
                    // ApiUrls2.isDebug is set.
                    if(com.api.ApiUrls2.isDebug){
                        if(!TextUtils.isEmpty(model.getDatainfo())){
                            verifyEdit.setText(model.getDatainfo());
                        }
                    }
                }else{
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with RESULT_OK continues. The number comes from the returned
        // intent's userphone extra, not from this screen's field.
        if(requestCode == 1 && resultCode == RESULT_OK){
            showLoading();
            userService.toWeixin(this,  intent.getStringExtra("userphone"), weixinCode);
        }
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops any pending onTick and onFinish calls from touching views after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    //获取短信验证码倒计时定时器
    class VerifyCountdownTimer extends CountDownTimer {
        public VerifyCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and clears codeSent, so onTextChanged controls the button again.
            // The phone field is re-enabled except for type 1, whose prefilled number stays
            // locked.
            getCodeButton.setText(R.string.register_get_verify_code);
            codeSent=false;
            if (type != 1)
            {
                phoneEdit.setEnabled(true);
            }else{
                phoneEdit.setEnabled(false);
            }if (phoneEdit.getText().toString().trim().length() == 11) {
                getCodeButton.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String codeText = getResources().getString(R.string.register_re_get_verify_code);
            // Integer division rounds the seconds down, so 59999 ms shows 59. Disabling the button
            // on each tick keeps it off for the whole countdown.
            getCodeButton.setText(String.format(codeText, "" + millisUntilFinished / 1000));
            getCodeButton.setEnabled(false);
        }
    }



}
