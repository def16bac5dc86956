/*
 * Runs a checkout screen for one device's order. It reads a DeviceEntity from the launching
 * intent, fetches the order through PayApi, and shows the order's items, total and an optional
 * service add-on. It then pays through Alipay or WeChat and checks the outcome. Every network
 * reply arrives in onExecute, onError or onNetworkError keyed by request code, so the flow is a
 * chain of replies: the order reply fills the screen, a payment reply starts the payment SDK, and
 * a success from either SDK sends an order query whose reply opens AccountPayResultActivity. The
 * fields device, orderModel, selectedService, payType and outTradeNo carry state between these
 * callbacks, and outTradeNo must be filled by a payment reply before any order query is sent.
 */
package com.galrerex.miido.pay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.PayResult;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.miido.view.WebViewActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.pay.adapter.OrderItemAdapter;
import com.galrerex.miido.pay.adapter.ServiceListAdapter;
import com.galrerex.miido.pay.api.PayApi;
import com.galrerex.miido.pay.model.AlipayReturnModel;
import com.galrerex.miido.pay.model.BuyOrderModel;
import com.galrerex.miido.pay.model.OrderModel;
import com.galrerex.miido.pay.model.WeixinReturnModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.Logger;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.listview.MiidoListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收银台：订单支付（支付宝 / 微信）
 */
