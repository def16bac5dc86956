/*
 * Shows the payment options for one device passed in through the start intent, and sends each
 * option tap to a follow-up screen or dialog. On launch it reads the device. When the device has
 * school info with a positive state, it shows a loading indicator and requests a school list, and
 * a tag 294 response carrying a buy configuration decides which option rows appear. Without that
 * school info only the buy row is shown. The page is registered with EventBus while alive, and
 * friend-list events that match this device overwrite its status fields and redraw the options
 * from scratch.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.miido.view.WebViewActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoVideoPayerActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.DeviceBuyConfigModel;
import com.galrerex.miido.pay.view.ServicePayActivity;
import com.galrerex.miido.pay.view.ServiceStopActivity;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Option rows start hidden and are only ever made visible by showPayOptions and
 * showOptionsFromConfig, never hidden by them, so every redraw must be preceded by
 * hideAllPayOptions.
 */
public class DevicePayActivity extends BaseActivity3 {

    /**
     * Calls made through this helper pass this activity as the callback, and their results are
     * handled in onExecute.
     */
    private HomeApi homeModel = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);
    private ImageView videoImage;
    private TextView deviceNameView;
    /**
     * Set once from the intent extra in loadDevice; friend-list events later change this same
     * object in place.
     */
    private DeviceEntity device;

    private LinearLayout rentLayout, buyLayout, monthLayout, zeroLayout;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_pay_activity;
    }

    /**
     * The device travels as the "device" extra, so DeviceEntity must be serializable for
     * loadDevice to read it back with getSerializableExtra.
     */
    public static void start(Activity activity, DeviceEntity device) {
        Intent intent = new Intent();
        intent.setClass(activity, DevicePayActivity.class);
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        // The isRegistered check stops a repeated onInit from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run before loadDevice, because loadDevice writes into the views it looks
        // up.
        initTitleBar();
        initViews();
        loadDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initTitleBar() {
        titleText.setText("觅豆缴费");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        videoImage = (ImageView) findViewById(R.id.iv_video_image);
        videoImage.setOnClickListener(this);

        deviceNameView = (TextView) findViewById(R.id.tv_device_name);

        rentLayout = (LinearLayout) findViewById(R.id.ll_pay_rent);
        rentLayout.setOnClickListener(this);

        buyLayout = (LinearLayout) findViewById(R.id.ll_pay_buy);
        buyLayout.setOnClickListener(this);

        monthLayout = (LinearLayout) findViewById(R.id.ll_pay_month);
        monthLayout.setOnClickListener(this);

        zeroLayout = (LinearLayout) findViewById(R.id.ll_pay_0);
        zeroLayout.setOnClickListener(this);

        // All four rows start gone; loadDevice, a config response or a friend-list event decides
        // what becomes visible.
        hideAllPayOptions();
    }

    private void loadDevice() {
        // A missing extra closes the page at once with a toast and leaves device null, which the
        // click handlers guard against.
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
            return;
        }

        deviceNameView.setText(device.getFriendUserName() + "觅豆缴费");
        // Only school info that exists and has a state above zero triggers the config request.
        // With state 0 or no school info, just the buy row shows, and no other row can appear
        // until a friend-list event redraws them.
        if (device.getSchoolInfo() != null && device.getSchoolInfo().getState() > 0) {
            showLoading();
            homeModel.getSchoolList(this, device.getFriendUserID());
        } else {
            buyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideAllPayOptions() {
        rentLayout.setVisibility(View.GONE);
        buyLayout.setVisibility(View.GONE);
        monthLayout.setVisibility(View.GONE);
        zeroLayout.setVisibility(View.GONE);
    }

    @Override
    public void onExecute(int intTag, String strResult) {
        // A response that arrives after the page has closed is dropped before it touches any view.
        if (isPageClosed()) {
            return;
        }
        hideLoading();

        // Tag 294 carries the buy configuration; a nonzero code leaves buyConfig unset and the
        // rows as they were.
        if (294 == intTag) {
            DeviceBuyConfigModel entity = JsonUtils.fromJson(strResult, DeviceBuyConfigModel.class, new DeviceBuyConfigModel());
            if (entity.getCode() == 0) {
                buyConfig = entity;
                showPayOptions();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ll_pay_rent:
                // Status 0 with a device on hand gets an informational dialog instead of the rent
                // page; any other combination opens the rent details as type 0.
                if (null != device) {
                    if (device.getStatus() == 0 && device.getHasDevice() == 1) {
                        showRentOrBuyDialog(0);
                    } else {
                        openPayInfo(0);
                    }
                }
                break;
            case R.id.ll_pay_buy:
                if (null != device) {
                    // Buy mirrors rent with status 11. For example, status 11 with hasDevice 1
                    // shows the dialog, while status 11 with hasDevice 0 opens the buy details as
                    // type 1.
                    if (device.getStatus() == 11 && device.getHasDevice() == 1) {
                        showRentOrBuyDialog(1);
                    } else {
                        openPayInfo(1);
                    }
                }
                break;
            case R.id.ll_pay_month:
                if (null != device) {
                    // Service status 2 goes to the stop screen; every other value goes to the
                    // monthly payment screen.
                    if (device.getServiceStatus() == 2) {
                        ServiceStopActivity.start(this, device);
                    } else {
                        ServicePayActivity.start(this, device);
                    }
                }
                break;
            case R.id.ll_pay_0:
                if (null != device && device.getSchoolInfo() != null) {
                    String schoolName = device.getSchoolInfo().getName();
                    String classId = device.getSchoolInfo().getClassId();
                    int classState = device.getSchoolInfo().getClassState();
                    // The zero-cost option needs a non-empty school name, class state 2, 4 or 5,
                    // and a class id not ending in "task_class_10". For example, class state 3
                    // falls through to the toast asking the child to join a class first.
                    if (!TextUtils.isEmpty(schoolName) && (classState == 2 || classState == 4 || classState == 5) && !classId.endsWith("task_class_10")) {
                        DevicePay0InfoActivity.start(getCallback(), device.getFriendUserID());
                    } else {
                        ToastUtils.show(device.getFriendUserName() + "尚未加入公立学校班级，请加入班级后再申领");
                    }
                }
                break;
            case R.id.iv_video_image:
                //观看视频
                MiidoVideoPayerActivity.start(getCallback(), 1, "");
                break;
            default:
                break;
        }
    }

    private void openPayInfo(int type) {
        if (device != null) {
            DevicePayInfoActivity.start(getCallback(), device, type);
        }
    }

    /**
     * Chooses rows by device status. Statuses 5, 7, 8 and 9 defer to the server config. Statuses
     * 0, 11 and 12 with hasDevice 1 show rent for status 0 or buy for status 11, plus the monthly
     * row, so status 12 shows only the monthly row. Without a device, those three statuses also
     * defer to the config. Any other status shows nothing.
     */
    private void showPayOptions() {
        int status = device.getStatus();
        switch (status) {
            case 5:
            case 7:
            case 8:
            case 9:
                showOptionsFromConfig();
                break;
            case 0:
            case 11:
            case 12:
                if (device.getHasDevice() == 1) {
                    if (status == 0) {
                        rentLayout.setVisibility(View.VISIBLE);
                    } else if (status == 11) {
                        buyLayout.setVisibility(View.VISIBLE);
                    }
                    monthLayout.setVisibility(View.VISIBLE);
                } else {
                    showOptionsFromConfig();
                }
                break;
        }
    }

    /**
     * Each datainfo entry is a numeric string: 1 shows rent, 2 buy and 3 the zero-cost row, while
     * other values are ignored. For example, ["2","3"] makes buy and zero visible. A repeated
     * entry just sets the same visibility again, and with no config loaded nothing is shown.
     */
    private void showOptionsFromConfig() {
        if (buyConfig != null) {
            List<String> infos = new ArrayList<>(Arrays.asList(buyConfig.getDatainfo()));
            for (int i = 0; i < infos.size(); i++) {
                int mode = Integer.parseInt(infos.get(i));
                switch (mode) {
                    case 1:
                        rentLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        buyLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        zeroLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Stays null until a successful tag 294 response, so a redraw before then shows no
     * config-driven rows.
     */
    private DeviceBuyConfigModel buyConfig;

    /**
     * EventBus calls this on the main thread. Events 220 and 222 carry a friend list as JSON. Only
     * the entry whose friend user id equals this device's is applied, and the method returns after
     * that first match.
     */
    public void onEventMainThread(MiidoEventBus msg) {
        switch (msg.getStringMsgData()) {
            default:
                break;
            case 220:
            case 222:
                MiidoFriendListEntity listEntity = JsonUtils.fromJson(msg.getMstrContent(), MiidoFriendListEntity.class, new MiidoFriendListEntity());
                if (listEntity.getDatainfo() != null) {
                    for (int i = 0; i < listEntity.getDatainfo().size(); i++) {
                        MiidoFriendListEntity.DatainfoEntity datainfo = listEntity.getDatainfo().get(i);
                        if (device.getFriendUserID().equals(datainfo.getFriendUserID())) {
                            device.setStatus(datainfo.getStatus());
                            device.setRemark(datainfo.getRemark());
                            device.setServiceStatus(datainfo.getServiceStatus());
                            device.setServiceLeftTimes(datainfo.getServiceLeftTimes());
                            device.setServiceExpireTime(datainfo.getServiceExpireTime());
                            device.setHasDevice(datainfo.getHasDevice());

                            // Hiding first is required because the show methods only turn rows on;
                            // without it, rows from the old status would stay visible.
                            hideAllPayOptions();
                            showPayOptions();

                            return;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Holds the most recently built dialog; each qualifying tap builds a new one.
     */
    private ConfirmDialog payDialog;

    /**
     * Type 0 selects the already-rented message; any other value selects the already-bought one.
     */
    private void showRentOrBuyDialog(int type) {
        final int rentType = type;
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        if (rentType == 0) {
            builder.setMessage(device.getFriendShipName() + "小朋友已租用觅豆啦~");
        } else {
            builder.setMessage(device.getFriendShipName() + "小朋友已购买过觅豆啦~");
        }
        builder.setTitle((String) null);
        builder.setTitleVisible(false);
        builder.setMessageCentered(true);
        // Opens the voucher page with this device's friend user id as the miidoid query parameter,
        // then dismisses.
        builder.setNegativeButton(getString(R.string.pay_setting_look_evidence), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (device != null) {
                    WebViewActivity.start(getCallback(), 6, getString(R.string.pay_setting_evidence_info), ApiUrls2.voucherUrl + "?miidoid=" + device.getFriendUserID());
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        payDialog = builder.create();
        // Back and outside touches are disabled, so only the two buttons close the dialog.
        payDialog.setCancelable(false);
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();
    }
}
