/*
 * Shows the rent or buy details for one device, chosen by the buyType extra, where the rent row
 * passes 0 and the buy row passes 1, and drives the pay button from the device status. In buy mode
 * it also issues a request. A tag 153 response whose discount window is current shows the
 * discounted price and schedules a handler message that clears it when the window ends. The pay
 * button either opens an account payment page, asks the server first and then shows a status
 * dialog, or, when hasDevice is not 1, offers a dialog whose buy choice fetches a shop address and
 * opens it. Network failures only dismiss the loading indicator.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModelInteger;
import com.config.BaseModelString;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.miido.model.BuyFavorableModel;
import com.garrelor.miido.view.WebViewActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.commonview.MiidoVideoPayerActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.pay.view.AccountPayActivity;
import com.galrerex.miido.pay.view.AccountPayBuyActivity;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.PhoneUtils;
import com.syvaza.dialog.ConfirmDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The price area starts in its fixed-price state; only a valid discount response or its expiry
 * changes it afterwards.
 */
public class DevicePayInfoActivity extends BaseActivity3 {

    private HomeApi homeModel = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    /**
     * Read from the intent, defaulting to 0. goToPayPage opens nothing for values other than 0 and
     * 1 when a device is present.
     */
    private int buyType;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_pay_info_activity;
    }

    /**
     * The type is stored as the buyType extra; the device extra must be serializable for
     * getSerializableExtra in loadDevice.
     */
    public static void start(Activity activity, DeviceEntity device, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, DevicePayInfoActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("buyType", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initTitleBar();
        initViews();
        loadDevice();
    }

    @Override
    protected void onDestroy() {
        // Removing pending message 0 keeps the discount-expiry timer from redrawing views after
        // the page is gone.
        super.onDestroy();
        if (null != handler) {
            handler.removeMessages(0);
        }
    }

    private void initTitleBar() {
        titleText.setText("");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private LinearLayout favorableLayout;
    private TextView favorablePriceView, oldPriceView, stopTimeView;
    private Button payButton;
    private LinearLayout helpLayout1, helpLayout2, helpLayout3;
    private TextView changeView;
    private ImageView videoImage;

    private void initViews() {
        favorableLayout = (LinearLayout) findViewById(R.id.llBuyFavorable);
        favorablePriceView = (TextView) findViewById(R.id.tvFavorableCharge);
        oldPriceView = (TextView) findViewById(R.id.tvFavorableOldCharge);
        stopTimeView = (TextView) findViewById(R.id.tvFavorableStopTime);
        payButton = (Button) findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
        helpLayout1 = (LinearLayout) findViewById(R.id.llPayHelp1);
        helpLayout1.setOnClickListener(this);
        helpLayout2 = (LinearLayout) findViewById(R.id.llPayHelp2);
        helpLayout2.setOnClickListener(this);
        helpLayout3 = (LinearLayout) findViewById(R.id.llPayHelp3);
        helpLayout3.setOnClickListener(this);
        changeView = (TextView) findViewById(R.id.tv_change);
        videoImage = (ImageView) findViewById(R.id.iv_video_image);
        videoImage.setOnClickListener(this);
    }

    private void loadDevice() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
            return;
        }
        // With 0, the title and button get the rent text and the third help row shows. With 1,
        // that row is hidden and a request is sent for this friend user id.
        buyType = getIntent().getIntExtra("buyType", 0);
        friendUserId = device.getFriendUserID();
        if (buyType == 0) {
            titleText.setText("租用觅豆");
            payButton.setText("租用觅豆");
            helpLayout3.setVisibility(View.VISIBLE);
        } else {
            titleText.setText("购买觅豆");
            payButton.setText("购买觅豆");
            helpLayout3.setVisibility(View.GONE);

            showLoading();
            homeModel.getMiidoById(this, friendUserId);
        }
        // Runs before any response arrives, so the page first shows the fixed price; a valid
        // discount response redraws it later.
        refreshFavorable();
    }

    private void refreshFavorable() {
        updateFavorablePrice();
    }

    /**
     * Discount fields show only in buy mode with discount data present. Otherwise the fixed price
     * text is used: 650 when buying, 800 when renting.
     */
    private void updateFavorablePrice() {
        if (buyType == 1) {
            if (favorableModel != null && favorableModel.getDatainfo() != null) { //购买有活动
                favorableLayout.setVisibility(View.VISIBLE);
                // OR-ing in the strike-through flag keeps the paint's existing flags, so the
                // original price is drawn crossed out.
                oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceView.setText("原价￥" + DateUtils.formatMoney(favorableModel.getDatainfo().getOrigincharge()));
                favorablePriceView.setText("￥" + DateUtils.formatMoney(favorableModel.getDatainfo().getDiscountcharge()));
                // Replacing the space moves the time part of the end timestamp onto its own line.
                stopTimeView.setText(favorableModel.getDatainfo().getEndtime().replace(" ", "\n"));
            } else {
                favorableLayout.setVisibility(View.GONE);
                changeView.setText("￥650");
            }
        } else {
            favorableLayout.setVisibility(View.GONE);
            changeView.setText("￥800");
        }
    }

    private DeviceEntity device;
    private String friendUserId;
    /**
     * Non-null only while a discount window is current; a failed response and handler message 0
     * reset it to null.
     */
    private BuyFavorableModel favorableModel;

    @Override
    public void onExecute(int intTag, String strResult) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();

        // Tag 128 returns an integer state. State 3 only shows a toast; any other value opens the
        // status dialog for the device's current status, so status 9 gives the status-9 texts.
        if (128 == intTag) {
            BaseModelInteger entity = JsonUtils.fromJson(strResult, BaseModelInteger.class, new BaseModelInteger());
            if (entity.getCode() == 0) {
                int status = entity.getDatainfo();
                if (status == 3) {//退款中不弹窗
                    ToastUtils.show(R.string.pay_setting_refunding);
                } else {
                    this.showStatusDialog(device.getStatus());
                }
            } else {
                ToastUtils.show(entity.getMessage());
            }
        } else if (153 == intTag) {
            BuyFavorableModel entity = JsonUtils.fromJson(strResult, BuyFavorableModel.class, new BuyFavorableModel());
            if (entity.getCode() == 0 && null != entity.getDatainfo()) {
                // Missing or unparseable times come back as 0, which the window check below
                // rejects for the end and system times.
                long startTime = parseDateToMillis(entity.getDatainfo().getStarttime());
                long endTime = parseDateToMillis(entity.getDatainfo().getEndtime());
                long systemTime = parseDateToMillis(entity.getDatainfo().getSystemtime());
                // The discount applies only when startTime < systemTime <= endTime, judged on the
                // server's clock. For example, start 1000, system 1500 and end 2000 passes and
                // schedules expiry 500 ms later, while system 2001 rejects it.
                if (endTime == 0 || systemTime == 0 || systemTime <= startTime || systemTime > endTime) {
                    this.favorableModel = null;
                } else {
                    // The delay is a difference of server times, so the device's own clock setting
                    // does not shift when the discount disappears.
                    handler.sendEmptyMessageDelayed(0, endTime - systemTime); //活动结束时间
                    this.favorableModel = entity;
                    refreshFavorable();
                }
            } else {
                this.favorableModel = null;
                refreshFavorable();
            }
        } else if (234 == intTag) {//获取购买地址
            BaseModelString entity = JsonUtils.fromJson(strResult, BaseModelString.class, new BaseModelString());
            // On success the returned address opens in the shop web view; otherwise the server
            // message is shown, or a generic failure text when that message is empty.
            if (entity.getCode() == 0 && entity.getDatainfo() != null) {
                MiidoShopWebViewActivity.start(this, "", true, entity.getDatainfo(), false, false);
            } else {
                if (TextUtils.isEmpty(entity.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(entity.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(int intTag, VolleyError error) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
    }

    @Override
    public void onNetworkError(int intTag) {
        super.onNetworkError(intTag);
        if (isPageClosed()) {
            return;
        }
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnPay:
                onPayClicked();
                break;
            case R.id.llPayHelp1:
                MiidoWebViewActivity.openWithOptions(getCallback(), getString(R.string.pay_device_help_1), false, ApiUrls2.feesUrl, false, false);
                break;
            case R.id.llPayHelp2:
                MiidoWebViewActivity.openWithOptions(getCallback(), getString(R.string.pay_device_help_2), false, ApiUrls2.afterSaleUrl, false, false);
                break;
            case R.id.llPayHelp3:
                if (buyType == 0) {
                    WebViewActivity.start(DevicePayInfoActivity.this, 7);
                } else {
                    MiidoWebViewActivity.openWithOptions(getCallback(), getString(R.string.pay_device_help_2), false, ApiUrls2.afterSaleUrl, false, false);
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

    /**
     * Statuses 0, 7 and 11 go straight to goToPayPage. Statuses 5 and 9 first send a request under
     * a loading indicator, and its answer is handled in onExecute. Status 8 shows the status
     * dialog directly, and other statuses do nothing.
     */
    private void onPayClicked() {
        if (null != device) {
            switch (device.getStatus()) {
                case 0:
                    goToPayPage();
                    break;
                case 11:
                    goToPayPage();
                    break;
                case 7:
                    goToPayPage();
                    break;
                case 5:
                case 9:
                    showLoading();
                    homeModel.getMiidoItem((ResponseCallback) getCallback(), device.getFriendUserID());
                    break;
                case 8:
                    showStatusDialog(8);
                    break;
            }
        }
    }

    /**
     * With hasDevice 1, opens the rent or buy payment page according to buyType; any other
     * hasDevice value shows the contact dialog instead.
     */
    private void goToPayPage() {
        if (device.getHasDevice() == 1) {
            if (buyType == 0) {
                AccountPayActivity.start6(this, device);
            } else if (buyType == 1) {
                AccountPayBuyActivity.start(this, device);
            }
        } else {
            //没有设备
            showContactDialog();
        }
    }

    private ConfirmDialog contactDialog;
    /**
     * The title is switched on and then off again, so it ends hidden. The negative button
     * dismisses and places a phone call. The positive button requests the buy address, which the
     * tag 234 branch opens.
     */
    private void showContactDialog(){
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setTitleVisible(true);
        builder.setMessageCentered(true);
        builder.setTitleVisible(false);
        builder.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PhoneUtils.call(getCallback(), "4001234567");
            }
        });
        builder.setPositiveButton("去购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                homeModel.getBuyUrl((ResponseCallback) getCallback());
            }
        });
        // In rent mode the message says renting has not started and suggests buying; in buy mode
        // it points to ordering in the shop.
        if(buyType == 0){
            builder.setMessage("租用活动暂未开始\n您可以选择购买觅豆");
        }else{
            builder.setMessage("去觅豆商城下单购买\n付款后会有工作人员和您联系");
        }
        contactDialog = builder.create();
        // Unlike the status dialog, this one can be closed with back or an outside touch.
        contactDialog.setCancelable(true);
        contactDialog.setCanceledOnTouchOutside(true);
        contactDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 666 from a launched screen closes this page as well.
        if (requestCode == 666) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    private ConfirmDialog statusDialog;
    /**
     * Title, message and confirm texts default to the status-8 strings. Statuses 5 and 9 swap in
     * their own, and any other status keeps the status-8 texts. Confirming runs goToPayPage,
     * cancelling just dismisses, and back and outside touches are disabled.
     */
    private void showStatusDialog(int status) {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        String title = getResources().getString(R.string.pay_setting_status8_dialog_title);
        String message = getResources().getString(R.string.pay_setting_status8_dialog_content);
        String confirm = getResources().getString(R.string.pay_setting_status8_dialog_confirm);

        switch (status) {
            case 5:
                title = getResources().getString(R.string.pay_setting_status5_dialog_title);
                message = getResources().getString(R.string.pay_setting_status5_dialog_content);
                confirm = getResources().getString(R.string.pay_setting_status5_dialog_confirm);
                break;
            case 9:
                title = getResources().getString(R.string.pay_setting_status9_dialog_title);
                message = getResources().getString(R.string.pay_setting_status9_dialog_content);
                confirm = getResources().getString(R.string.pay_setting_status9_dialog_confirm);
                break;
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setTitleVisible(true);
        builder.setMessageCentered(false);
        builder.setNegativeButton(getResources().getString(R.string.honor_adjust_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToPayPage();
                dialog.dismiss();
            }
        });
        statusDialog = builder.create();
        statusDialog.setCancelable(false);
        statusDialog.setCanceledOnTouchOutside(false);
        statusDialog.show();
    }

    /**
     * Created with the activity, so it runs on the main thread. Message 0 is the discount expiry
     * scheduled by the tag 153 branch; it drops the discount and falls back to the fixed price.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    favorableModel = null;
                    refreshFavorable();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds. Null input or a parse failure returns 0.
     */
    public long parseDateToMillis(String time) {
        long millis = 0;
        if (time == null) {
            return millis;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = sdf.parse(time);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

}
