/*
 * Shows the status of one saved network and lets the user delete it or change its password. All
 * data comes from the intent extras set by start. Delete sends request id 991 and closes the
 * screen on success. Modify opens the password screen in mode 1 under request code 10, and an OK
 * result from that screen closes this one too.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.request.ServerApi;
import com.galrerex.miido.R;
import com.util.JsonUtils;

/**
 * 作用：设备管理:WiFi编辑界面
 */

public class WIFIEditActivity extends BaseActivity3 {

    private TextView tipsView;//wifi状态提示
    private RelativeLayout modifyLayout, deleteLayout;//修改，删除

    private String miidoId, wifiName, password, mac, wifiId;
    private int type;
    /**
     * Indexed by type minus one: types 1, 2 and 3 map to entries 0, 1 and 2.
     */
    private int[] statusIcons = {R.drawable.wifi_setup, R.drawable.wifi_unavailable, R.drawable.wifi_available};

    private ServerApi presenter = ((ServerApi) ServiceFactory.getService(ServiceType.MIIDO));

    public static void start(Activity activity, String miidoId, String name, String password, String mac, String wifiId, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, WIFIEditActivity.class);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("name", name);
        intent.putExtra("password", password);
        intent.putExtra("mac", mac);
        intent.putExtra("wifiId", wifiId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wifi_edit_activity;
    }

    @Override
    protected void onInit(final Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initViews();
        initData();
    }


    private void initViews() {
        initTitleBar();
        deleteLayout = (RelativeLayout) findViewById(R.id.llDel);
        deleteLayout.setOnClickListener(this);
        modifyLayout = (RelativeLayout) findViewById(R.id.llModify);
        modifyLayout.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.tv_wifi_tips);
    }

    /**
     * 初始化设置tabbar
     */
    private void initTitleBar() {
        titleText.setText("SSID");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
    }

    private void initData() {
        miidoId = getIntent().getStringExtra("miidoId");
        wifiName = getIntent().getStringExtra("name");
        password = getIntent().getStringExtra("password");
        mac = getIntent().getStringExtra("mac");
        wifiId = getIntent().getStringExtra("wifiId");
        // Is -1 when the extra is absent; that value matches no case in showStatus, so the tips
        // view stays as laid out.
        type = getIntent().getIntExtra("type", -1);

        // Replaces the placeholder title set in initTitleBar with the network name.
        titleText.setText(wifiName);
        showStatus(type);
    }

    /**
     * 显示wifi状态描述
     *
     * @param type
     */
    private void showStatus(int type) {
        // Example: type 2 puts the unavailable icon from statusIcons[1] to the left of the
        // unavailable text.
        switch (type) {
            case 1:
                tipsView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(statusIcons[0]), null, null, null);
                tipsView.setText(getString(R.string.wifi_setup));
                break;
            case 2:
                tipsView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(statusIcons[1]), null, null, null);
                tipsView.setText(getString(R.string.wifi_unavailable));
                break;
            case 3:
                tipsView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(statusIcons[2]), null, null, null);
                tipsView.setText(getString(R.string.wifi_available));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.llDel:
                showLoading();
                // The loading indicator stays up until onExecute receives request id 991.
                presenter.deleteWifi(this, miidoId, wifiId);
                break;
            case R.id.llModify:
                // WIFIPasswordActivity.start uses startActivityForResult with code 10, which
                // onActivityResult below matches.
                WIFIPasswordActivity.start(this, 1, miidoId, wifiName, password, mac, wifiId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password screen sets RESULT_OK only after a successful edit, so this screen closes
        // only then; pressing back there leaves it open.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            this.finish();
        }
    }

    @Override
    public void onExecute(int what, String result) {
        if (!isPageClosed()) {
            hideLoading();
            if (991 == what) {//删除wifi网络
                BaseModel base = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
                // On failure a generic message is shown and the screen stays open so the user can
                // retry.
                if (base.code == 0) {
                    ToastUtils.show(R.string.operation_success);
                    finish();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

}
