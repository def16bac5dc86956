/*
 * Shows the settings screen for one device entry passed in the launching Intent. The screen has a
 * payment or purchase panel chosen from the device status code and payMode, an overflow popup
 * menu, and four notification switches. loadDevice sets up the device, payMode and the switches.
 * updatePayView then redraws every panel from device.getStatus(), payMode and favorableModel, and
 * reruns whenever one of them changes: friend-list events, the menu toggle, a discount reply or
 * the handler timer. Switch changes are saved to AppPrefs at once and sent to the server; a failed
 * reply flips the switch back with a skip flag set, so the revert is saved but not sent again.
 */
package com.garrelor.miido.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.BaseModelInteger;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.miido.model.BuyFavorableModel;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.pay.view.AccountPayActivity;
import com.galrerex.miido.pay.view.AccountPayBuyActivity;
import com.galrerex.miido.pay.view.PayerInfoActivity;
import com.galrerex.miido.pay.view.ServicePayActivity;
import com.galrerex.miido.pay.view.ServiceStopActivity;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click listener, network callback and EventBus subscriber, so view clicks, server
 * replies and events all arrive in the methods below.
 */
public class MiidoSettingActivity extends BaseActivity3 implements CompoundButton.OnCheckedChangeListener {

    /**
     * 付款界面
     */
    private LinearLayout payLayout;
    private ImageView payImageLeft;            //笑脸图片
    private ImageView payImageTop;             //需要切换背景的图片
    private TextView payStatusDes;             //支付状态说明
    private TextView payStatusDes1;             //支付状态说明1
    private LinearLayout payInfoLayout;        //付款信息显示hidden
    private LinearLayout payPersonInfoLayout;  //付款人
    private LinearLayout payServiceLayout;     //服务费说明
    private TextView serviceDate;              //到期时间

    private LinearLayout payBtnDealLayout;  //付款按钮和协议hidden

    private Button payButton;         //付款按钮
    private ImageView agreementImage; //协议图片
    private TextView agreementText;   //协议
    private TextView agreementText1;   //协议
    private CheckBox agreementCheckBox;  //协议选择
    private LinearLayout showDialogLayout;   //状态说明hidden

    /**
     * 购买界面
     */
    private LinearLayout buyLayout;  //购买界面
    private LinearLayout buyFavorableLayout;  //活动说明hidden
    private LinearLayout buyDetailLayout;
    private TextView favorableCharge;          //新费用
    private TextView favorableOldCharge;       //旧费用
    private TextView favorableStopTime;        //优惠截止时间
    private Button payBuyButton;               //购买按钮
    private TextView buyHelp1;                 //购买常见问题1
    private TextView buyHelp2;                 //购买常见问题2

    /**
     * 菜单
     */
    private LinearLayout deviceBackLayout;
    private LinearLayout changeStateLayout;
    private TextView stateTitle;
    private View menuLine;
    private PopupWindow popupMenu;
    private CheckBox lowBatterySwitch;
    private CheckBox safeAreaSwitch;
    private CheckBox miidoSeedSwitch;
    private CheckBox miidoRemindSwitch;
    /**
     * Each skip flag is set just before a switch is flipped back in code. onCheckedChanged clears
     * it and skips the server call once, so a revert does not start a new request that could fail
     * and revert again.
     */
    private boolean skipLowBatteryCallback;
    private boolean skipSafeAreaCallback;
    private boolean skipMiidoSeedCallback;
    private boolean skipRemindCallback;

    /**
     * 状态说明
     */
    private Dialog statusDialog;

    /**
     * 确认dialog
     */
    private ConfirmDialog confirmDialog;

