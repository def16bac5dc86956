/*
 * Offers one action for a class: after a confirmation dialog it sends a reset request with the
 * class id taken from the launch intent. The reply comes back in onExecute, which on code 0 shows
 * a success toast, sets RESULT_OK and finishes; otherwise it shows the server message. A missing
 * class id stops the request with a toast.
 */
package com.dalvivan.release.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.dalvivan.release.api.ReleaseApi;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

/**
 * 积分设置
 */

public class IntegralSettingActivity extends BaseActivity3 {
    private RelativeLayout settingZeroLayout;
    /**
     * Replies to requests made with this activity as the callback arrive in onExecute.
     */
    ReleaseApi releaseApi = (ReleaseApi) ServiceFactory.getService(ServiceType.RELEASE);
    private String className; //班级名称
    private String classId; //班级id
    /**
     * Rebuilt on every tap by showResetDialog, so no dialog state carries over between taps.
     */
    private ConfirmDialog.AlertDialogBuilder resetDialog;
    /**
     * 班级积分设置跳转
     */
    public static void start(Fragment fragment,String classid, String name) {
        // The caller receives RESULT_OK under request code 0 once the reset succeeds.
        Intent intent = new Intent();
        intent.putExtra("class_id", classid);
        intent.putExtra("class_name", name);
        intent.setClass(fragment.getActivity(), IntegralSettingActivity.class);
        fragment.startActivityForResult(intent, 0);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_setting;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        settingZeroLayout = (RelativeLayout) findViewById(R.id.rlSettingZero);
        settingZeroLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleText.setText(R.string.honor_integral_setting);
        titleBar.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
    }
    private void initData(){
        // Either extra may be null if the launcher omitted it; classId is checked only when the
        // reset is confirmed.
        classId =  getIntent().getStringExtra("class_id");
        className =  getIntent().getStringExtra("class_name");
    }
    @Override
    public void onExecute(int requestType, String result) {
        // Skips replies that arrive after the page has closed.
        if (isPageClosed()) {
            return;
        }
        hideLoading();

        // Only the dropBeanRequest reply is handled; replies of any other type are ignored after
        // the spinner is hidden.
        if(requestType == ApiUrls2.dropBeanRequest){
            BaseModel disCodeModel = JsonUtils.fromJson(result, BaseModel.class ,new BaseModel());
            if (disCodeModel.code == 0) {
                ToastUtils.show(getResources().getString(R.string.honor_setting_reset_succeed));
                setResult(RESULT_OK);
                finish();
            } else {
                if(!TextUtils.isEmpty(disCodeModel.getMessage())){
                    ToastUtils.show(disCodeModel.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.rlSettingZero:
                // Each tap builds and shows a new confirmation dialog.
                showResetDialog().show();
                break;

        }
    }
    private ConfirmDialog showResetDialog(){
        resetDialog = new ConfirmDialog.AlertDialogBuilder(this);
        resetDialog.setTitleVisible(true);
        resetDialog.setTitle(getResources().getString(R.string.honor_setting_dialog_title));
        resetDialog.setMessage(getResources().getString(R.string.honor_setting_dialog_sub));
        resetDialog.setShowCancel(false);
        resetDialog.setNegativeButton(getResources().getString(R.string.honor_setting_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        resetDialog.setPositiveButton(getResources().getString(R.string.honor_setting_dialog_submit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The check runs after confirmation, so with an empty id the user sees the
                        // toast and no request is sent.
                        if(TextUtils.isEmpty(classId)){
                            ToastUtils.show(R.string.honor_setting_no_class_id);
                        }else {
                            showLoading();
                            // getCallback returns this activity, so the cast gives the outer
                            // instance that onExecute runs on.
                            releaseApi.requestByForeignId((IntegralSettingActivity) getCallback(),classId);
                        }

                    }
                });
        return resetDialog.create();
    }
}
