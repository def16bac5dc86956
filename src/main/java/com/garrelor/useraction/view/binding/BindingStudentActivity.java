/*
 * Lets the user look up a student to bind, either by student number plus school ID or by ID card
 * number, with a radio group choosing which input section is shown. Submitting validates the name
 * and the selected mode's fields, shows loading and calls checkStudentInfo on the user service
 * with this activity as callback, passing empty strings for the other mode's fields. The reply
 * arrives in onExecute, which on success passes the student's id and name to
 * SettingsIdentity.startAddGuardian, while a later RESULT_OK under request code 5 ends this page
 * with result 100.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.request.UserApi;
import com.garrelor.useraction.model.BindStudentInfo;
import com.galrerex.miido.R;

public class BindingStudentActivity extends BaseActivity3 {

    private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);
    private EditText nameEdit;
    private EditText studentIdEdit;
    private EditText schoolIdEdit;
    private Button submitButton;
    private EditText cardIdEdit;
    LinearLayout studentCardLayout;
    LinearLayout cardIdLayout;
    private RadioGroup radioGroup;

    /**
     * Uses startActivityForResult with request code 0, so the launching activity's
     * onActivityResult receives the result this page sets before finishing.
     */
    public static void start(Activity createActivity) {
        Intent intent = new Intent();
        intent.setClass(createActivity, BindingStudentActivity.class);
        createActivity.startActivityForResult(intent, 0);
    }

    @Override
    protected ActivityCallback getCallback(){
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_student_activity;
    }

    @Override
    protected void onInit(Bundle savedInstance) {
        super.onInit(savedInstance);

        // initRadioGroup must follow initViews, because it uses radioGroup and both layouts that
        // initViews looks up.
        initViews();
        initRadioGroup();
    }

    private void initViews() {
        initTitleBar();
        nameEdit = (EditText) findViewById(R.id.et_bind_student_name);
        // Input is capped at 10 characters for the name, 30 for the student number, 9 for the
        // school ID and 18 for the ID card, the last matching the exact-length check on submit.
        nameEdit.setFilters(InputFilters.maxLength(10));

        studentIdEdit = (EditText) findViewById(R.id.et_student_id);
        studentIdEdit.setFilters(InputFilters.maxLength(30));
        schoolIdEdit = (EditText) findViewById(R.id.et_school_id);
        schoolIdEdit.setFilters(InputFilters.maxLength(9));
        cardIdEdit = (EditText) findViewById(R.id.et_card_id);
        cardIdEdit.setFilters(InputFilters.maxLength(18));
        studentCardLayout = (LinearLayout) findViewById(R.id.ll_card_student);
        cardIdLayout = (LinearLayout) findViewById(R.id.ll_card_id);


        submitButton = (Button) findViewById(R.id.btnSubmit);
        // The activity itself is the click listener; onClick switches on the view id and also
        // handles the title back id.
        submitButton.setOnClickListener(this);

        radioGroup = (RadioGroup)findViewById(R.id.radio_group);
    }

    private void initTitleBar() {
        titleText.setText("绑定学生信息");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
    }


    /**
     * 选择学籍号或身份证绑定
     */
    private void initRadioGroup(){
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than the student-number button shows the card section, so
                // exactly one of the two sections is visible after each change.
                if(i == R.id.radio_card_student){
                    studentCardLayout.setVisibility(View.VISIBLE);
                    cardIdLayout.setVisibility(View.GONE);
                }else{
                    studentCardLayout.setVisibility(View.GONE);
                    cardIdLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Starts in student-number mode; when this changes the selection, the listener above shows
        // that section and hides the card one.
        radioGroup.check(R.id.radio_card_student);
    }

    @Override
    public void onExecute(int command, String jsonString) {
        if (isPageClosed()) {
            return;
        }
        // Loading is hidden for every reply that gets this far, pairing with showLoading in
        // onClick.
        hideLoading();
        switch (command) {
            case 151:
                BindStudentInfo bindStudentInfo = JsonUtils.fromJson(jsonString, BindStudentInfo.class, new BindStudentInfo());
                // Success needs code 0 and a non-null datainfo; code 0 without data also falls
                // through to the toast of the reply's message.
                if (bindStudentInfo.code == 0 && bindStudentInfo.getDatainfo() != null) {
                    // 选择绑定的学生信息
                    SettingsIdentity.startAddGuardian(getCallback(), bindStudentInfo.getDatainfo().getMiidoid(), bindStudentInfo.getDatainfo().getName(), "", 2, 0, "", "");
                } else {
                    ToastUtils.show(bindStudentInfo.getMessage());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT://返回
                finish();
                break;
            case R.id.btnSubmit:
                String studentName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(studentName)) {
                    ToastUtils.show("请输入学生姓名");
                    return;
                }

                // 学号绑定
                if(radioGroup.getCheckedRadioButtonId() == R.id.radio_card_student){
                    // The mode is read from the checked radio button at submit time, so filled
                    // fields of the hidden mode are ignored.
                    String studentId = studentIdEdit.getText().toString().trim();
                    String schoolId = schoolIdEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(studentId)) {
                        ToastUtils.show("请输入学生学籍号");
                        return;
                    }
                    if (TextUtils.isEmpty(schoolId)) {
                        ToastUtils.show("请输入学校ID");
                        return;
                    }
                    showLoading();
                    // The ID card argument is empty here, while the card branch below sends an
                    // empty student number and school ID instead.
                    userService.checkStudentInfo(this, "", studentName, studentId, schoolId);
                }else {
                    //身份证绑定
                    String idCard = cardIdEdit.getText().toString().trim();
                    if(TextUtils.isEmpty(idCard)){
                        ToastUtils.show("请输入学生身份证号");
                        return;
                    }
                    // The card number must be exactly 18 characters after trimming; for example 17
                    // characters stops here with a toast and no request.
                    if(18 != idCard.length()){
                        ToastUtils.show("身份证号位数不正确");
                        return;
                    }
                    showLoading();
                    // Only branches that sent a request reach the keyboard hiding below, since
                    // every failed check returns early and leaves the keyboard up.
                    userService.checkStudentInfo(this, idCard, studentName, "", "");

                }

                // 隐藏键盘
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK is acted on: result 100 is set and the page closes so
        // its launcher sees it; any other result keeps this page open.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(100);
            finish();
        }
    }
}
