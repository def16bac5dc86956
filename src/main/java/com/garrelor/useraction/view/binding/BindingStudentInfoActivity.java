/*
 * Collects a student's details for binding and checks them with the server. On start it reads the
 * school and class from the launching intent, shows them, and asks the user service for the
 * class's verification data. The reply fills two pick lists of teacher answers and sets bindType,
 * which decides whether a student ID, an ID card number or neither must be entered. Pressing next
 * checks the form against bindType and both selections, then sends the check request. That reply
 * either continues to adding a guardian or opens the error screen with everything entered, and
 * both replies arrive through onExecute, told apart by action id.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.garrelor.useraction.view.binding.adapter.QuestionAdapter;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.request.UserApi;
import com.garrelor.useraction.model.BindStudentInfo;
import com.garrelor.useraction.model.BindTeacherQuestionModel;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.gridview.MiidoGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定学生：填写学生信息
 */

public class BindingStudentInfoActivity extends BaseActivity3 {

    private TextView schoolNameView;
    private TextView classNameView;
    /**
     * 学生姓名
     */
    private EditText studentNameInput;
    /**
     * Row holding the student ID input; it is shown only when bindType is 1.
     */
    private LinearLayout studentIdLayout;
    /**
     * 学生ID
     */
    private EditText studentIdInput;
    /**
     * Row holding the ID card number input; it is shown only when bindType is 2.
     */
    private LinearLayout studentCardLayout;
    /**
     * 学生身份证号码
     */
    private EditText studentCardInput;
    /**
     * 下一步按钮
     */
    private Button nextButton;
    /**
     * Grid of candidate teacher names; the chosen entry is sent with the check request and is
     * passed on to the error screen.
     */
    private MiidoGridView teacherNameGrid;
    /**
     * Grid of candidate teaching answers; a choice here is required before submitting.
     */
    private MiidoGridView teacherForGrid;

    /**
     * 服务层-用户
     */
    private UserApi userAction = (UserApi) ServiceFactory.getService(ServiceType.USER);
    /**
     * Both backing lists are refilled in place because each adapter holds the same list instance,
     * so every refill must be followed by notifyDataSetChanged.
     */
    private List<String> teacherNames = new ArrayList<>();
    private QuestionAdapter teacherNameAdapter;
    private List<String> teachingList = new ArrayList<>();
    private QuestionAdapter teacherForAdapter;

    /**
     * 验证类型
     */
    private int bindType = 3;
    private ConfirmDialog dialog;

    /**
     * Values captured at submit time; they are kept as fields because the reply handler forwards
     * them to the error screen after the request returns.
     */
    private String studentName;
    private String studentId;
    private String studentCard;

