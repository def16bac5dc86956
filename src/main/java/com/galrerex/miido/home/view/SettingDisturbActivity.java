/*
 * Shows four notification switches for the signed-in account, keeps each one mirrored in AppPrefs
 * and sends each user change to the server through HomeApi. On open it asks for the current flags,
 * stores them in AppPrefs and only then sets the boxes and attaches this activity as their
 * listener in refreshSwitches, so loading the initial state sends nothing. Each switch has its own
 * request code (176, 175, 177, 178) that the result handlers match on. When that request is
 * rejected, fails or cannot reach the network, the box is flipped back with its ignore flag set,
 * so the revert is saved locally but not sent again.
 */
package com.galrerex.miido.home.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.AppDisturbModel;
import com.util.JsonUtils;

public class SettingDisturbActivity extends BaseActivity3 implements CompoundButton.OnCheckedChangeListener {

    /**
     * One HomeApi instance serves every request here. Results come back in onExecute, onError or
     * onNetworkError with the request code: the four switch codes, or 174, which these handlers
     * treat as the flag list.
     */
    private HomeApi homeService = (HomeApi) ServiceFactory
            .getService(ServiceType.HOME_NEW);

    /**
     * User id that keys every AppPrefs read and write here. onInit sets it before initData so the
     * flag response has a key to store under.
     */
    private String account;
    private CheckBox lowBatterySwitch;
    private CheckBox safeAreaSwitch;
    private CheckBox miidoSeedSwitch;
    private CheckBox miidoRemindSwitch;

