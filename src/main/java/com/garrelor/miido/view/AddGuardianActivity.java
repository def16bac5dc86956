/*
 * Lets the user add another guardian to the current device by entering a phone number and a
 * six-digit SMS code. On start it shows the device's friend name and calls getGuardianship with
 * the miidoId from the Intent. The code button requests a code and starts a 60-second countdown,
 * and the add button checks the inputs and sends phone, code and miidoId for binding. Server
 * replies are routed by request id in onExecute, and the bind outcome opens either the identity
 * settings flow or AddGuardianResultActivity. The screen is started for result with request code 5
 * and reports RESULT_OK to its caller when a screen started with that code returns OK.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModelString;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.miido.model.StudentInfoModel;
import com.garrelor.useraction.request.UserApi;
import com.garrelor.useraction.view.binding.SettingsIdentity;
import com.galrerex.miido.R;
import com.util.DateUtils;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

/**
 * 附加监护人Activity
 *
 */
public class AddGuardianActivity extends BaseActivity3 implements TextWatcher {

    /**
     * Each call made through these services passes this activity as its first argument; onExecute
     * sorts the replies by request id.
     */
    private UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);
    private ServerApi miidoApi = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);

    private TextView titleView;

    private Button addButton;
    private Button validationButton;
    private CodeCountDownTimer codeTimer; // 校验码倒计时器
    /**
     * True from the moment a code is requested until the countdown ends; onTextChanged reads it,
     * so typing in the phone box cannot re-enable the code button mid-countdown.
     */
    private boolean codeCounting; // 倒计时进行中
    private EditText phoneEdit;
    private EditText codeEdit;

    /**
     * Captured from the inputs on button clicks and reused when the bind reply arrives, so the
     * values sent and the values passed to the next screen are the same.
     */
    private String phone, validationCode;
    private String miidoId; // 要绑定的米多ID

    /**
     * Request code 5 is the one onActivityResult checks, so a RESULT_OK from a screen started with
     * that code closes this one and passes RESULT_OK on to the caller.
     */
    public static void start(Activity activity, String miidoId) {
        Intent goIntent = new Intent();
        goIntent.putExtra("miidoId", miidoId);
        goIntent.setClass(activity, AddGuardianActivity.class);
        activity.startActivityForResult(goIntent, 5);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_guardian_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initViews();
        initData();
    }

    private void initTitleBar() {
        titleText.setText(R.string.guardian_main_add_other);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
    }

    private void initViews() {
        initTitleBar();

        titleView = findViewById(R.id.tvTopTitleMessage);
        addButton = findViewById(R.id.add_button);
        phoneEdit = findViewById(R.id.user_phone);
        // The phone box is capped at 11 characters, the exact length onTextChanged needs before
        // enabling the code button; the code box is capped at 6, matching the length check on add.
        phoneEdit.setFilters(InputFilters.maxLength(11));

        validationButton = findViewById(R.id.btn_validation);
        codeEdit = findViewById(R.id.edit_validation_code);
        codeEdit.setFilters(InputFilters.maxLength(6));
    }

    private void initData() {
        miidoId = getIntent().getStringExtra("miidoId");
        // 60000 ms with 1000 ms ticks gives a one-minute countdown that updates the button label
        // once a second.
        codeTimer = new CodeCountDownTimer(60000, 1000);
        phoneEdit.addTextChangedListener(this);

        addButton.setOnClickListener(this);
        validationButton.setOnClickListener(this);

        // Stays disabled until onTextChanged sees an 11-character number.
        validationButton.setEnabled(false);

        // This first title uses the friend name from the session; it is replaced with name, class
        // and school when the reply labelled as device info comes back with code 0.
        titleView.setText(
                getString(
                        R.string.guardian_main_add_device_info,
                        UserSession.getCurrentDevice().getFriendUserName()));
        // onExecute clears this indicator with hideLoading for every reply that arrives while the
        // page is open.
        showLoading();

        miidoApi.getGuardianship(this, miidoId);
    }

    @Override
    public void onExecute(int requestId, String response) {
        // Replies can arrive after the page has closed; returning early keeps the handler away
        // from the views of a finished activity.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (60 == requestId) { // 获取验证码
            BaseModelString vcodeModel = JsonUtils.fromJson(response, BaseModelString.class, new BaseModelString());
            if (0 == vcodeModel.code) {
                // In debug builds the code returned in the payload is filled in automatically; an
                // empty payload leaves the box as it is.
                if (ApiUrls2.isDebug && !TextUtils.isEmpty(vcodeModel.getDatainfo())) {
                    codeEdit.setText(vcodeModel.getDatainfo());
                }
            } else if (51 == vcodeModel.getCode()) {
                showAddressMismatchDialog(vcodeModel.getMessage());
                // CountDownTimer.cancel does not call onFinish, so it is called here by hand to
                // clear codeCounting and restore and enable the button at once.
                codeTimer.cancel();
                codeTimer.onFinish();
            } else {
                ToastUtils.show(vcodeModel.getMessage());
            }
        } else if (53 == requestId) { // 获取设备信息
            StudentInfoModel model = JsonUtils.fromJson(response, StudentInfoModel.class, new StudentInfoModel());
            if (0 == model.code) {
                titleView.setText(
                        getString(
                                R.string.guardian_main_add_device_infos,
                                model.getDatainfo().getName(),
                                model.getDatainfo().getClassname(),
                                model.getDatainfo().getSchoolname()));
            }
        } else if (54 == requestId) { // 验证验证码
            BaseModelString codeModel = JsonUtils.fromJson(response, BaseModelString.class, new BaseModelString());
            if (0 == codeModel.code) {
                // A payload of "0" or "1" is passed on as the sixth argument of startAddGuardian;
                // any other payload with code 0 leaves the screen unchanged.
                if (codeModel.getDatainfo().equals("0")) {
                    SettingsIdentity.startAddGuardian(
                            getCallback(),
                            UserSession.getCurrentDevice().getFriendUserID(),
                            UserSession.getCurrentDevice().getFriendUserName(),
                            phone,
                            1,
                            0,
                            codeModel.message,
                            validationCode);
                } else if (codeModel.getDatainfo().equals("1")) {
                    SettingsIdentity.startAddGuardian(
                            getCallback(),
                            UserSession.getCurrentDevice().getFriendUserID(),
                            UserSession.getCurrentDevice().getFriendUserName(),
                            phone,
                            1,
                            1,
                            codeModel.message,
                            validationCode);
                }

            } else if (10 == codeModel.code) {
                // Code 10 opens the result screen with resultCode 0 and an empty relation, and
                // passes the server message along as alertMsg.
                AddGuardianResultActivity.start(
                        this,
                        0,
                        UserSession.getCurrentDevice().getFriendUserName(),
                        phone,
                        "",
                        codeModel.message);

            } else if (23 == codeModel.code) {
                ToastUtils.show(R.string.register_error_verify_not_match);

            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * An inner class, so its callbacks can write the activity's codeCounting flag and button
     * directly.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeCounting = false;
            validationButton.setText(R.string.register_get_verify_code);
            validationButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds left come from integer division, so 45500 ms remaining shows as 45; each
            // tick also disables the button again.
            String str = getResources().getString(R.string.register_re_get_verify_code);
            validationButton.setText(String.format(str, "" + (millisUntilFinished / 1000)));
            validationButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.add_button:
                // Both inputs are read and trimmed first; the checks run in the order phone empty,
                // phone format, code empty, code length, and only the first failure is shown as a
                // toast.
                validationCode = codeEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                if (phone == null || phone.isEmpty()) {// 号码长度有误
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (!DateUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                } else if (validationCode == null || validationCode.isEmpty()) {// 验证码为空
                    ToastUtils.show(R.string.register_error_verify_empty);
                } else if (validationCode.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                } else {
                    showLoading();
                    // Only input that passes every check reaches the server, and the loading
                    // indicator stays up until the reply.
                    miidoApi.bindSecondGuardian(this, phone, validationCode, miidoId);
                }
                break;
            case R.id.btn_validation:
                phone = phoneEdit.getText().toString().trim();
                // The code is requested and the countdown started at once, without waiting for the
                // reply; a later code-51 reply cancels and resets the countdown.
                if (DateUtils.isPhoneNumber(phone)) {
                    userApi.addSecondGuardianPhoneCode(this, miidoId, phone);
                    validationButton.setFocusable(false);
                    codeCounting = true;
                    codeTimer.start();
                } else {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads the box itself rather than the CharSequence argument; the button is enabled only
        // for exactly 11 characters while no countdown runs, so 10 digits keep it disabled.
        String phone = phoneEdit.getText().toString().trim();
        if (phone.length() != 11 || codeCounting) {
            validationButton.setEnabled(false);
        } else {
            validationButton.setEnabled(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 5 closes this screen and reports RESULT_OK upward; a
        // canceled result leaves the user here to try again.
        if (5 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }


    private ConfirmDialog mismatchDialog; // 电话归属地跟号码不一致Dialog

    /**
     * Shown for a code-51 reply to the code request, with the server message put into the text;
     * the built dialog has both cancel flags set false after the builder's own settings, so only
     * its button closes it.
     */
    private void showAddressMismatchDialog(String message) {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setTitle(R.string.binding_device_phone_num_address_diff_title);
        builder.setMessage(getString(R.string.binding_device_phone_num_address_diff, message));
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(false);
        builder.setNegativeButton(
                R.string.i_know,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mismatchDialog = builder.create();
        mismatchDialog.setCancelable(false);
        mismatchDialog.setCanceledOnTouchOutside(false);
        mismatchDialog.show();
    }
}
