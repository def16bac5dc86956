/*
 * Runs the checkout for a device purchase: it shows the charges passed in by start5, creates an
 * order on the server with the chosen pay method, hands the reply to the Alipay or WeChat SDK,
 * then asks the server about the order and opens AccountPayResultActivity with the outcome. Server
 * replies arrive through onExecute, onError and onNetworkError, keyed by request code 1560 for
 * order creation and 104 for the order query. outTradeNo, stored from the 1560 reply, must be set
 * before confirmPayment runs. Alipay results return through payHandler, and onEventMainThread
 * handles success, failure and cancel events from EventBus.
 */
package com.galrerex.miido.pay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.common.PayResult;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.config.BaseActivity3;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.util.JsonUtils;
import com.util.Logger;
import com.util.DateUtils;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.database.DeviceManager;
import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.R;
import com.galrerex.miido.pay.api.PayApi;
import com.galrerex.miido.pay.model.WeixinOrAliReturnModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvaza.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 购买支付页面
 */

public class AccountPay0BuyActivity extends BaseActivity3 {

    private TextView orderChargeText;//订单金额
    private TextView subsidyChargeText;//补贴金额
    private TextView serviceChargeText;//通讯服务费
    private TextView totalChargeText;//总价
    private TextView phoneNumText;//手机号
    private Button payButton;//确认支付

    private TextView serviceTitleText;//服务类型

    private ImageView payWxIcon;
    private LinearLayout payWxLayout;
    private ImageView payAliIcon;
    private LinearLayout payAliLayout;

    /**
     * Looked up in initData from the miidoId extra. Its friend user ID and name are passed to
     * every result screen this page opens.
     */
    private DeviceEntity device;

    private int selectedPayType;//0支付宝 1微信

    /**
     * Created anew in each payWithWeixin call and read nowhere else.
     */
    private IWXAPI wxApi;

    //支付对应本地生成的流水号
    private String outTradeNo;

    /**
     * Obtained once in the constructor. createOrder and queryOrder are both handed this activity
     * along with their arguments.
     */
    private PayApi payPresenter;
    /**
     * Built on the first order-creation failure and reused for any later one.
     */
    private ConfirmDialog errorDialog;

