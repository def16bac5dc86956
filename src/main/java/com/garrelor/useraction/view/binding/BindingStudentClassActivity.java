/*
 * Lists a school's grades and their classes in an expandable list and opens the next binding step
 * for the class the user taps. School id, name and address travel as intent extras from start;
 * bindSchoolInfo reads them, fills the list header and requests the grades for that school id. The
 * reply refills gradeClasses, the list handed to the adapter and read by the click listener, and
 * results under request code 0 with RESULT_OK or 20 are passed up as this page finishes.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.request.UserApi;
import com.garrelor.useraction.model.GradeClassModel;
import com.garrelor.useraction.view.binding.adapter.GradeClassAdapter;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class BindingStudentClassActivity extends BaseActivity3 {

    private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);

    private String schoolId;
    private String schoolName;
    private String schoolAddress;

    private TextView schoolNameView;
    private TextView schoolAddressView;
    private ExpandableListView groupList;
    private GradeClassAdapter classAdapter;

    /**
     * Never reassigned; each successful load clears and refills this same object, the one given to
     * the adapter and read by the child click listener.
     */
    private List<GradeClassModel.DatainfoBean> gradeClasses = new ArrayList<>();

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.binding_student_class_activity;
    }

    public static void start(Activity createActivity, String schoolId, String schoolName, String schoolAddress) {
        Intent intent = new Intent();
        intent.setClass(createActivity, BindingStudentClassActivity.class);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("schoolName", schoolName);
        intent.putExtra("schoolAddress", schoolAddress);
        createActivity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onInit(Bundle savedInstance) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstance);

        // initViews must come first, because bindSchoolInfo writes into the header views it
        // creates and then starts the load.
        initViews();
        bindSchoolInfo();
    }

    private void initViews() {
        initTitleBar();

        groupList = (ExpandableListView) findViewById(R.id.groupList);
        // Inflating with the list as parent but without attaching gives the header layout params
        // suited to the list; addHeaderView then attaches it.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.binding_student_school_item, groupList, false);
        schoolNameView = (TextView) headerView.findViewById(R.id.tvSchoolName);
        schoolAddressView = (TextView) headerView.findViewById(R.id.tvSchoolAddress);

        // The header is added before setAdapter, since older platform versions reject a header
        // added after the list already has an adapter.
        groupList.addHeaderView(headerView);
        classAdapter = new GradeClassAdapter(getCallback(), gradeClasses);
        groupList.setAdapter(classAdapter);
        groupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions index straight into gradeClasses and its classList;
                // for example the second grade's first class is get(1).getClassList().get(0).
                GradeClassModel.DatainfoBean.ClassListBean classInfo = gradeClasses.get(groupPosition).getClassList().get(childPosition);
                BindingStudentInfoActivity.start(getCallback(), schoolId, schoolName, classInfo.getId(), classInfo.getName());
                // Returning false leaves the click not marked as handled.
                return false;
            }
        });
    }

    private void loadClasses() {
        showLoading();
        // The loading shown here is hidden in onExecute once a reply arrives.
        userService.getGradeAndClass(this, schoolId);
    }

    private void initTitleBar() {
        titleText.setText(R.string.binding_device_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void bindSchoolInfo() {
        schoolId = getIntent().getStringExtra("schoolId");
        schoolName = getIntent().getStringExtra("schoolName");
        schoolAddress = getIntent().getStringExtra("schoolAddress");

        schoolNameView.setText(schoolName);
        schoolAddressView.setText(schoolAddress);

        // Loading waits until schoolId has been read from the intent, since the request sends it.
        loadClasses();
    }

    @Override
    public void onExecute(int command, String jsonString) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        switch (command) {
            case 196:
                GradeClassModel gradeClassModel = JsonUtils.fromJson(jsonString, GradeClassModel.class, new GradeClassModel());
                // A failed reply, or code 0 without data, keeps the current list and shows the
                // message, or operation_fail when the message is empty.
                if (gradeClassModel.getCode() == 0 && gradeClassModel.getDatainfo() != null) {
                    // Clearing before addAll makes a reload replace the grades instead of
                    // appending duplicates.
                    gradeClasses.clear();
                    gradeClasses.addAll(gradeClassModel.getDatainfo());
                    classAdapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(gradeClassModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(gradeClassModel.getMessage());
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
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK or 20 is forwarded unchanged and closes this page; other
        // results leave it open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 0 && resultCode == 20) {
            setResult(20);
            finish();
        }
    }
}