public class AccountPayActivity extends BaseActivity3 {
    /**
     * Set once in loadDevice from the "device" intent extra; every request and result launch reads
     * its friend user ID and name, so the code after loadDevice assumes it is non-null.
     */
    private DeviceEntity device;
    /**
     * Holds the last successful reply parsed as OrderModel; bindOrder and refreshCharge read its
     * total fee, so refreshCharge must not run before a successful order reply.
     */
    private OrderModel orderModel;
    /**
     * Filled from the datainfo of a WeChat or Alipay payment reply and sent by queryOrderStatus;
     * if a WeChat reply has no datainfo, the previous value is kept.
     */
    private String outTradeNo;/*订单号（生成的）*/
    /**
     * Built lazily by showOrderErrorDialog and reused on later order failures.
     */
    private ConfirmDialog errorDialog;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_pay;
    }

    /**
     * Opens this screen for a result with request code 666, passing the device as a serializable
     * extra under the key that loadDevice reads.
     */
    public static void start6(Activity c, DeviceEntity deviceEntity) {
        Intent intent = new Intent();
        intent.putExtra("device", deviceEntity);
        intent.setClass(c, AccountPayActivity.class);
        c.startActivityForResult(intent, 666);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Registers for EventBus before the order request so that events posted while the order
        // loads are not missed; the isRegistered check keeps a second onInit from registering
        // twice.
        if (!EventBus.getDefault().isRegistered(getCallback())) {
            EventBus.getDefault().register(getCallback());
        }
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

    private TextView tvOrderNo;
    private TextView tvPhoneNum;
    private TextView tvAllCharge;
    private LinearLayout llPersonInfo;
    private TextView tvPersonDetail;
    private ImageView ivInfoOpen;
    private TextView tvPayOther;
    private MiidoListView listView;
    private OrderItemAdapter orderAdapter;
    /**
     * Backing list owned by orderAdapter; bindOrder refills this same instance in place, so the
     * adapter keeps seeing it.
     */
    private List<OrderModel.DatainfoBean.ItemListBean> itemList = new ArrayList<>();
    private Button btnPay;
    private LinearLayout llPayWX;
    private LinearLayout llPayAli;
    private ImageView ivPayWX;
    private ImageView ivPayAli;
    /**
     * 1 selects Alipay and 0 selects WeChat, as set by setPayType and branched on in
     * submitPayment; any other value makes submitPayment do nothing.
     */
    private int payType;
    private RelativeLayout rlService;
    private TextView tvServiceName;
    private TextView tvServiceCharge;
    private ImageView ivServiceHui;
    /**
     * Copy of the order's services plus a trailing entry with itemid -1 that stands for choosing
     * no service; it feeds the service dialog's adapter.
     */
    private List<BuyOrderModel.DatainfoBean.ServiceBean> serviceList = new ArrayList<>();
    /**
     * Null when the order offers no services, in which case the service row stays hidden and
     * payments send -1 as the item ID.
     */
    private BuyOrderModel.DatainfoBean.ServiceBean selectedService;
    private Dialog serviceDialog;

    private void initViews() {
        initTitleBar();

        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
        tvAllCharge = (TextView) findViewById(R.id.tvAllCharge);
        llPersonInfo = (LinearLayout) findViewById(R.id.llPersonInfo);
        llPersonInfo.setOnClickListener(this);
        tvPersonDetail = (TextView) findViewById(R.id.tvPersonDetail);
        ivInfoOpen = (ImageView) findViewById(R.id.ivInfoOpen);
        tvPayOther = (TextView) findViewById(R.id.tvPayOther);
        tvPayOther.setOnClickListener(this);
        listView = (MiidoListView) findViewById(R.id.listview);
        orderAdapter = new OrderItemAdapter(itemList, this);
        listView.setAdapter(orderAdapter);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);
        ivPayWX = (ImageView) findViewById(R.id.ivPayWX);
        llPayWX = (LinearLayout) findViewById(R.id.llPayWX);
        llPayWX.setOnClickListener(this);
        ivPayAli = (ImageView) findViewById(R.id.ivPayAli);
        llPayAli = (LinearLayout) findViewById(R.id.llPayAli);
        llPayAli.setOnClickListener(this);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);
        rlService = (RelativeLayout) findViewById(R.id.rl_service);
        rlService.setOnClickListener(this);
        tvServiceName = (TextView) findViewById(R.id.tv_service_name);
        tvServiceCharge = (TextView) findViewById(R.id.tvServiceCharge);
        ivServiceHui = (ImageView) findViewById(R.id.iv_service_hui);
    }

    private void initTitleBar() {
        titleText.setText(R.string.pay_cashier_desk);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
    }

    /**
     * Ends the screen with a toast when the extra is missing; otherwise it defaults to Alipay and
     * starts the order fetch.
     */
    private void loadDevice() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        if (device == null) {
            ToastUtils.show("设备不存在");
            this.finish();
        } else {
            setPayType(1);
            requestOrder();
        }
    }

    /**
     * Swaps the two radio images so only the chosen method shows the active drawable; a value
     * other than 0 or 1 is stored but leaves the images unchanged.
     */
    private void setPayType(int payType) {
        this.payType = payType;
        if (this.payType == 1) {
            ivPayAli.setBackgroundResource(R.drawable.payment_radio_atc);
            ivPayWX.setBackgroundResource(R.drawable.payment_radio);
        } else if (this.payType == 0) {
            ivPayAli.setBackgroundResource(R.drawable.payment_radio);
            ivPayWX.setBackgroundResource(R.drawable.payment_radio_atc);
        }
    }

    private PayApi payService = (PayApi) ServiceFactory.getService(ServiceType.PAY);

    /**
     * Shows the loading state until onExecute, onError or onNetworkError hides it.
     */
    private void requestOrder() {
        showLoading();
        payService.fetchOrder(this, device.getFriendUserID());
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // Skips all handling once the page is closed, because replies can arrive after the
        // activity has finished.
        if (!isPageClosed()) {
            hideLoading();
            // The order reply is parsed as OrderModel with an empty OrderModel as the fallback. A
            // non-zero code or a missing datainfo ends the screen after showing the server
            // message.
            if (requestCode == 92) {
                OrderModel model = JsonUtils.fromJson(result, OrderModel.class,
                        new OrderModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    this.orderModel = model;
                    bindOrder();
                } else {
                    ToastUtils.show(model.getMessage());
                    this.finish();
                }
            } else if (137 == requestCode) {
                // For the WeChat reply, a zero code alone is enough to call payWeixin, which
                // itself does nothing when datainfo is null.
                WeixinReturnModel model = JsonUtils.fromJson(result, WeixinReturnModel.class,
                        new WeixinReturnModel());
                if (model.getCode() == 0) {
                    if (model.getDatainfo() != null) {
                        this.outTradeNo = model.getDatainfo().getOut_trade_no();
                    }
                    payWeixin(model);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            } else if (136 == requestCode) {
                // For the Alipay reply, both a zero code and a datainfo are required before the
                // order string is handed to payAlipay.
                AlipayReturnModel model = JsonUtils.fromJson(result, AlipayReturnModel.class,
                        new AlipayReturnModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    this.outTradeNo = model.getDatainfo().getOut_trade_no();
                    payAlipay(model.getDatainfo().getOrderStr());
                } else {
                    ToastUtils.show(model.getMessage());
                }
            } else if (requestCode == 104) {
                // The order-status reply opens the result screen with status 0 when its code is
                // zero and with status 2 otherwise, after a toast in that case.
                BaseModel model = JsonUtils.fromJson(result, BaseModel.class,
                        new BaseModel());
                if (model.getCode() == 0) {
                    AccountPayResultActivity.start(AccountPayActivity.this,
                            device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 0);
                } else {
                    ToastUtils.show(model.getMessage());
                    AccountPayResultActivity.start(AccountPayActivity.this,
                            device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 2);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1, RESULT_OK passes OK up to this screen's caller and closes it, while
        // result code 10001 resubmits the payment with the current method and service.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (resultCode == 10001) {
                submitPayment();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 为界面赋值
     */
    private void bindOrder() {
        // Writes every part of the order into the views; the item list is copied into itemList
        // rather than swapped, so the adapter that holds itemList sees the new rows.
        tvPhoneNum.setText(getString(R.string.pay_person_info_phone_num, UserSession.getUserName()));
        tvAllCharge.setText(DateUtils.formatMoney(orderModel.getDatainfo().getTotal_fee()));
        if (orderModel.getDatainfo().getItemList() != null) {
            itemList.clear();
            itemList.addAll(orderModel.getDatainfo().getItemList());
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
        }
        // When services exist, the no-service entry (itemid -1) is appended after them and the
        // first real service is preselected. For example, services [A, B] become [A, B, none] with
        // A selected. An empty or null service list leaves selectedService unchanged.
        if (orderModel.getDatainfo().getService() != null && orderModel.getDatainfo().getService().size() > 0) {
            serviceList.clear();
            serviceList.addAll(orderModel.getDatainfo().getService());
            BuyOrderModel.DatainfoBean.ServiceBean notserBean = new BuyOrderModel.DatainfoBean.ServiceBean();
            notserBean.setItemid(-1);
            serviceList.add(notserBean);
            selectedService = serviceList.get(0);
        }
        refreshCharge();
    }

    /**
     * Recomputes the displayed total from the order and the chosen service. With a total fee of
     * 100 and a service charge of 20, the total shown is formatMoney(120); choosing the -1 entry
     * shows formatMoney(100) together with the no-service texts.
     */
    private void refreshCharge() {
        if (selectedService == null) {
            rlService.setVisibility(View.GONE);
            tvAllCharge.setText(DateUtils.formatMoney(orderModel.getDatainfo().getTotal_fee()));
        } else {
            rlService.setVisibility(View.VISIBLE);
            if (selectedService.getItemid() != -1) {
                tvServiceName.setText(selectedService.getName() + " " + selectedService.getMons());
                tvServiceCharge.setText("￥" + DateUtils.formatMoney(selectedService.getServicecharge()));
                ivServiceHui.setVisibility(View.VISIBLE);
                tvAllCharge.setText(DateUtils.formatMoney(orderModel.getDatainfo().getTotal_fee() + selectedService.getServicecharge()));
            } else {
                tvServiceName.setText(getString(R.string.pay_buy_service_no_title));
                tvServiceCharge.setText(getString(R.string.pay_buy_service_no_alert));
                ivServiceHui.setVisibility(View.GONE);
                tvAllCharge.setText(DateUtils.formatMoney(orderModel.getDatainfo().getTotal_fee()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on the title's left view close the screen; the service row opens the chooser
        // dialog.
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.llPersonInfo:
                // Toggles the person-detail text and swaps the arrow image to match its new state.
                if (tvPersonDetail.getVisibility() == View.VISIBLE) {
                    ivInfoOpen.setImageResource(R.drawable.pay_open);
                    tvPersonDetail.setVisibility(View.GONE);
                } else {
                    ivInfoOpen.setImageResource(R.drawable.pay_collect);
                    tvPersonDetail.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llPayWX:
                setPayType(0);
                break;
            case R.id.llPayAli:
                setPayType(1);
                break;
            case R.id.btnPay:
                submitPayment();
                break;
            case R.id.tvPayOther:
                WebViewActivity.start(this, 8);
                break;

            case R.id.rl_service:
                showServiceDialog();
                break;
        }
    }

    /**
     * Builds the chooser once, on the first call, and reuses it afterwards; its adapter is bound
     * to serviceList, and item clicks go to serviceItemClickListener.
     */
    private void showServiceDialog() {
        if (serviceDialog == null) {
            serviceDialog = new AlertDialog.Builder(getCallback()).create();
            View outerView = LayoutInflater.from(getCallback()).inflate(R.layout.buy_layer_list_template_diaolog, null);
            ((TextView) outerView.findViewById(R.id.titleView)).setText("通信服务");
            ListView serviceListView = (ListView) outerView.findViewById(android.R.id.list);
            ServiceListAdapter adapter = new ServiceListAdapter(serviceList, getCallback());
            serviceListView.setAdapter(adapter);
            serviceListView.setOnItemClickListener(serviceItemClickListener);
            serviceDialog.show();
            serviceDialog.addContentView(outerView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            serviceDialog.show();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError volleyError) {
        super.onError(requestCode, volleyError);
        if (!isPageClosed()) {
            hideLoading();
            if (requestCode == 92) {
                showOrderErrorDialog();
            } else if (requestCode == 104) {
                AccountPayResultActivity.start(AccountPayActivity.this,
                        device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 2);
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isPageClosed()) {
            hideLoading();
            if (requestCode == 92) {
                showOrderErrorDialog();
            } else if (requestCode == 104) {
                AccountPayResultActivity.start(AccountPayActivity.this,
                        device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 2);
            }
        }
    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        // Sends the selected service's item ID, or -1 when the order has no services, which is the
        // same ID the no-service entry carries. The reply comes back in onExecute under the WeChat
        // or Alipay branch.
        if (payType == 0) {
            showLoading();
            if (selectedService == null) {
                payService.payWithWeixin(this, device.getFriendUserID(), -1);
            } else {
                payService.payWithWeixin(this, device.getFriendUserID(), selectedService.getItemid());
            }
        } else if (payType == 1) {
            showLoading();
            if (selectedService == null) {
                payService.payWithAlipay(this, device.getFriendUserID(), -1);
            } else {
                payService.payWithAlipay(this, device.getFriendUserID(), selectedService.getItemid());
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built, so it binds to
     * the main thread's looper and lets the Alipay result from payAlipay's worker thread update
     * the UI.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 支付宝支付通知
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parseResult();
                    String resultInfo = payResult.getResultStatus();
                    // Only result status "9000" leads to an order-status query; every other
                    // status, "6001" included, opens the result screen with status 1 without
                    // querying.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        showLoading();
                        queryOrderStatus();
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        AccountPayResultActivity.start(AccountPayActivity.this,
                                device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1);
                    } else {
                        AccountPayResultActivity.start(AccountPayActivity.this,
                                device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1);
                    }
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     *
     * @param payInfos 支付宝返回的订单字符串
     */
    public void payAlipay(final String payInfos) {
        // Runs PayTask.payV2 on a new thread and posts its result map to payHandler with what = 1,
        // the only case payHandler handles.
        Logger.getInstance().log(payInfos);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getCallback());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfos, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private IWXAPI wxApi;

    /**
     * Registers the WeChat API with the application's app ID on every call. If WeChat is not
     * installed, it only shows a toast; otherwise it builds a PayReq from the reply fields,
     * turning the timestamp into a string because PayReq takes strings.
     */
    private void payWeixin(WeixinReturnModel weiXinReturn) {
        if (weiXinReturn.getDatainfo() != null) {
            wxApi = WXAPIFactory.createWXAPI(getCallback(), MiidoApplication.getInstance().getWxAppId());
            wxApi.registerApp(MiidoApplication.getInstance().getWxAppId());

            if (!WxUtils.isWxInstalled(wxApi)) {
                ToastUtils.show(getString(R.string.pay_wx_not_installed));
            } else {
                PayReq request = new PayReq();
                request.appId = weiXinReturn.getDatainfo().getAppid();
                request.partnerId = weiXinReturn.getDatainfo().getPartnerid();
                request.prepayId = weiXinReturn.getDatainfo().getPrepayid();
                request.nonceStr = weiXinReturn.getDatainfo().getNoncestr();
                request.timeStamp = weiXinReturn.getDatainfo().getTimestamp() + "";
                request.packageValue = weiXinReturn.getDatainfo().getPackageValue();
                request.sign = weiXinReturn.getDatainfo().getSign();
                wxApi.sendReq(request);
            }
        }
    }

    /**
     * Called on the main thread by EventBus for events posted while this screen is registered.
     * 10000 starts an order-status query, while 10001 and 10002 open the result screen with status
     * 1.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 10000:
                showLoading();
                queryOrderStatus();
                break;
            case 10001:
                AccountPayResultActivity.start(AccountPayActivity.this,
                        device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1);
                break;
            case 10002:
                AccountPayResultActivity.start(AccountPayActivity.this,
                        device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1);
                break;
        }
    }

    /**
     * Sends outTradeNo from the latest payment reply; the reply is handled in onExecute's
     * order-status branch or in the error callbacks.
     */
    private void queryOrderStatus() {
        showLoading();
        payService.queryOrder(this, outTradeNo);
    }

    /**
     * Stores the tapped entry, which may be the -1 no-service entry, closes the dialog and
     * refreshes the shown charges.
     */
    AdapterView.OnItemClickListener serviceItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    selectedService = serviceList.get(position);
                    serviceDialog.dismiss();
                    refreshCharge();
                }
            };

    /**
     * The created dialog is made non-cancelable, so the user has to pick either the back button,
     * which closes the screen, or retry, which calls requestOrder again.
     */
    private void showOrderErrorDialog() {
        if (errorDialog == null) {
            ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(
                    this);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.setTitle(getResources().getString(R.string.pay_order_error_dialog_title));
            builder.setMessage(getResources()
                    .getString(R.string.pay_order_error_dialog_content));
            builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AccountPayActivity.this.finish();
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestOrder();
                        }
                    });
            errorDialog = builder.create();
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
        }
        errorDialog.show();
    }
}