    /**
     * Obtained once per activity from the factory; every server request made on this screen goes
     * through it with this activity as the callback.
     */
    private ServerApi miidoService = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);

    /**
     * Set only by loadDevice from the Intent, then updated in place by friend-list events. Most
     * redraw and click paths read it without a null check and depend on loadDevice having kept the
     * screen open.
     */
    private DeviceEntity device;
    private TextView deviceName;
    /**
     * Copied from the device in loadDevice; it is the key for all four AppPrefs switch values and
     * the ID sent in each server call here.
     */
    private String friendUserId;

    /**
     * Non-null only while a discount window from the server is current. onExecute sets it, and
     * messageHandler clears it when the window's end time passes, after which updatePayView hides
     * the discount block.
     */
    private BuyFavorableModel favorableModel;
    //0：购买，1：付款
    private int payMode = 0;
    //switch delay time
    private long switchRevertDelay = 100;

    /**
     * Returns the activity itself; the code below casts it to ResponseCallback when handing it to
     * the service.
     */
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miido_setting;
    }

    /**
     * Order matters here: the views and popup menu must exist before loadDevice, because
     * loadDevice calls updatePayView, which writes to them. The isRegistered check keeps a
     * repeated onInit from registering twice, which greenrobot EventBus rejects with an exception.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(getCallback())) {
            EventBus.getDefault().register(getCallback());
        }

        initTitleBar();
        initViews();
        loadDevice();
    }

    /**
     * Unregistering stops events from reaching a destroyed screen. Dropping pending what=0
     * messages stops the discount expiry timer from redrawing views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (messageHandler != null) {
            messageHandler.removeMessages(0);
        }
    }

    /**
     * showMoreHint at the end hides titleRightLayout again right after it is made visible;
     * updatePayView later decides whether the right-side layout comes back.
     */
    private void initTitleBar() {
        titleText.setText(com.m7.imkfsdk.R.string.setting);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        showMoreHint();
    }

    /**
     * initPopupMenu runs first so the menu views that updateBuyState touches are ready. The
     * agreement checkbox starts unchecked on every open, so in payMode 1 the user must tick it
     * before handlePayClick lets payment go ahead.
     */
    private void initViews() {
        initPopupMenu();

        payLayout = findViewById(R.id.llPayLayout);

        deviceName = findViewById(R.id.tvDeviceName);
        agreementImage = findViewById(R.id.ivAgreement);
        agreementImage.setOnClickListener(this);
        payImageLeft = findViewById(R.id.ivPayImageLeft);
        payImageTop = findViewById(R.id.ivPayImageTop);
        payStatusDes = findViewById(R.id.tvPayStatusDes);
        payStatusDes1 = findViewById(R.id.tvPayStatusDes1);
        payInfoLayout = findViewById(R.id.llPayInfo);
        payPersonInfoLayout = findViewById(R.id.llPayPersonInfo);
        payPersonInfoLayout.setOnClickListener(this);
        payServiceLayout = findViewById(R.id.llPayService);
        payServiceLayout.setOnClickListener(this);
        serviceDate = findViewById(R.id.tvServiceDate);

        payBtnDealLayout = findViewById(R.id.llPayBtnDeal);
        payButton = findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
        agreementText = findViewById(R.id.tvAgreement);
        agreementText.setOnClickListener(this);
        agreementText1 = findViewById(R.id.tvAgreement1);
        agreementText1.setOnClickListener(this);
        agreementCheckBox = findViewById(R.id.cbAgreement);
        agreementCheckBox.setChecked(false);
        showDialogLayout = findViewById(R.id.llShowDialog);
        showDialogLayout.setOnClickListener(this);

        buyLayout = findViewById(R.id.llBuy);
        buyFavorableLayout = findViewById(R.id.llBuyFavorable);
        buyDetailLayout = findViewById(R.id.llBuyDetail);
        favorableCharge = findViewById(R.id.tvFavorableCharge);
        favorableOldCharge = findViewById(R.id.tvFavorableOldCharge);
        favorableStopTime = findViewById(R.id.tvFavorableStopTime);
        payBuyButton = findViewById(R.id.btnPayBuy);
        payBuyButton.setOnClickListener(this);
        buyHelp1 = findViewById(R.id.tvBuyHelp1);
        buyHelp1.setOnClickListener(this);
        buyHelp2 = findViewById(R.id.tvBuyHelp2);
        buyHelp2.setOnClickListener(this);

        lowBatterySwitch = findViewById(R.id.ID_CB_SWITCH_LOW_BATTERY);
        safeAreaSwitch = findViewById(R.id.ID_CB_SWITCH_SAFE_AREA);
        miidoSeedSwitch = findViewById(R.id.ID_CB_SWITCH_MIIDO_SEED);
        miidoRemindSwitch = findViewById(R.id.ID_CB_SWITCH_MIIDO_REMIND);
    }

    /**
     * Without a device the screen shows a toast and closes. Status 0 forces payMode 1 and status
     * 11 forces payMode 0. For any other status payMode keeps its default of 0, and a notices
     * request starts behind a loading indicator.
     */
    private void loadDevice() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
        } else {
            friendUserId = device.getFriendUserID();
            deviceName.setText(getString(R.string.setting_miido_device_name, device.getFriendUserName()));

            if (device.getStatus() == 0) {
                payMode = 1;
            } else if (device.getStatus() == 11) {
                payMode = 0;
            } else {
                showLoading();
                miidoService.getNotices(this, friendUserId);
            }
            // The panel is drawn at once from the Intent's data; later replies, events and menu
            // actions redraw it.
            updatePayView();

            // The switches are set from AppPrefs before their listeners are attached, so loading
            // saved values does not call onCheckedChanged or send any request.
            lowBatterySwitch.setChecked(AppPrefs.isLowPowerNotificationOn(friendUserId));
            safeAreaSwitch.setChecked(AppPrefs.isGeoFenceNotificationOn(friendUserId));
            miidoSeedSwitch.setChecked(AppPrefs.isSeedMessageOn(friendUserId));
            miidoRemindSwitch.setChecked(AppPrefs.isRemindMessageOn(friendUserId));
            lowBatterySwitch.setOnCheckedChangeListener(this);
            safeAreaSwitch.setOnCheckedChangeListener(this);
            miidoSeedSwitch.setOnCheckedChangeListener(this);
            miidoRemindSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Each switch maps to its own type code and request type; for example, the safe-area switch
     * sends type 0 under request type 162. The reply handlers use the request type to find which
     * switch to revert. The new value is written to AppPrefs before the server answers, and b is
     * sent as 1 for on and 0 for off.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.ID_CB_SWITCH_SAFE_AREA:
                AppPrefs.setGeoFenceNotificationOn(friendUserId, b);
                // On a revert made in code, the flag is consumed here and no request is sent. The
                // AppPrefs write above still runs, so the stored value follows the reverted
                // switch.
                if (skipSafeAreaCallback) {
                    skipSafeAreaCallback = false;
                } else {
                    showLoading();
                    miidoService.setMessageSwitch((ResponseCallback) getCallback(), friendUserId, 0, b ? 1 : 0, 162);
                }
                break;
            case R.id.ID_CB_SWITCH_LOW_BATTERY:
                AppPrefs.setLowPowerNotificationOn(friendUserId, b);
                if (skipLowBatteryCallback) {
                    skipLowBatteryCallback = false;
                } else {
                    showLoading();
                    miidoService.setMessageSwitch((ResponseCallback) getCallback(), friendUserId, 1, b ? 1 : 0, 163);
                }
                break;
            case R.id.ID_CB_SWITCH_MIIDO_SEED:
                AppPrefs.setSeedMessageOn(friendUserId, b);
                if (skipMiidoSeedCallback) {
                    skipMiidoSeedCallback = false;
                } else {
                    showLoading();
                    miidoService.setMessageSwitch((ResponseCallback) getCallback(), friendUserId, 3, b ? 1 : 0, 164);
                }
                break;
            case R.id.ID_CB_SWITCH_MIIDO_REMIND:
                AppPrefs.setRemindMessageOn(friendUserId, b);
                if (skipRemindCallback) {
                    skipRemindCallback = false;
                } else {
                    showLoading();
                    miidoService.setMessageSwitch((ResponseCallback) getCallback(), friendUserId, 4, b ? 1 : 0, 165);
                }
                break;
        }
    }

    /**
     * Runs on the main thread under greenrobot EventBus's onEventMainThread naming rule, so views
     * can be touched directly. For events 220 and 222 the content is parsed as a friend list. The
     * entry whose friend user ID matches this device is copied into device, and the loop stops at
     * the first match.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 220:
            case 222:
                MiidoFriendListEntity friendList = JsonUtils.fromJson(event.getMstrContent(), MiidoFriendListEntity.class, new MiidoFriendListEntity());
                // A list without datainfo leaves the device, payMode and the view unchanged.
                if (friendList.getDatainfo() != null) {
                    for (int i = 0; i < friendList.getDatainfo().size(); i++) {
                        MiidoFriendListEntity.DatainfoEntity friend = friendList.getDatainfo().get(i);
                        if (device.getFriendUserID().equals(friend.getFriendUserID())) {

                            device.setStatus(friend.getStatus());
                            device.setRemark(friend.getRemark());
                            device.setServiceStatus(friend.getServiceStatus());
                            device.setServiceLeftTimes(friend.getServiceLeftTimes());
                            device.setServiceExpireTime(friend.getServiceExpireTime());
                            device.setHasDevice(friend.getHasDevice());

                            // Unlike the menu toggle, only statuses 0 and 11 reset payMode here;
                            // for other statuses the mode the user picked survives the refresh.
                            if (device.getStatus() == 0) {
                                payMode = 1;
                            } else if (device.getStatus() == 11) {
                                payMode = 0;
                            }

                            updatePayView();
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Status 0 with an empty remark hides the whole pay panel. Otherwise the status picks texts
     * and images. Statuses 0 and 11 show the payment-info block. Statuses 5, 9, 7 and 8 show
     * either the purchase block (payMode 0) or the pay button with the agreement (payMode 1). Any
     * other status hides the panel. Every branch ends by calling updateBuyState or showMoreHint,
     * which set up the title bar and the popup entries.
     */
    private void updatePayView() {
        int state = device.getStatus();
        if (state == 0 && TextUtils.isEmpty(device.getRemark())) {
            payLayout.setVisibility(View.GONE);
            showMoreHint();
        } else {
            payLayout.setVisibility(View.VISIBLE);
            switch (state) {
                case 0:
                    payStatusDes.setText(getString(R.string.setting_miido_pay_time, DateUtils.formatDate(device.getRemark(), 0)));
                    payStatusDes1.setText("");
                    payStatusDes1.setVisibility(View.GONE);
                    payImageTop.setBackgroundResource(R.drawable.pay_formal);
                    payImageLeft.setBackgroundResource(R.drawable.pay_laugh);
                    agreementImage.setVisibility(View.VISIBLE);
                    // Status 0 always uses menu state 2, which leaves only the device-back entry
                    // in the popup.
                    updateBuyState(2);

                    payInfoLayout.setVisibility(View.VISIBLE);
                    payBtnDealLayout.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    buyDetailLayout.setVisibility(View.GONE);
                    buyFavorableLayout.setVisibility(View.GONE);
                    updateServiceText();
                    break;
                case 5:
                case 9:
                    payStatusDes.setText(getString(R.string.setting_miido_stop_des));
                    payStatusDes1.setText(getString(R.string.setting_miido_stop_des1));
                    payStatusDes1.setVisibility(View.VISIBLE);
                    agreementImage.setVisibility(View.GONE);
                    payImageTop.setBackgroundResource(R.drawable.pay_stop);
                    payImageLeft.setBackgroundResource(R.drawable.pay_laugh);

                    // In purchase mode the discount block is first hidden, and updateFavorableView
                    // shows it again only when favorableModel holds data. Menu state 4 keeps the
                    // mode switch and hides the device-back entry.
                    if (payMode == 0) {
                        payInfoLayout.setVisibility(View.GONE);
                        payBtnDealLayout.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);
                        buyDetailLayout.setVisibility(View.VISIBLE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        updateFavorableView();
                        updateBuyState(4);
                    } else {
                        // In pay mode only the pay button and agreement row remain; menu state 3
                        // shows the mode switch under the first state title.
                        payInfoLayout.setVisibility(View.GONE);
                        payBtnDealLayout.setVisibility(View.VISIBLE);
                        buyLayout.setVisibility(View.GONE);
                        buyDetailLayout.setVisibility(View.GONE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        updateBuyState(3);
                    }
                    break;
                case 7:
                    payStatusDes.setText(getString(R.string.home_pay_status_test_out_day, DateUtils.formatDate(device.getRemark(), 1)));
                    payStatusDes1.setText("");
                    payStatusDes1.setVisibility(View.GONE);
                    agreementImage.setVisibility(View.GONE);
                    payImageTop.setBackgroundResource(R.drawable.pay_inuse);
                    payImageLeft.setBackgroundResource(R.drawable.pay_laugh);
                    if (payMode == 0) {
                        payInfoLayout.setVisibility(View.GONE);
                        payBtnDealLayout.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);
                        buyDetailLayout.setVisibility(View.VISIBLE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        updateFavorableView();
                        updateBuyState(4);
                    } else {
                        payInfoLayout.setVisibility(View.GONE);
                        payBtnDealLayout.setVisibility(View.VISIBLE);
                        buyLayout.setVisibility(View.GONE);
                        buyDetailLayout.setVisibility(View.GONE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        updateBuyState(3);
                    }
                    break;
                case 8:
                    payStatusDes.setText(getString(R.string.setting_miido_test_time_out_des));
                    payStatusDes1.setText(getString(R.string.setting_miido_test_time_out_des1));
                    payStatusDes1.setVisibility(View.VISIBLE);
                    agreementImage.setVisibility(View.GONE);
                    payImageTop.setBackgroundResource(R.drawable.pay_over);
                    payImageLeft.setBackgroundResource(R.drawable.pay_laugh);
                    if (payMode == 0) {
                        payInfoLayout.setVisibility(View.GONE);
                        payBtnDealLayout.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);
                        buyDetailLayout.setVisibility(View.VISIBLE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        updateFavorableView();
                        updateBuyState(4);
                    } else {
                        payInfoLayout.setVisibility(View.GONE);
                        payBtnDealLayout.setVisibility(View.VISIBLE);
                        buyLayout.setVisibility(View.GONE);
                        buyDetailLayout.setVisibility(View.GONE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        updateBuyState(3);
                    }
                    break;
                case 11:
                    payStatusDes.setText(getString(R.string.setting_miido_pay_time, DateUtils.formatDate(device.getRemark(), 0)));
                    payStatusDes1.setText("");
                    payStatusDes1.setVisibility(View.GONE);
                    payImageTop.setBackgroundResource(R.drawable.pay_formal);
                    payImageLeft.setBackgroundResource(R.drawable.pay_laugh);
                    agreementImage.setVisibility(View.VISIBLE);
                    // 10 * 24 * 3600 * 1000 is 864,000,000 ms (ten days), which still fits in an
                    // int. If the remark date is more than ten days away in either direction, the
                    // plain hint replaces the menu. An unparseable remark makes parseDate return
                    // 0, so the difference is huge and the hint is shown. Within ten days, menu
                    // state 2 offers only the device-back entry.
                    if (Math.abs(System.currentTimeMillis() - parseDate(device.getRemark())) > 10 * 24 * 3600 * 1000) {
                        showMoreHint();
                    } else {
                        updateBuyState(2);
                    }

                    payInfoLayout.setVisibility(View.VISIBLE);
                    payBtnDealLayout.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    buyDetailLayout.setVisibility(View.GONE);
                    buyFavorableLayout.setVisibility(View.GONE);
                    updateServiceText();
                    break;
                // Any status not listed hides the panel even when a remark is present.
                default:
                    payLayout.setVisibility(View.GONE);
                    showMoreHint();
                    break;
            }
        }
    }

    private void updateFavorableView() {
        if (payMode == 0) {
            if (favorableModel == null || favorableModel.getDatainfo() == null) {
                buyFavorableLayout.setVisibility(View.GONE);
            } else {
                buyFavorableLayout.setVisibility(View.VISIBLE);
                // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's other flags and draws the
                // original price crossed out; calling this again leaves the flag set once.
                favorableOldCharge.getPaint().setFlags(favorableOldCharge.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                favorableOldCharge.setText("原价￥" + DateUtils.formatMoney(favorableModel.getDatainfo().getOrigincharge()));
                favorableCharge.setText("￥" + DateUtils.formatMoney(favorableModel.getDatainfo().getDiscountcharge()));
                // The space in the end time becomes a line break, so a date-and-time string shows
                // on two lines.
                favorableStopTime.setText(favorableModel.getDatainfo().getEndtime().replace(" ", "\n"));
            }
        } else {
            buyFavorableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Service statuses 0 and 3 show the expiry time when one is present. Statuses 1 and 2 show
     * fixed texts. Any other value, or an empty expiry time, clears the line.
     */
    private void updateServiceText() {
        if (device.getServiceStatus() == 0) {
            if (TextUtils.isEmpty(device.getServiceExpireTime())) {
                serviceDate.setText("");
            } else {
                serviceDate.setText(getString(R.string.pay_service_expire_time, device.getServiceExpireTime()));
            }
        } else if (device.getServiceStatus() == 1) {
            serviceDate.setText(getString(R.string.pay_service_please_pay));
        } else if (device.getServiceStatus() == 2) {
            serviceDate.setText(getString(R.string.pay_service_stop));
        } else if (device.getServiceStatus() == 3) {
            if (TextUtils.isEmpty(device.getServiceExpireTime())) {
                serviceDate.setText("");
            } else {
                serviceDate.setText(getString(R.string.pay_service_expire_time, device.getServiceExpireTime()));
            }
        } else {
            serviceDate.setText("");
        }
    }

    /**
     * Replies that arrive after the screen has closed are dropped before hideLoading, so no view
     * is touched. Request types 162 to 165 are the four switch updates; each reverts its own
     * switch when the reply code is not 0.
     */
    @Override
    public void onExecute(int requestType, String response) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (requestType == 128) {
            BaseModelInteger model = JsonUtils.fromJson(response, BaseModelInteger.class, new BaseModelInteger());
            if (model.getCode() == 0) {
                // A datainfo of 3 only shows the refunding toast. Any other successful reply opens
                // showConfirmDialog with the device's current status.
                if (model.getDatainfo() == 3) {
                    ToastUtils.show(R.string.pay_setting_refunding);
                } else {
                    showConfirmDialog(device.getStatus());
                }
            } else {
                ToastUtils.show(model.getMessage());
            }
        } else if (requestType == 153) {
            BuyFavorableModel model = JsonUtils.fromJson(response, BuyFavorableModel.class, new BuyFavorableModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                // parseDateTime returns 0 for text it cannot parse. An unreadable end or system
                // time therefore rejects the discount, while an unreadable start time becomes 0
                // and does not.
                long start = parseDateTime(model.getDatainfo().getStarttime());
                long end = parseDateTime(model.getDatainfo().getEndtime());
                long system = parseDateTime(model.getDatainfo().getSystemtime());
                //系统时间在开始与结束时间之间时活动有效
                if (end == 0 || system == 0 || system <= start || system > end) {
                    favorableModel = null;
                } else {
                    // The window counts as valid when start < system ≤ end, and the delay uses the
                    // server's clock. For a system time of 10:00:00 and an end of 10:30:00, the
                    // what=0 message fires 1,800,000 ms later and clears the discount. Each valid
                    // reply queues its own message.
                    messageHandler.sendEmptyMessageDelayed(0, end - system);
                    favorableModel = model;
                    updatePayView();
                }
            } else {
                // A failed or empty reply clears the discount and redraws at once.
                favorableModel = null;
                updatePayView();
            }
        } else if (requestType == 163) {
            BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            if (model.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                // The flag is set before setChecked, so onCheckedChanged saves the reverted value
                // to AppPrefs without sending another request. The switch goes back to its state
                // before the user's tap.
                skipLowBatteryCallback = true;
                lowBatterySwitch.setChecked(!lowBatterySwitch.isChecked());
            }
        } else if (requestType == 162) {
            BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            if (model.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                skipSafeAreaCallback = true;
                safeAreaSwitch.setChecked(!safeAreaSwitch.isChecked());
            }
        } else if (requestType == 164) {
            BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            if (model.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                skipMiidoSeedCallback = true;
                miidoSeedSwitch.setChecked(!miidoSeedSwitch.isChecked());
            }
        } else if (requestType == 165) {
            BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            if (model.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                skipRemindCallback = true;
                miidoRemindSwitch.setChecked(!miidoRemindSwitch.isChecked());
            }
        }
    }

    /**
     * For the four switch request types, the revert is posted on the switch's own view after
     * switchRevertDelay (100 ms) instead of running at once. Every request type, switch or not,
     * shows the failure toast.
     */
    @Override
    public void onError(int requestType, VolleyError error) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (requestType == 163) {
            ToastUtils.show(R.string.operation_fail);
            lowBatterySwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipLowBatteryCallback = true;
                    // The flag is set inside the posted task, right before setChecked, so exactly
                    // that revert consumes it.
                    lowBatterySwitch.setChecked(!lowBatterySwitch.isChecked());
                }
            }, switchRevertDelay);
        } else if (requestType == 162) {
            ToastUtils.show(R.string.operation_fail);
            safeAreaSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipSafeAreaCallback = true;
                    safeAreaSwitch.setChecked(!safeAreaSwitch.isChecked());
                }
            }, switchRevertDelay);
        } else if (requestType == 164) {
            ToastUtils.show(R.string.operation_fail);
            miidoSeedSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipMiidoSeedCallback = true;
                    miidoSeedSwitch.setChecked(!miidoSeedSwitch.isChecked());
                }
            }, switchRevertDelay);
        } else if (requestType == 165) {
            ToastUtils.show(R.string.operation_fail);
            miidoRemindSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipRemindCallback = true;
                    miidoRemindSwitch.setChecked(!miidoRemindSwitch.isChecked());
                }
            }, switchRevertDelay);
        } else {
            ToastUtils.show(R.string.operation_fail);
        }
    }


    /**
     * Applies the same delayed revert as onError, keyed by errorType, but shows no toast here.
     * super.onNetworkError runs first, even when the page has already closed.
     */
    @Override
    public void onNetworkError(int errorType) {
        super.onNetworkError(errorType);
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (errorType == 163) {
            lowBatterySwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipLowBatteryCallback = true;
                    lowBatterySwitch.setChecked(!lowBatterySwitch.isChecked());
                }
            }, switchRevertDelay);
        } else if (errorType == 162) {
            safeAreaSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipSafeAreaCallback = true;
                    safeAreaSwitch.setChecked(!safeAreaSwitch.isChecked());
                }
            }, switchRevertDelay);
        } else if (errorType == 164) {
            miidoSeedSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipMiidoSeedCallback = true;
                    miidoSeedSwitch.setChecked(!miidoSeedSwitch.isChecked());
                }
            }, switchRevertDelay);
        } else if (errorType == 165) {
            miidoRemindSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipRemindCallback = true;
                    miidoRemindSwitch.setChecked(!miidoRemindSwitch.isChecked());
                }
            }, switchRevertDelay);
        }
    }

    /**
     * The pay and buy buttons both go to handlePayClick, which decides by status and payMode. The
     * agreement image opens the after-sale help page in purchase mode and WebViewActivity with
     * type 7 in pay mode. The payer and service entries do nothing until a device is loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAgreement:
                if (payMode == 0) {
                    MiidoWebViewActivity.openWithOptions(getCallback(), getString(R.string.pay_device_help_2), false, ApiUrls2.afterSaleUrl, false, false);
                } else {
                    WebViewActivity.start(this, 7);
                }
                break;
            case R.id.llPayPersonInfo:
                //付款人
                if (device != null) {
                    PayerInfoActivity.start(this, UserSession.getUserName(), friendUserId);
                }
                break;
            case R.id.llPayService:
                //服务费说明
                if (device != null) {
                    if (device.getServiceStatus() == 2) {
                        ServiceStopActivity.start(this, device);
                    } else {
                        ServicePayActivity.start(this, device);
                    }
                }
                break;
            case R.id.llShowDialog:
                showStatusDialog();
                break;
            case R.id.tvBuyHelp1:
                MiidoWebViewActivity.openWithOptions(getCallback(), getString(R.string.pay_device_help_1), false, ApiUrls2.feesUrl, false, false);
                break;
            case R.id.tvBuyHelp2:
                MiidoWebViewActivity.openWithOptions(getCallback(), getString(R.string.pay_device_help_2), false, ApiUrls2.afterSaleUrl, false, false);
                break;
            case R.id.tvAgreement1:
            case R.id.tvAgreement:
                WebViewActivity.start(this, 7);
                break;
            case R.id.btnPay:
                handlePayClick();
                break;
            case R.id.btnPayBuy:
                handlePayClick();
                break;
            case R.id.ID_VIEW_DEVICE_BACK:
                DeviceBackInfoActivity.start(this, device.getFriendUserID(), device.getFriendUserName());
                popupMenu.dismiss();
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else {
                    int xOffest = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
                    // Places the popup so its right edge sits at the button's center plus the
                    // offset. With a 10 px offset, an 80 px button and a 200 px popup, x = 10 + 40
                    // - 200 = -150, so the popup's right edge lands 50 px right of the button's
                    // left edge.
                    popupMenu.showAsDropDown(titleRightLayout, xOffest + titleRightLayout.getWidth() / 2 - popupMenu.getWidth(), 0);
                }
                break;
            case R.id.ID_VIEW_CHANGE_STATE:
                // Statuses 0 and 11 pin the mode; any other status flips between purchase (0) and
                // pay (1). The panel is redrawn after the menu is dismissed.
                if (device.getStatus() == 0) {
                    payMode = 1;
                } else if (device.getStatus() == 11) {
                    payMode = 0;
                } else if (payMode == 0) {
                    payMode = 1;
                } else if (payMode == 1) {
                    payMode = 0;
                }

                popupMenu.dismiss();
                updatePayView();
                break;
        }
    }

    /**
     * 展示状态说明
     */
    private void showStatusDialog() {
        // A new dialog is built on every tap and kept in statusDialog so the button listeners can
        // dismiss it. The exit button closes it and opens the voucher page with friendUserId as
        // the miidoid query parameter. The next button only closes it.
        statusDialog = new AlertDialog.Builder(this).create();
        View customView = LayoutInflater.from(this).inflate(R.layout.pay_status_dialog, null);
        ImageView statusImage = customView.findViewById(R.id.ivPayStatus);
        TextView statusText = customView.findViewById(R.id.tvPayStatus);
        View midLine = customView.findViewById(R.id.divider2);
        Button btn_exit = customView.findViewById(R.id.dialogExit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusDialog != null) {
                    statusDialog.dismiss();
                    WebViewActivity.start(getCallback(), 6, getString(R.string.pay_setting_evidence_info), ApiUrls2.voucherUrl + "?miidoid=" + friendUserId);
                }
            }
        });
        Button btn_next = customView.findViewById(R.id.dialogNext);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusDialog != null) {
                    statusDialog.dismiss();
                }
            }
        });
        // Statuses 5, 9, 7 and 8 pick a purchase or pay text from payMode. For 7 and 8 the exit
        // button and divider keep their layout visibility. For statuses not listed, the text and
        // image keep their layout defaults.
        switch (device.getStatus()) {
            case 0:
                statusText.setText(getString(R.string.pay_setting_status0));
                statusText.setGravity(Gravity.CENTER);
                statusImage.setBackgroundResource(R.drawable.pay_ela_lbg);
                btn_exit.setVisibility(View.VISIBLE);
                midLine.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 9:
                if (payMode == 0) {
                    statusText.setText(getString(R.string.pay_setting_status5_buy));
                } else {
                    statusText.setText(getString(R.string.pay_setting_status5));
                }
                statusText.setGravity(Gravity.LEFT);
                statusImage.setBackgroundResource(R.drawable.pay_ela_kbg);
                btn_exit.setVisibility(View.VISIBLE);
                midLine.setVisibility(View.VISIBLE);
                break;
            case 7:
                if (payMode == 0) {
                    statusText.setText(getString(R.string.pay_setting_status7_buy));
                } else {
                    statusText.setText(getString(R.string.pay_setting_status7));
                }
                statusText.setGravity(Gravity.LEFT);
                statusImage.setBackgroundResource(R.drawable.pay_ela_lbg);
                break;
            case 8:
                if (payMode == 0) {
                    statusText.setText(getString(R.string.pay_setting_status8_buy));
                } else {
                    statusText.setText(getString(R.string.pay_setting_status8));
                }
                statusText.setGravity(Gravity.LEFT);
                statusImage.setBackgroundResource(R.drawable.pay_ela_kbg);
                break;
            case 11:
                statusText.setText(getString(R.string.pay_setting_status11));
                statusText.setGravity(Gravity.CENTER);
                statusImage.setBackgroundResource(R.drawable.pay_ela_lbg);
                btn_exit.setVisibility(View.VISIBLE);
                midLine.setVisibility(View.VISIBLE);
                break;
        }
        statusDialog.setCanceledOnTouchOutside(false);
        statusDialog.show();
        // The custom layout is the dialog's whole body and is added only after show(). Outside
        // touches do not close the dialog, so the user leaves it through one of its two buttons.
        statusDialog.addContentView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Hides the right title layout and shows only the plain more text in the title bar.
     */
    private void showMoreHint() {
        titleRightLayout.setVisibility(View.GONE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.seed_detail_more);
    }

    /**
     * Every state shows the right title layout and its text, then picks the popup entries. State 2
     * keeps only device back, states 3 and 4 keep only the mode switch, and states 0 and 1 show
     * both with the divider. States 0 and 3 use the first state title; states 1, 2 and 4 use the
     * second.
     */
    private void updateBuyState(int state) {
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.seed_detail_more);
        switch (state) {
            case 0:
                changeStateLayout.setVisibility(View.VISIBLE);
                deviceBackLayout.setVisibility(View.VISIBLE);
                menuLine.setVisibility(View.VISIBLE);
                stateTitle.setText(getString(R.string.pay_buy_state_title1));
                break;
            case 1:
                changeStateLayout.setVisibility(View.VISIBLE);
                deviceBackLayout.setVisibility(View.VISIBLE);
                menuLine.setVisibility(View.VISIBLE);
                stateTitle.setText(getString(R.string.pay_buy_state_title2));
                break;
            case 2:
                changeStateLayout.setVisibility(View.GONE);
                deviceBackLayout.setVisibility(View.VISIBLE);
                menuLine.setVisibility(View.GONE);
                stateTitle.setText(getString(R.string.pay_buy_state_title2));
                break;
            case 3:
                changeStateLayout.setVisibility(View.VISIBLE);
                deviceBackLayout.setVisibility(View.GONE);
                menuLine.setVisibility(View.GONE);
                stateTitle.setText(getString(R.string.pay_buy_state_title1));
                break;
            case 4:
                changeStateLayout.setVisibility(View.VISIBLE);
                deviceBackLayout.setVisibility(View.GONE);
                menuLine.setVisibility(View.GONE);
                stateTitle.setText(getString(R.string.pay_buy_state_title2));
                break;
        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the popup takes its content's natural size. A
     * background drawable together with outside-touchable lets a tap outside close it, and
     * focusable lets it take key events such as back. The entries use this activity as their click
     * listener.
     */
    public void initPopupMenu() {
        View customView = LayoutInflater.from(this).inflate(R.layout.popwin_miido_setting_layout, titleRightLayout, false);
        customView.measure(0, 0);
        popupMenu = new PopupWindow(customView, customView.getMeasuredWidth(), customView.getMeasuredHeight());
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.setOutsideTouchable(true);
        popupMenu.setFocusable(true);
        deviceBackLayout = customView.findViewById(R.id.ID_VIEW_DEVICE_BACK);
        deviceBackLayout.setOnClickListener(this);
        changeStateLayout = customView.findViewById(R.id.ID_VIEW_CHANGE_STATE);
        changeStateLayout.setOnClickListener(this);
        stateTitle = customView.findViewById(R.id.ID_TV_STATE_TITLE);
        menuLine = customView.findViewById(R.id.ID_VIEW_MENU_LINE);
    }

    /**
     * Does nothing without a device, and in pay mode the agreement box must be ticked first.
     * Statuses 0, 7 and 11 go straight to goToPayPage. Status 8 asks for confirmation first. Any
     * other status not handled below does nothing.
     */
    private void handlePayClick() {
        if (device == null) {
            return;
        }
        if (payMode == 1 && !agreementCheckBox.isChecked()) {
            ToastUtils.show("请您先阅读并同意《使用协议》");
        } else {
            switch (device.getStatus()) {
                case 11:
                    goToPayPage();
                    break;
                case 5:
                case 9:
                    showLoading();
                    //重新请求数据后判断是否可以付款
                    miidoService.getAppointment((ResponseCallback) getCallback(), device.getFriendUserID());
                    break;
                case 7:
                    goToPayPage();
                    break;
                case 8:
                    showConfirmDialog(8);
                    break;
                case 0:
                    goToPayPage();
                    break;
            }
        }
    }

    /**
     * payMode 0 opens the purchase page and 1 opens the payment page, both given the current
     * device; any other value does nothing.
     */
    private void goToPayPage() {
        if (payMode == 0) {
            //购买
            AccountPayBuyActivity.start(this, device);
        } else if (payMode == 1) {
            //付款
            AccountPayActivity.start6(this, device);
        }
    }

    /**
     * The texts default to the status-8 strings and are replaced only for statuses 5 and 9. Any
     * other status, including those passed from the request type 128 reply, shows the status-8
     * texts. After create(), the dialog itself is set non-cancelable and not closed by outside
     * touches.
     */
    private void showConfirmDialog(int status) {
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
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(false);
        builder.setNegativeButton(getResources().getString(R.string.honor_adjust_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the pay page with the payMode current at the moment of the tap, then
                // closes the dialog.
                goToPayPage();
                dialogInterface.dismiss();
            }
        });
        confirmDialog = builder.create();
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * Tries "yyyy-MM-dd" first and falls back to "yyyy-MM-dd HH:mm:ss", returning 0 when neither
     * parses. DateFormat.parse(String) ignores text after a match, so a date-time string already
     * succeeds with the first pattern. It keeps only the date, at midnight in the default time
     * zone.
     */
    public long parseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long time = 0;
        Date date1 = new Date();
        try {
            time = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                time = sdf.parse(date).getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
                time = 0;
            }
        }
        return time;
    }

    /**
     * Accepts only "yyyy-MM-dd HH:mm:ss" in the default time zone. Text that does not parse gives
     * 0, which onExecute treats as a missing time.
     */
    public long parseDateTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        long time = 0;
        try {
            time = sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0;
        }
        return time;
    }

    /**
     * Created on the main thread together with the activity, so it binds to the main Looper and
     * handleMessage can redraw views. Message 0 marks the end of the discount window: it drops
     * favorableModel and redraws, which hides the discount block.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    favorableModel = null;
                    updatePayView();
                    break;
            }
        }

    };

}
