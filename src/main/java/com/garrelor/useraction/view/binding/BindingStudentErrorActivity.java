/*
 * Explains why a student binding failed and offers follow-up actions chosen by an error code.
 * start packs the error code, bind type and school, class, student and teacher details as extras;
 * readIntentExtras reads them, builds a message addressed to the teacher and calls updateErrorInfo
 * to set texts and visibility per code. The two buttons act per code too: code 1 shows a dialog
 * that can send the message as a modify request, whose success opens a second dialog ending the
 * page with result 20; code 2 asks the home service for a group and opens its chat; code 3 closes
 * the page, with result 20 from the back button.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.BaseActivity3;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.manage.UserSession;
import com.galrerex.miido.im.model.GroupInfo;
import com.galrerex.miido.im.view.ChatActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.event.GroupEvent;

import java.util.ArrayList;
import java.util.List;

public class BindingStudentErrorActivity extends BaseActivity3 {

    private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);

    private int bindType; //绑定类型 1：学号绑定 2：身份证绑定
    private int errorCode; //错误信息 1：姓名不匹配 2：学号不匹配 3：未找到学生信息

    private String schoolId;
    private String schoolName;
    private String classId;
    private String className;
    private String studentName;
    private String studentId;
    private String studentCard;
    private String teacherName;
    /**
     * Built once in readIntentExtras; the teacher dialog shows it and the modify request sends it,
     * so both carry the same text.
     */
    private String dialogMessage;

    /**
     * Both dialogs are created on first use and reused afterwards, so their content is set up only
     * once.
     */
    private Dialog teacherDialog;
    private Dialog sendDialog;

    private TextView errorInfoView;

    private LinearLayout infoLayout;
    private TextView schoolNameView;
    private TextView classNameView;
    private TextView studentNameView;
    private TextView studentIdView;
    private LinearLayout studentIdLayout;
    private TextView studentCardView;
    private LinearLayout llStudentCardLayout;

    private Button errorButton;
    private Button backButton;


    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.binding_student_error_activity;
    }

    /**
     * Launches with request code 0 so the caller's onActivityResult gets the result codes this
     * page sets, such as 20.
     */
    public static void start(Activity createActivity, int errorCode, int bindType, String schoolId, String schoolName, String classId,
                             String className, String studentName, String studentId, String studentCard, String teacherName) {
        Intent intent = new Intent();
        intent.setClass(createActivity, BindingStudentErrorActivity.class);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("bindType", bindType);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("schoolName", schoolName);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.putExtra("studentName", studentName);
        intent.putExtra("studentId", studentId);
        intent.putExtra("studentCard", studentCard);
        intent.putExtra("teacherName", teacherName);
        createActivity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onInit(Bundle savedInstance) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstance);

        // readIntentExtras runs after initViews because updateErrorInfo and bindStudentFields
        // write into the views found there.
        initViews();
        readIntentExtras();
    }

    private void initViews() {
        initTitleBar();

        errorInfoView = (TextView) findViewById(R.id.tvErrorInfo);

        infoLayout = (LinearLayout) findViewById(R.id.llInfo);
        schoolNameView = (TextView) findViewById(R.id.tvSchoolName);
        classNameView = (TextView) findViewById(R.id.tvClassName);
        studentNameView = (TextView) findViewById(R.id.tvStudentName);
        studentIdView = (TextView) findViewById(R.id.tvStudentId);
        studentCardView = (TextView) findViewById(R.id.tvStudentCard);
        studentIdLayout = (LinearLayout) findViewById(R.id.llStudentId);
        llStudentCardLayout = (LinearLayout) findViewById(R.id.llStudentCard);

        errorButton = (Button) findViewById(R.id.btnBindError);
        errorButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btnBindBack);
        backButton.setOnClickListener(this);
    }


    private void initTitleBar() {
        titleText.setText(R.string.binding_device_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void readIntentExtras() {
        // Missing extras fall back to errorCode 2 and bindType 3; since 3 matches neither 1 nor 2,
        // the message gets no identifier sentence and both identifier rows are hidden.
        errorCode = getIntent().getIntExtra("errorCode", 2);
        bindType = getIntent().getIntExtra("bindType", 3);
        schoolId = getIntent().getStringExtra("schoolId");
        schoolName = getIntent().getStringExtra("schoolName");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        studentName = getIntent().getStringExtra("studentName");
        studentId = getIntent().getStringExtra("studentId");
        studentCard = getIntent().getStringExtra("studentCard");
        teacherName = getIntent().getStringExtra("teacherName");

        // The buffer collects the greeting, the parent line, the optional identifier sentence and
        // the fixed request text, in that order.
        StringBuffer sbMessage = new StringBuffer();
        // String concatenation turns a null extra into the text null inside the message.
        sbMessage.append(teacherName + "老师，您好！\n");
        sbMessage.append("我是" + className + studentName + "的家长，");
        // Only bind type 1 adds the student number and only bind type 2 adds the card number; for
        // example bindType 2 appends the card value before the fixed closing text.
        if (bindType == 1) {
            sbMessage.append("学生ID为" + studentId + "。");
        } else if (bindType == 2) {
            sbMessage.append("学生身份证号为" + studentCard + "。");
        }
        sbMessage.append("在绑定觅豆系统时显示学生信息有误，请您帮助修订。如因班内重名所致，请老师向我告知应输入的学生姓名。我确保本信息内的姓名正确无误。");
        dialogMessage = sbMessage.toString();

        updateErrorInfo();
    }

    private void updateErrorInfo() {
        // An error code outside 1 to 3 changes nothing here, leaving the layout's own texts and
        // visibility.
        switch (errorCode) {
            case 1:
                errorInfoView.setText(R.string.binding_student_error_name);
                errorButton.setText("联系老师");
                backButton.setText("返回调整");
                bindStudentFields();
                break;
            case 2:
                errorInfoView.setText(R.string.binding_student_error_id);
                errorButton.setText("联系管理员");
                backButton.setText("返回调整");
                bindStudentFields();
                break;
            // Code 3 hides the whole info block, so bindStudentFields is not called; what each
            // button then does follows the code 3 cases in onClick.
            case 3:
                errorInfoView.setText(R.string.binding_student_error_question);
                infoLayout.setVisibility(View.GONE);
                errorButton.setText("返回调整");
                backButton.setText("退出");
                break;
            default:
                break;
        }
    }

    private void bindStudentFields() {
        schoolNameView.setText(schoolName);
        classNameView.setText(className);
        studentNameView.setText(studentName);
        // Bind type picks which identifier row is visible; any other value hides both rows.
        if (bindType == 1) {
            studentIdLayout.setVisibility(View.VISIBLE);
            studentIdView.setText(studentId);
            llStudentCardLayout.setVisibility(View.GONE);
        } else if (bindType == 2) {
            llStudentCardLayout.setVisibility(View.VISIBLE);
            studentCardView.setText(studentCard);
            studentIdLayout.setVisibility(View.GONE);
        } else {
            studentIdLayout.setVisibility(View.GONE);
            llStudentCardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExecute(int command, String jsonString) {
        // Replies that arrive after the page has closed are ignored before loading is hidden.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        switch (command) {
            // A reply with command 199 and code 0 opens the send confirmation dialog; otherwise
            // the reply's message, or operation_fail when it is empty, is toasted.
            case 199:
                BaseModel baseModel = JsonUtils.fromJson(jsonString, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    showSendDialog();
                } else {
                    if (TextUtils.isEmpty(baseModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(baseModel.getMessage());
                    }
                }
                break;
            case 187:
                BaseModelString baseModelString = JsonUtils.fromJson(jsonString, BaseModelString.class, new BaseModelString());
                if (baseModelString.getCode() == 0) {
                    // The datainfo string is used as a group id; when it is empty nothing happens,
                    // not even a toast.
                    if (!TextUtils.isEmpty(baseModelString.getDatainfo())) {
                        List<String> groupIds = new ArrayList<>();
                        groupIds.add(baseModelString.getDatainfo());
                        List<TIMGroupCacheInfo> groupInfos = TIMGroupAssistant.getInstance().getGroups(groupIds);
                        // Only the first cached group info, if any, is pushed to GroupEvent
                        // listeners; the chat opens only when GroupInfo reports the user is
                        // already in that group, otherwise a busy toast is shown.
                        if (groupInfos != null && groupInfos.size() > 0) {
                            GroupEvent.getInstance().onGroupUpdate(groupInfos.get(0));
                        }

                        //跳转到聊天页面
                        if (GroupInfo.getInstance().isInGroup(baseModelString.getDatainfo())) {
                            ChatActivity.start(getCallback(), baseModelString.getDatainfo(), TIMConversationType.Group);
                        } else {
                            ToastUtils.show("客服坐席繁忙请稍后重试");
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(baseModelString.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(baseModelString.getMessage());
                    }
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
            case R.id.btnBindBack://返回
                // Codes 1 and 2 close without setting a result, so the launcher sees
                // RESULT_CANCELED; code 3 sets 20 first; other codes do nothing.
                switch (errorCode) {
                    case 1://姓名不对，返回调整
                        finish();
                        break;
                    case 2://学号不对，返回调整
                        finish();
                        break;
                    case 3://未找到，返回调整
                        setResult(20);
                        finish();
                        break;
                }
                break;
            case R.id.btnBindError://联系老师或管理员
                // The action follows the label set in updateErrorInfo: the teacher dialog for code
                // 1, a service group request for code 2, and closing for code 3.
                switch (errorCode) {
                    case 1:
                        showTeacherDialog();
                        break;
                    case 2:
                        // The loading shown here is hidden by onExecute when the reply comes back.
                        showLoading();
                        ((HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW)).getServiceByUser(this, UserSession.getLoginUserId(), "");
                        break;
                    case 3:
                        finish();
                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reaching this page under request code 0 is passed up and closes this page as
        // well.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showTeacherDialog() {
        // On later calls the dialog is only shown again; its text stays the dialogMessage from the
        // first build.
        if (teacherDialog == null) {
            teacherDialog = new AlertDialog.Builder(this).create();

            LayoutInflater factory = LayoutInflater.from(this);
            View view = factory.inflate(R.layout.bind_student_teacher_dialog, null);

            TextView contentText = (TextView) view.findViewById(R.id.tvContent);
            contentText.setText(dialogMessage);

            Button exitButton = (Button) view.findViewById(R.id.dialogExit);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (teacherDialog != null) {
                        teacherDialog.dismiss();
                    }
                }
            });

            Button nextButton = (Button) view.findViewById(R.id.dialogNext);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (teacherDialog != null) {
                        // The dialog is dismissed before the request; loading stays until
                        // onExecute hides it on the reply.
                        teacherDialog.dismiss();
                    }
                    //发送消息
                    showLoading();
                    // The cast relies on the activity returned by getCallback also being a
                    // ResponseCallback; the request carries the class id, student name, built
                    // message and bind type.
                    userService.sendModifyRequest((ResponseCallback) getCallback(), classId, studentName, dialogMessage, bindType);
                }
            });

            // Outside touches do not close the dialog, leaving its buttons or the back key as the
            // ways out.
            teacherDialog.setCanceledOnTouchOutside(false);
            // The custom view is added only after show, once the AlertDialog has set up its own
            // window content, and it fills the width while its height wraps the content.
            teacherDialog.show();
            teacherDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            teacherDialog.show();
        }
    }

    private void showSendDialog() {
        if (sendDialog == null) {
            sendDialog = new AlertDialog.Builder(this).create();

            LayoutInflater factory = LayoutInflater.from(this);
            View view = factory.inflate(R.layout.bind_student_teacher_send_dialog, null);
            Button nextButton = (Button) view.findViewById(R.id.dialogNext);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends with result 20, the same result the code 3 back button sets.
                    if (sendDialog != null) {
                        sendDialog.dismiss();
                    }
                    //重新选班绑定
                    setResult(20);
                    finish();
                }
            });

            // Same setup as the teacher dialog: outside touches are ignored and the view is added
            // after show; its only button ends the page.
            sendDialog.setCanceledOnTouchOutside(false);
            sendDialog.show();
            sendDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            sendDialog.show();
        }
    }
}
