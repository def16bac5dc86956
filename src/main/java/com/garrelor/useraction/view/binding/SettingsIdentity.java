/*
 * Lets the user pick an identity (role) for a device and submits it in one of three flows chosen
 * by the fromType extra: 0 to add a device, 1 to add another guardian and 2 to change one's own
 * role. On init it builds the views, reads the extras into fields and requests the role data,
 * whose RoleModel reply fills the grid. The next button sends the selected role, and the reply
 * codes in onExecute lead to toasts, follow-up requests or result screens. Results from child
 * screens opened with request codes 1, 5 and 6 become this screen's own result before it finishes.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModelInteger;
import com.config.BaseModelString;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.request.HomeApi;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.miido.view.AddGuardianResultActivity;
import com.garrelor.useraction.model.RoleModel;
import com.garrelor.useraction.request.UserApi;
import com.garrelor.useraction.view.binding.adapter.RoleAdapter;
import com.galrerex.miido.R;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingsIdentity extends BaseActivity3 {

    /**
     * Opens the add-device flow. fromType is not put, so readIntent falls back to 0. status
     * chooses between the verification-code step (0) and a direct addPupil call that uses
     * verifyCode (1).
     */
    public static void start(Activity activity, int status, String deviceId, String deviceKey,
                             String deviceName, String verifyCode) {
        Intent intent = new Intent();
        intent.putExtra("imei", deviceId);
        intent.putExtra("devicesid", deviceKey);
        intent.putExtra("devicesName", deviceName);
        intent.putExtra("code", verifyCode);
        intent.putExtra("status", status);
        intent.setClass(activity, SettingsIdentity.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Opens the guardian flow with request code 5. fromType and addState steer the header text and
     * submitRole; phoneNumber and smsCode are sent by setGuardianRole when fromType is 1.
     */
    public static void startAddGuardian(Activity activity, String deviceKey,
                                        String deviceName, String phoneNumber, int fromType, int addState, String alertMsg, String smsCode) {
        Intent intent = new Intent();
        intent.putExtra("devicesid", deviceKey);
        intent.putExtra("devicesName", deviceName);
        intent.putExtra("fromType", fromType);
        intent.putExtra("addState", addState);
        intent.putExtra("phoneNum", phoneNumber);
        intent.putExtra("alertMsg", alertMsg);
        intent.putExtra("smsCode", smsCode);
        intent.setClass(activity, SettingsIdentity.class);
        activity.startActivityForResult(intent, 5);
    }

    private ServerApi miidoApi = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);
    private String devicesId;
    private int status;
    private String devicesName;
    private TextView titleMessage;
    private Button nextButton;
    /**
     * These are filled in readIntent. phoneNum and smsCode feed setGuardianRole, and imei and code
     * feed addPupil.
     */
    public String phoneNum, alertMsg, smsCode, code, imei;
    private int fromType, addState;
    private GridView identityGrid;
    private RoleAdapter identityAdapter;
    private ConfirmDialog dialog;
    /**
     * This is the data behind the grid. Click handlers index it directly with the grid position,
     * so its order must match what identityAdapter shows.
     */
    private List<RoleModel.DatainfoBean> roles = new ArrayList<>();
    private UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settingsidentity_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // initViews must come before readIntent, because readIntent writes into titleMessage and
        // then starts loading.
        super.onInit(savedInstanceState);
        initViews();
        readIntent();
    }

    private void initViews() {
        initTitle();
        titleMessage = (TextView) findViewById(R.id.tvTopTitleMessage);
        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);

        identityGrid = (GridView) findViewById(R.id.identityGrid);

        identityAdapter = new RoleAdapter(getCallback(), roles);
        identityGrid.setAdapter(identityAdapter);
        identityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //确保是可选的
                if (roles.get(i).getEnable() == 1) {
                    // The selection changes only for roles whose enable is 1. Tapping any other
                    // role keeps the previous choice and shows a toast.
                    identityAdapter.setSelectedIndex(i);
                } else {
                    ToastUtils.show("该身份已存在，请您选择其他身份");
                }
            }
        });
    }

    private void initTitle() {
        // The title is blanked here and set in readIntent once fromType is known.
        titleText.setText("");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
    }

    private void readIntent() {
        imei = getIntent().getStringExtra("imei");
        devicesId = getIntent().getStringExtra("devicesid");
        devicesName = getIntent().getStringExtra("devicesName");
        code = getIntent().getStringExtra("code");
        status = getIntent().getIntExtra("status", 0);

        fromType = getIntent().getIntExtra("fromType", 0);
        addState = getIntent().getIntExtra("addState", 0);
        phoneNum = getIntent().getStringExtra("phoneNum");
        alertMsg = getIntent().getStringExtra("alertMsg");
        smsCode = getIntent().getStringExtra("smsCode");


        // Any fromType other than 1, including the default 0, gets the welcome title.
        if (fromType == 1) {
            titleText.setText(R.string.guardian_main_add_other);
        } else {
            titleText.setText(R.string.binding_device_welcome);
        }
        //设置头部显示信息
        if (fromType == 0) {
            String messageStr = "我是\"" + devicesName + "\"的";
            titleMessage.setText(messageStr);
        } else if (fromType == 1) {
            // addState 0 and 1 each pick a formatted hint with the device name. Any other value,
            // for example 2, shows the alertMsg extra exactly as passed.
            if (addState == 0) {
                titleMessage.setText(getString(R.string.guardian_main_add_new_user_hint, devicesName));
            } else if (addState == 1) {
                titleMessage.setText(getString(R.string.guardian_main_add_exist_user_hint, devicesName));
            } else {
                titleMessage.setText(alertMsg);
            }
        } else if (fromType == 2) {//修改身份
            String messageStr = "我是\"" + devicesName + "\"的";
            titleMessage.setText(messageStr);
        }
        // Loading starts only after all extras are read, so devicesId is already set for the
        // request.
        loadUserInfo();
    }

    private void loadUserInfo() {
        showLoading();
        // The role reply is handled as method 181. That is also the id whose failure paths offer a
        // retry, and the retry calls this method again.
        userApi.getGuardianCollection(this, devicesId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnNext:
                // A negative selected index means no role has been chosen yet, so nothing is
                // submitted.
                if (identityAdapter.getSelectedIndex() < 0) {
                    ToastUtils.show("请您选择身份");
                    return;
                }
                submitRole(roles.get(identityAdapter.getSelectedIndex()).getRole());
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int method, String json) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();

        // Reply 6 with code 0 ends the screen with 100. Any other code only shows a failure toast.
        if (6 == method) {
            BaseModelString resultModel = JsonUtils.fromJson(json, BaseModelString.class, new BaseModelString());
            if (resultModel.code == 0) {
                ToastUtils.show("请求已发出，等待主监护人审核");
                setResult(100);
                finish();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (55 == method) {
            BaseModelString resultModel = JsonUtils.fromJson(json, BaseModelString.class, new BaseModelString());
            if (resultModel.code == 0) {
                // datainfo "0" opens the result screen in mode 1 and "1" opens it in mode 2; other
                // values do nothing further. Example: code 0 with datainfo "1" calls
                // AddGuardianResultActivity.start with 2.
                if (resultModel.getDatainfo().equals("0")) {
                    AddGuardianResultActivity.start(SettingsIdentity.this, 1,
                            UserSession.getCurrentDevice().getFriendUserName(), phoneNum, "", resultModel.message);
                } else if (resultModel.getDatainfo().equals("1")) {
                    AddGuardianResultActivity.start(SettingsIdentity.this, 2,
                            UserSession.getCurrentDevice().getFriendUserName(), phoneNum, "", resultModel.message);
                }
            } else {
                // Code 10 still opens the result screen, in mode 0, with the server message. Code
                // 23 shows the verification-mismatch toast.
                if (resultModel.code == 10) {
                    AddGuardianResultActivity.start(SettingsIdentity.this, 0,
                            UserSession.getCurrentDevice().getFriendUserName(), phoneNum, "", resultModel.message);
                } else if (resultModel.code == 23) {
                    ToastUtils.show(R.string.register_error_verify_not_match);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        } else if (152 == method) {//申请绑定手表
            BaseModelInteger resultModel = JsonUtils.fromJson(json, BaseModelInteger.class, new BaseModelInteger());
            if (resultModel.code == 0) {
                // datainfo 1 shows loading again and reloads the friend list, whose reply is
                // handled as method 2. Any other value shows the waiting toast and finishes with
                // RESULT_OK.
                if (resultModel.getDatainfo() == 1) {
                    showLoading();
                    ((HomeApi) ServiceFactory.getService(ServiceType.HOME_OLD)).requestFriendList(this);
                } else {
                    ToastUtils.show("请求已发出，等待主监护人审核");
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // Both branches show the server's message, so code 12 gets no special handling.
                if (resultModel.code == 12) {
                    ToastUtils.show(resultModel.getMessage());
                } else {
                    ToastUtils.show(resultModel.getMessage());
                }
            }
        } else if (2 == method) {//手表绑定成功，刷新friendlist
            MiidoFriendListEntity resultModel = JsonUtils.fromJson(json, MiidoFriendListEntity.class, new MiidoFriendListEntity());
            if (resultModel.getCode() == 0) {
                // The refreshed device list is stored in UserSession before DeviceInfoActivity
                // opens with request 6. Its result of 100 then closes this screen through
                // onActivityResult.
                UserSession.setDeviceList(resultModel.getDatainfo());
                ToastUtils.show("绑定成功");
                Intent intent = new Intent(this, DeviceInfoActivity.class);
                intent.putExtra("device_id", devicesId);
                startActivityForResult(intent, 6);
            } else {
                ToastUtils.show(resultModel.getMessage());
            }
        } else if (method == 181) {
            RoleModel resultModel = JsonUtils.fromJson(json, RoleModel.class, new RoleModel());
            // A failed code or null datainfo opens the retry dialog instead of leaving the grid
            // empty. Roles are appended to the list rather than replacing it.
            if (resultModel.getCode() == 0 && resultModel.getDatainfo() != null) {
                roles.addAll(resultModel.getDatainfo());
                identityAdapter.notifyDataSetChanged();
            } else {
                showRetryDialog();
            }
        }
    }

    @Override
    public void onError(int method, VolleyError error) {
        // Base handling runs first. Only the role reply (181) gets a retry dialog; other failures
        // just clear loading.
        super.onError(method, error);
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (method == 181) {
            showRetryDialog();
        }
    }

    @Override
    public void onNetworkError(int method) {
        // This mirrors onError for network failures: loading is cleared, and only 181 offers a
        // retry.
        super.onNetworkError(method);
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (method == 181) {
            showRetryDialog();
        }
    }

    /**
     * The request is chosen by fromType, then by status. fromType 0 with status 0 opens the
     * verification-code screen, and with status 1 calls addPupil with the stored code. fromType 1
     * sends setGuardianRole, and 2 calls setRole. Only the two miidoApi paths show loading, and
     * any other combination does nothing.
     */
    public void submitRole(String role) {
        if (fromType == 0) {//添加设备
            if (status == 0) {
                BindingVerifyCodeActivity.start(this, imei, devicesId, role);
            } else if (status == 1) {
                userApi.addPupil(this, imei, role, code);
            }
        } else if (fromType == 1) {
            showLoading();
            miidoApi.setGuardianRole(this, role, phoneNum, smsCode, devicesId);
        } else if (fromType == 2) {//修改身份
            showLoading();
            miidoApi.setRole(this, devicesId, role);
        }
    }

    /**
     * The builder flags are overridden after create, which makes the dialog itself non-cancelable.
     * Only Back, which finishes the screen, or Retry, which reloads, can close it.
     */
    private void showRetryDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(com.m7.imkfsdk.R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retry goes back through loadUserInfo, which shows loading and requests the role
                // data again.
                loadUserInfo();
            }
        });
        builder.setTitle(R.string.error_get_data);
        builder.setMessage(R.string.error_get_data_detail);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Child outcomes become this screen's result. Request 1 with 100 passes 100 on, request 5 with
     * RESULT_OK passes RESULT_OK, and request 6 with 100 from DeviceInfoActivity becomes
     * RESULT_OK. Any other combination leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 100) {
                setResult(100);
                finish();
            }
        }
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        if (requestCode == 6) {
            if (resultCode == 100) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