    /**
     * The amount extras are ints that initData reads back with a default of 0. submitOrder reads
     * miidoId, serviceInfoId and subsidyCharge again. The page is started with request code 666,
     * so the caller sees the RESULT_OK this page sets under that code.
     */
    public static void start5(Activity context, String miidoId, int deviceBuyCharge, int deviceSubsidyCharge, int serviceItemId, int serviceCharge, String serviceName, int total) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("deviceCharge", deviceBuyCharge);
        intent.putExtra("subsidyCharge", deviceSubsidyCharge);
        intent.putExtra("serviceInfoId", serviceItemId);
        intent.putExtra("serviceCharge", serviceCharge);
        intent.putExtra("serviceTitle", serviceName);
        intent.putExtra("totalPay", total);
        intent.setClass(context, AccountPay0BuyActivity.class);
        context.startActivityForResult(intent, 666);
    }

    /**
     * Runs before onInit, so payPresenter is ready before any click can reach submitOrder.
     */
    public AccountPay0BuyActivity() {
        payPresenter = (PayApi) ServiceFactory.getService(ServiceType.PAY);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_pay_0_buy;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        // Registration lets onEventMainThread receive payment events. The check avoids registering
        // the same subscriber twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(getCallback())) {
            EventBus.getDefault().register(getCallback());
        }

        // Order matters: initData writes into the views found by initViews and calls
        // selectPayType, which needs both pay icons.
        initTitleBar();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops events from reaching a destroyed page, whose handlers would
        // otherwise still touch device and the views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        orderChargeText = (TextView) findViewById(R.id.tvOrderCharge);
        subsidyChargeText = (TextView) findViewById(R.id.tvSubsidyCharge);
        serviceChargeText = (TextView) findViewById(R.id.tvServiceCharge);
        serviceTitleText = (TextView) findViewById(R.id.tvServiceTitle);
        phoneNumText = (TextView) findViewById(R.id.tvPhoneNum);
        totalChargeText = (TextView) findViewById(R.id.tvAllCharge);
        payButton = (Button) findViewById(R.id.btnPay);
        // The activity is the click listener for the pay button and both pay-method rows, and
        // onClick routes each click by view id.
        payButton.setOnClickListener(this);

        payWxIcon = (ImageView) findViewById(R.id.ivPayWX);
        payWxLayout = (LinearLayout) findViewById(R.id.llPayWX);
        payWxLayout.setOnClickListener(this);

        payAliIcon = (ImageView) findViewById(R.id.ivPayAli);
        payAliLayout = (LinearLayout) findViewById(R.id.llPayAli);
        payAliLayout.setOnClickListener(this);

        payButton = (Button) findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        this.titleText.setText(R.string.pay_cashier_desk);

        this.backLayout.setVisibility(View.VISIBLE);
        this.titleLeftImage.setImageResource(R.drawable.back);
    }

    /**
     * Each amount extra defaults to 0 when absent and goes through DateUtils.formatMoney. The
     * subsidy gets a minus sign because it is shown as a deduction from the total.
     */
    private void initData() {
        orderChargeText.setText("¥" + DateUtils.formatMoney(getIntent().getIntExtra("deviceCharge", 0)));
        subsidyChargeText.setText("-¥" + DateUtils.formatMoney(getIntent().getIntExtra("subsidyCharge", 0)));
        serviceChargeText.setText("¥" + DateUtils.formatMoney(getIntent().getIntExtra("serviceCharge", 0)));
        totalChargeText.setText("¥" + DateUtils.formatMoney(getIntent().getIntExtra("totalPay", 0)));
        String serviceName = "通讯服务费" + "(" + getIntent().getStringExtra("serviceTitle") + ")";
        serviceTitleText.setText(serviceName);

        String phoneNum = UserSession.getUserName();
        phoneNumText.setText(phoneNum);

        // The result-screen calls made later read this entity's friend user fields, so this single
        // lookup supplies them for the rest of the page's life.
        device = DeviceManager.getInstance().queryDevice(getIntent().getStringExtra("miidoId"));

        // Alipay (0) is preselected, so submitOrder sends a defined pay type even if the user
        // never taps a row.
        selectPayType(0);
    }

    /**
     * Stores the type first, then swaps the two radio backgrounds. A value other than 0 or 1 is
     * stored but leaves both icons as they were.
     */
    private void selectPayType(int type) {
        selectedPayType = type;
        if (selectedPayType == 0) {
            payAliIcon.setBackgroundResource(R.drawable.payment_radio_atc);
            payWxIcon.setBackgroundResource(R.drawable.payment_radio);
        } else if (selectedPayType == 1) {
            payAliIcon.setBackgroundResource(R.drawable.payment_radio);
            payWxIcon.setBackgroundResource(R.drawable.payment_radio_atc);
        }
    }

    // 重试按钮目前不做任何操作
    private void onRetry() {
    }

    /**
     * The isPageClosed guard drops replies that arrive after the page is gone. hideLoading pairs
     * with the showLoading in submitOrder or confirmPayment.
     */
    @Override
    public void onExecute(int what, String byteResult) {
        if (!isPageClosed()) {
            hideLoading();
            if (1560 == what) {
                WeixinOrAliReturnModel model = JsonUtils.fromJson(byteResult, WeixinOrAliReturnModel.class, new WeixinOrAliReturnModel());
                // outTradeNo is kept for confirmPayment. The SDK is chosen by the payType in the
                // reply, not by selectedPayType. Any other payType does nothing further once the
                // spinner is hidden.
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    outTradeNo = model.getDatainfo().getOut_trade_no();
                    int payType = model.getDatainfo().getPayType();
                    if (payType == 0) {
                        payWithAlipay(model.getDatainfo().getOrderStr());
                    } else if (payType == 1) {
                        payWithWeixin(model);
                    }
                } else {
                    ToastUtils.show(model.getMessage());
                }
            } else if (what == 104) {
                // Only the code is used: 0 opens the result screen with status 0 (success).
                // Anything else shows the server message and opens it with status 2 (failure).
                BaseModel model = JsonUtils.fromJson(byteResult, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 0, 1);//支付成功
                } else {
                    ToastUtils.show(model.getMessage());
                    AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 2, 1);//支付失败
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled here. RESULT_OK passes success up to this page's caller
        // and closes the page. Result code 10001 submits a fresh order, whose 1560 reply replaces
        // outTradeNo.
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (10001 == resultCode) {//重新支付
                submitOrder();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The title-left id closes the page, and the other cases match the listeners set in
        // initViews.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

            case R.id.btnPay://确认支付 创建支付订单
                submitOrder();
                break;

            case R.id.llPayWX://选择微信支付
                selectPayType(1);
                break;

            case R.id.llPayAli://选择支付宝支付
                selectPayType(0);
                break;
        }
    }

    /**
     * Mirrors onNetworkError. A failed order creation offers the dialog. A failed query goes to
     * the result screen with status 2, even though the SDK step before it reported success.
     */
    @Override
    public void onError(int what, VolleyError error) {
        super.onError(what, error);
        if (!isPageClosed()) {
            hideLoading();
            if (what == 1560) {//创建订单失败
                showOrderErrorDialog();
            } else if (what == 104) {//查询支付结果失败
                AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 2, 1);//支付失败
            }
        }
    }

    @Override
    public void onNetworkError(int what) {
        super.onNetworkError(what);
        if (!isPageClosed()) {
            hideLoading();
            if (what == 1560) {//创建订单失败
                showOrderErrorDialog();
            } else if (what == 104) {//查询支付结果失败
                AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 2, 1);//支付失败
            }
        }
    }

    /**
     * Reads the launch extras again rather than stored fields. The amounts shown on screen are not
     * sent, only the service item, device code, selected pay type and a subsidy flag. This can run
     * more than once, from the pay button or from result code 10001.
     */
    private void submitOrder() {
        int serviceItemId = getIntent().getIntExtra("serviceInfoId", -1);
        String miidoCode = getIntent().getStringExtra("miidoId");
        int subsidyCharge = getIntent().getIntExtra("subsidyCharge", -1);

        showLoading();
        // The flag is 1 only for a positive subsidy. For example, subsidyCharge 500 sends 1, while
        // 0 or a missing extra (default -1) sends 0.
        payPresenter.createOrder(this, miidoCode, serviceItemId, selectedPayType, subsidyCharge > 0 ? 1 : 0);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
     * posted to payHandler so it can be handled on the main thread. orderInfo is captured by the
     * anonymous Runnable, so it must stay effectively final.
     */
    public void payWithAlipay(String orderInfo) {

        Logger.getInstance().info(orderInfo);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getCallback());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Message code for Alipay results; payHandler ignores any other what value.
     */
    private static final int SDK_PAY_FLAG = 0;
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the SDK's result map, and only its resultStatus is read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                        showLoading();

                        confirmPayment();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // This cancel branch (6001) and the catch-all below both open the result
                        // screen with status 1, so that screen cannot tell a cancellation from
                        // another non-9000 outcome.
                        AccountPayResultActivity.start(AccountPay0BuyActivity.this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1, 1);//支付取消
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        AccountPayResultActivity.start(AccountPay0BuyActivity.this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1, 1);//支付失败
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Registers the app id on a fresh IWXAPI each time. If WeChat is installed, it copies the
     * server's signed fields into a PayReq unchanged, turning timestamp into a String by
     * concatenation. Otherwise it only shows a toast, although the order already exists on the
     * server. No outcome is read here.
     */
    private void payWithWeixin(WeixinOrAliReturnModel model) {
        if (model.getDatainfo() != null) {
            wxApi = WXAPIFactory.createWXAPI(getCallback(), MiidoApplication.getInstance().getWxAppId());
            wxApi.registerApp(MiidoApplication.getInstance().getWxAppId());

            if (!WxUtils.isWxInstalled(wxApi)) {
                ToastUtils.show(getString(R.string.pay_wx_not_installed));
            } else {
                PayReq request = new PayReq();
                request.appId = model.getDatainfo().getAppid();
                request.partnerId = model.getDatainfo().getPartnerid();
                request.prepayId = model.getDatainfo().getPrepayid();
                request.nonceStr = model.getDatainfo().getNoncestr();
                request.timeStamp = "" + model.getDatainfo().getTimestamp();
                request.packageValue = model.getDatainfo().getPackageValue();
                request.sign = model.getDatainfo().getSign();
                wxApi.sendReq(request);
            }
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. getStringMsgData is
     * switched on as an int: 10000 triggers the same server query as an Alipay 9000, while 10001
     * and 10002 both open the result screen with status 1.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 10000://支付成功
                showLoading();
                confirmPayment();
                break;
            case 10001://支付失败
                AccountPayResultActivity.start(AccountPay0BuyActivity.this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1, 1);
                break;
            case 10002://支付取消
                AccountPayResultActivity.start(AccountPay0BuyActivity.this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Queries the order identified by outTradeNo. Its reply comes back as request 104 through
     * onExecute, onError or onNetworkError.
     */
    private void confirmPayment() {
        showLoading();
        payPresenter.queryOrder(this, outTradeNo);
    }

    /**
     * The cancel settings on the builder are overridden on the built dialog, so it can only be
     * left through a button. The negative button dismisses the dialog and finishes the page, and
     * the positive button dismisses it and calls onRetry.
     */
    private void showOrderErrorDialog() {
        if (errorDialog == null) {
            ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.setTitle(getResources().getString(R.string.pay_order_error_dialog_title));
            builder.setMessage(getResources().getString(R.string.pay_order_error_dialog_content));
            builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onRetry();
                }
            });
            errorDialog = builder.create();
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
        }
        errorDialog.show();
    }
}