    // Set before a programmatic revert so the resulting change is not sent to the server again
    private boolean ignoreLowBatteryChange;
    private boolean ignoreSafeAreaChange;
    private boolean ignoreSeedChange;
    private boolean ignoreRemindChange;
    /**
     * Milliseconds that onError and onNetworkError wait, through postDelayed on the switch, before
     * flipping it back. The server-rejection path in onExecute reverts at once, without this
     * delay.
     */
    private long revertDelay = 100;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_disturb;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initTitleBar();
        initViews();
        account = UserSession.getUserId();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        titleText.setText("APP免打扰");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        lowBatterySwitch = (CheckBox) findViewById(R.id.ID_CB_SWITCH_LOW_BATTERY);
        safeAreaSwitch = (CheckBox) findViewById(R.id.ID_CB_SWITCH_SAFE_AREA);
        miidoSeedSwitch = (CheckBox) findViewById(R.id.ID_CB_SWITCH_MIIDO_SEED);
        miidoRemindSwitch = (CheckBox) findViewById(R.id.ID_CB_SWITCH_MIIDO_REMIND);
    }

    private void initData() {
        showLoading(false);
        // Every branch that handles code 174 ends in refreshSwitches: success, failed parse or
        // code, error and network error. So the boxes get their listener even when the flags
        // cannot be loaded.
        homeService.getSettingsFlag(this);
    }

    /**
     * The boxes are set from AppPrefs before the listener is attached. In the other order, each
     * setChecked that changes a box would fire onCheckedChanged and send an update request.
     */
    private void refreshSwitches() {
        lowBatterySwitch.setChecked(AppPrefs.isLowPowerNotificationOn(account));
        safeAreaSwitch.setChecked(AppPrefs.isGeoFenceNotificationOn(account));
        miidoSeedSwitch.setChecked(AppPrefs.isSeedMessageOn(account));
        miidoRemindSwitch.setChecked(AppPrefs.isRemindMessageOn(account));
        lowBatterySwitch.setOnCheckedChangeListener(this);
        safeAreaSwitch.setOnCheckedChangeListener(this);
        miidoSeedSwitch.setOnCheckedChangeListener(this);
        miidoRemindSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.ID_CB_SWITCH_LOW_BATTERY:
                AppPrefs.setLowPowerNotificationOn(account, isChecked);
                // This branch is reached by a revert after a failed request. Clearing the flag
                // means only that one change is skipped, and the next user tap is sent.
                if (ignoreLowBatteryChange) {
                    ignoreLowBatteryChange = false;
                } else {
                    showLoading();
                    homeService.updateMessageSwitch((ResponseCallback) getCallback(), 1, isChecked ? 1 : 0, 176);
                }
                break;

            case R.id.ID_CB_SWITCH_SAFE_AREA:
                AppPrefs.setGeoFenceNotificationOn(account, isChecked);
                if (ignoreSafeAreaChange) {
                    ignoreSafeAreaChange = false;
                } else {
                    showLoading();
                    homeService.updateMessageSwitch((ResponseCallback) getCallback(), 0, isChecked ? 1 : 0, 175);
                }
                break;

            case R.id.ID_CB_SWITCH_MIIDO_SEED:
                AppPrefs.setSeedMessageOn(account, isChecked);
                if (ignoreSeedChange) {
                    ignoreSeedChange = false;
                } else {
                    showLoading();
                    homeService.updateMessageSwitch((ResponseCallback) getCallback(), 3, isChecked ? 1 : 0, 177);
                }
                break;

            case R.id.ID_CB_SWITCH_MIIDO_REMIND:
                AppPrefs.setRemindMessageOn(account, isChecked);
                if (ignoreRemindChange) {
                    ignoreRemindChange = false;
                } else {
                    showLoading();
                    homeService.updateMessageSwitch((ResponseCallback) getCallback(), 4, isChecked ? 1 : 0, 178);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int apiCode, String result) {

        // Results that arrive after the page has closed are dropped before any view is touched.
        if (isPageClosed()) {
            return;
        }

        hideLoading();

        if (apiCode == 176) {

            BaseModel bean = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());

            if (bean.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                // The flag is set before setChecked because setChecked fires onCheckedChanged
                // right away when the state changes. The handler then saves the reverted value
                // without sending a new request.
                ignoreLowBatteryChange = true;
                // The user's tap already toggled the box, so negating its current state restores
                // the value from before the tap.
                lowBatterySwitch.setChecked(!lowBatterySwitch.isChecked());
            }

        } else if (apiCode == 175) {

            BaseModel bean = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());

            if (bean.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                ignoreSafeAreaChange = true;
                safeAreaSwitch.setChecked(!safeAreaSwitch.isChecked());
            }

        } else if (apiCode == 177) {

            BaseModel bean = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());

            if (bean.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                ignoreSeedChange = true;
                miidoSeedSwitch.setChecked(!miidoSeedSwitch.isChecked());
            }

        } else if (apiCode == 178) {

            BaseModel bean = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());

            if (bean.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                ignoreRemindChange = true;
                miidoRemindSwitch.setChecked(!miidoRemindSwitch.isChecked());
            }

        } else if (apiCode == 174) {

            AppDisturbModel thisResult = JsonUtils.fromJson(result, AppDisturbModel.class, new AppDisturbModel());

            // Flags are stored only when the result has code 0 and data. Otherwise the values
            // already saved in AppPrefs stay. Each switch is on when its reject field equals 1,
            // and any other value turns it off.
            if (thisResult.getCode() == 0 && thisResult.getDatainfo() != null) {
                AppPrefs.setLowPowerNotificationOn(account, thisResult.getDatainfo().getRejectLowPowerWarning() == 1);
                AppPrefs.setGeoFenceNotificationOn(account, thisResult.getDatainfo().getRejectAreaWarning() == 1);
                AppPrefs.setSeedMessageOn(account, thisResult.getDatainfo().getRejectBean() == 1);
                AppPrefs.setRemindMessageOn(account, thisResult.getDatainfo().getRejectTold() == 1);
            }

            // This runs even when the result failed, so the boxes show the saved values and get
            // their listener.
            refreshSwitches();
        }
    }

    @Override
    public void onError(int apiCode, VolleyError error) {

        if (isPageClosed()) {
            return;
        }

        hideLoading();

        if (apiCode == 176) {

            ToastUtils.show(R.string.operation_fail);
            lowBatterySwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreLowBatteryChange = true;
                    lowBatterySwitch.setChecked(!lowBatterySwitch.isChecked());
                }
            }, revertDelay);

        } else if (apiCode == 175) {

            ToastUtils.show(R.string.operation_fail);
            safeAreaSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreSafeAreaChange = true;
                    safeAreaSwitch.setChecked(!safeAreaSwitch.isChecked());
                }
            }, revertDelay);

        } else if (apiCode == 177) {

            ToastUtils.show(R.string.operation_fail);
            miidoSeedSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreSeedChange = true;
                    miidoSeedSwitch.setChecked(!miidoSeedSwitch.isChecked());
                }
            }, revertDelay);

        } else if (apiCode == 178) {

            ToastUtils.show(R.string.operation_fail);
            miidoRemindSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreRemindChange = true;
                    miidoRemindSwitch.setChecked(!miidoRemindSwitch.isChecked());
                }
            }, revertDelay);

        } else if (apiCode == 174) {

            // Loading the flags failed, so the boxes take the values already saved in AppPrefs and
            // still get their listener.
            refreshSwitches();

        } else {

            ToastUtils.show(R.string.operation_fail);
        }
    }

    @Override
    public void onNetworkError(int apiCode) {
        super.onNetworkError(apiCode);
        if (isPageClosed()) {
            return;
        }

        hideLoading();

        if (apiCode == 176) {
            lowBatterySwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreLowBatteryChange = true;
                    lowBatterySwitch.setChecked(!lowBatterySwitch.isChecked());
                }
            }, revertDelay);

        } else if (apiCode == 175) {
            safeAreaSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreSafeAreaChange = true;
                    safeAreaSwitch.setChecked(!safeAreaSwitch.isChecked());
                }
            }, revertDelay);

        } else if (apiCode == 177) {
            miidoSeedSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreSeedChange = true;
                    miidoSeedSwitch.setChecked(!miidoSeedSwitch.isChecked());
                }
            }, revertDelay);

        } else if (apiCode == 178) {
            miidoRemindSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreRemindChange = true;
                    miidoRemindSwitch.setChecked(!miidoRemindSwitch.isChecked());
                }
            }, revertDelay);

        } else if (apiCode == 174) {

            refreshSwitches();
        }
    }
}