    /**
     * Route data read from the launching intent; classId is sent with both requests.
     */
    private String schoolId;
    private String schoolName;
    private String classId;
    private String className;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.binding_student_info_activity;
    }

    /**
     * Starts this screen for a result under request code 0; the four extras are read back in
     * readIntentExtras under the same keys.
     */
    public static void start(Activity context, String schoolId, String schoolName, String classId, String className) {
        Intent intent = new Intent();
        intent.setClass(context, BindingStudentInfoActivity.class);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("schoolName", schoolName);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // The status bar is styled before the base setup runs. The keyboard stays hidden on entry,
        // and resize lets the form move up when the keyboard opens.
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Views must exist first, because readIntentExtras writes the school and class names into
        // them and starts the request whose reply fills the adapters.
        initViews();
        readIntentExtras();

    }

    private void initViews() {
        initTitleBar();

        schoolNameView = findViewById(R.id.tvSchoolName);
        classNameView = findViewById(R.id.tvClassName);
        studentNameInput = findViewById(R.id.editStudentName);
        // Length caps are 15 characters for the name, 40 for the student ID and 18 for the ID card
        // number.
        studentNameInput.setFilters(InputFilters.maxLength(15));
        studentIdLayout = findViewById(R.id.llStudentId);
        studentIdInput = findViewById(R.id.editStudentId);
        studentIdInput.setFilters(InputFilters.maxLength(40));
        studentCardLayout = findViewById(R.id.llStudentCard);
        studentCardInput = findViewById(R.id.editStudentCard);
        studentCardInput.setFilters(InputFilters.maxLength(18));
        nextButton = findViewById(R.id.btnBindNext);
        nextButton.setOnClickListener(this);

        teacherNameGrid = findViewById(R.id.gridViewTeacherName);
        teacherNameAdapter = new QuestionAdapter(BindingStudentInfoActivity.this, teacherNames, 1);
        teacherNameGrid.setAdapter(teacherNameAdapter);
        teacherNameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection is kept only in the adapter; submitBinding and the error-screen
                // launches read it back with getSelectedIndex.
                teacherNameAdapter.setSelectedIndex(i);
            }
        });

        teacherForGrid = findViewById(R.id.gridViewTeacherFor);
        teacherForAdapter = new QuestionAdapter(BindingStudentInfoActivity.this, teachingList, 0);
        teacherForGrid.setAdapter(teacherForAdapter);
        teacherForGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                teacherForAdapter.setSelectedIndex(i);
            }
        });

    }

    private void initTitleBar() {
        titleText.setText(R.string.binding_device_title);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void readIntentExtras() {
        schoolId = getIntent().getStringExtra("schoolId");
        schoolName = getIntent().getStringExtra("schoolName");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");

        schoolNameView.setText(schoolName);
        classNameView.setText(className);

        requestBindQuestions();

    }

    private void requestBindQuestions() {
        // The loading view stays up until onExecute, onError or onNetworkError hides it.
        showLoading();
        userAction.getTeacherCheckInfo(this, classId);
    }

    @Override
    public void onExecute(int actionId, String result) {
        // Replies can arrive after the page was closed; they are dropped here before any view is
        // touched.
        if (isPageClosed()) {
            return;
        }
        hideLoading();

        // Action 197 is parsed as BindTeacherQuestionModel and carries the two answer lists and
        // the bind type.
        if (197 == actionId) {
            BindTeacherQuestionModel questionApi = JsonUtils.fromJson(result, BindTeacherQuestionModel.class, new BindTeacherQuestionModel());

            // Success needs code 0 and a datainfo. Both lists are replaced wholesale, then the
            // server's bindType switches which extra field is shown.
            if ((questionApi.getCode() == 0) && questionApi.getDatainfo() != null) {
                teacherNames.clear();
                teacherNames.addAll(questionApi.getDatainfo().getName());
                teacherNameAdapter.notifyDataSetChanged();

                teachingList.clear();
                teachingList.addAll(questionApi.getDatainfo().getTeaching());
                teacherForAdapter.notifyDataSetChanged();

                bindType = questionApi.getDatainfo().getBindType();
                updateVerifyViews();
            } else {
                // 请求数据失败
                if (TextUtils.isEmpty(questionApi.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(questionApi.getMessage());
                }
                // Without the answer lists the form cannot pass submitBinding's selection check,
                // so a failed load closes the screen after the toast.
                finish();
            }

        } else if (198 == actionId) {
            // Action 198 is parsed as BindStudentInfo, and its code picks the next step.
            BindStudentInfo basicApi = JsonUtils.fromJson(result, BindStudentInfo.class, new BindStudentInfo());

            if ((basicApi.getCode() == 0) && basicApi.getDatainfo() != null) {
                // Code 0 continues with the returned student's miidoid and name.
                SettingsIdentity.startAddGuardian(getCallback(), basicApi.getDatainfo().getMiidoid(), basicApi.getDatainfo().getName(), "", 2, 0,"","");
            } else if (basicApi.getCode() == 1) {
                // Codes 1, 2 and 3 each open the error screen with that code, bindType, the route
                // data, the entered values and the chosen teacher name. Code 3 also shows any
                // server message first.
                BindingStudentErrorActivity.start(getCallback(), 1, bindType, schoolId, schoolName, classId, className, studentName, studentId, studentCard, teacherNames.get(teacherNameAdapter.getSelectedIndex()));
            } else if (basicApi.getCode() == 2) {
                BindingStudentErrorActivity.start(getCallback(), 2, bindType, schoolId, schoolName, classId, className, studentName, studentId, studentCard, teacherNames.get(teacherNameAdapter.getSelectedIndex()));
            } else if (basicApi.getCode() == 3) {
                if (!TextUtils.isEmpty(basicApi.getMessage())) {
                    ToastUtils.show(basicApi.getMessage());
                }
                BindingStudentErrorActivity.start(getCallback(), 3, bindType, schoolId, schoolName, classId, className, studentName, studentId, studentCard, teacherNames.get(teacherNameAdapter.getSelectedIndex()));
            } else if (basicApi.getCode() == 5) {
                // 验证问题超过5次
                if (TextUtils.isEmpty(basicApi.getMessage())) {
                    ToastUtils.show("班级验证问题重试超过5次，请明天再试");
                } else {
                    ToastUtils.show(basicApi.getMessage());
                }
            } else {
                // 请求数据失败
                if (TextUtils.isEmpty(basicApi.getMessage())) {
                    // Unlike a failed question load, a failed check leaves the screen open so the
                    // user can edit and try again.
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(basicApi.getMessage());
                }
            }
        }
    }

    private void submitBinding() {

        // Inputs are trimmed and stored in fields before validation, so the values later sent to
        // the error screen match what was checked.
        studentName = studentNameInput.getText().toString().trim();
        studentId = studentIdInput.getText().toString().trim();
        studentCard = studentCardInput.getText().toString().trim();

        // Checks run in order and stop at the first failure: name, then the field bindType
        // requires, then both question choices. For example, with bindType 2 an empty student ID
        // passes, but an empty card number stops here.
        if (TextUtils.isEmpty(studentName)) {
            ToastUtils.show("请输入学生姓名");
            return;
        }
        // 验证类型：1需填写学生ID，2需填写学生身份证号码，3不需额外信息
        if (bindType == 1) {
            if (TextUtils.isEmpty(studentId)) {
                ToastUtils.show("请输入学生ID");
                return;
            } else if (InputFilters.containsChinese(studentId)) {
                ToastUtils.show("学生ID不能含有中文");
                return;
            }
        } else if (bindType == 2) {
            if (TextUtils.isEmpty(studentCard)) {
                ToastUtils.show("请输入学生身份证号码");
                return;
            } else if (InputFilters.containsChinese(studentCard)) {
                ToastUtils.show("学生身份证号码不能含有中文");
                return;
            }
        }
        // The code treats a negative index as no answer chosen; both grids must have one.
        if (teacherNameAdapter.getSelectedIndex() < 0 || teacherForAdapter.getSelectedIndex() < 0) {
            ToastUtils.show("请回答班级验证问题");
            return;
        }

        // All three values are sent whatever bindType is; any unused one carries whatever its
        // hidden field holds.
        hideKeyboard();
        showLoading();
        userAction.checkUserBindInfo(this, studentName, classId, teacherNames.get(teacherNameAdapter.getSelectedIndex()), teachingList.get(teacherForAdapter.getSelectedIndex()), studentId, studentCard);

    }

    private void updateVerifyViews() {
        // Type 3, which is also the default before the reply, hides both extra rows. Any value
        // other than 1, 2 or 3 closes the screen after a toast.
        if (bindType == 1) {
            studentIdLayout.setVisibility(View.VISIBLE);
            studentCardLayout.setVisibility(View.GONE);
        } else if (bindType == 2) {
            studentIdLayout.setVisibility(View.GONE);
            studentCardLayout.setVisibility(View.VISIBLE);
        } else if (bindType == 3) {
            studentIdLayout.setVisibility(View.GONE);
            studentCardLayout.setVisibility(View.GONE);
        } else {
            ToastUtils.show("验证类型错误，请更新APP");
            finish();
        }
    }


    @Override
    public void onError(int actionId, VolleyError volleyError) {
        // Only a failure of action 197 offers a retry; other failed actions just lose the loading
        // view here.
        super.onError(actionId, volleyError);
        if (isPageClosed()) {
            return;
        }
        hideLoading();

        if (actionId == 197) {
            showErrorDialog();
        }
    }

    @Override
    public void onNetworkError(int actionId) {
        // A network failure gets the same handling as a server error.
        super.onNetworkError(actionId);
        if (isPageClosed()) {
            return;
        }
        hideLoading();

        if (actionId == 197) {
            showErrorDialog();
        }
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window supplies the token; the name field is the one used here.
        imm.hideSoftInputFromWindow(studentNameInput.getWindowToken(), 0); //隐藏键盘

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow in the title bar closes the screen.
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

            case R.id.btnBindNext:
                submitBinding();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 5 with RESULT_OK and request 0 with result 20 both finish this screen and pass
        // the same outcome to its caller. Any other result leaves the screen open.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 0 && resultCode == 20) {
            setResult(20);
            finish();
        }
    }


    /**
     * 显示错误提示弹框
     */
    private void showErrorDialog() {
        // Cancel and outside-touch are enabled on the builder, but the built dialog is then set
        // not cancelable. The user leaves it through back, which closes the screen, or retry,
        // which asks for the questions again.
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(com.m7.imkfsdk.R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                requestBindQuestions();
            }
        });
        builder.setTitle(R.string.parents_index_error_title);
        builder.setMessage(R.string.parents_index_error_content);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
