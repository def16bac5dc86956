/*
 * Shows the order confirmation for claiming a device and sends the user on to payment. onInit
 * binds the views, fills the user and school rows from the locally stored device and requests the
 * order data. onExecute stores the reply in orderModel, which drives the price rows and the
 * service-fee grid. The chosen service is not held in a field but in the isSelected flag of each
 * ServiceInfo: findSelectedServiceIndex reads it, selectService changes it and refreshPriceSummary
 * recomputes the totals. Commit needs both a chosen service and the agreement ticked before
 * goToPay starts the payment screen, and onActivityResult passes a finished payment back to this
 * screen's caller.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.database.DeviceManager;
import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.DevicePayOrderModel;
import com.galrerex.miido.pay.view.AccountPay0BuyActivity;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备-订单支付 (申领订单页面)
 */
public class DevicePayOrderActivity extends BaseActivity3 {

    // 通用服务
    private HomeApi homeService = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    // 用户信息(使用人，申领人)
    private TextView userInfoText;

    // 学校信息
    private TextView addressInfoText;

    // 设备费，通讯服务费，补贴费，配送费，总费用
    private TextView deviceMoneyText, serviceMoneyText, subsidyMoneyText, deliveryMoneyText, sumMoneyText;

    // 服务协议选择框
    private CheckBox agreeCheckBox;

    // 红包
    private ImageView redPackageImage;

    // 订单信息
    private DevicePayOrderModel orderModel;

    // 服务费数据
    private TextView serviceTitleText;
    /**
     * The panel holding the service grid; back handling and the title back button close it first
     * when it is visible.
     */
    private View serviceContent;
    private GridView serviceGrid;
    /**
     * Stays null until order data arrives in onExecute; selectService assumes it exists, and that
     * only holds because grid clicks need the adapter's items.
     */
    private ServiceAdapter serviceAdapter;

    /**
     * Uses request code 555 so the caller gets this screen's RESULT_OK; the miidoId extra serves
     * three purposes: the local device lookup, the order request and the friend id passed to
     * payment.
     */
    public static void start(Activity context, String miidoId) {
        Intent intent = new Intent();
        intent.setClass(context, DevicePayOrderActivity.class);
        intent.putExtra("miidoId", miidoId);
        context.startActivityForResult(intent, 555);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Runs before setupTitleBar and bindViews, which rely on the inherited titleText,
        // backLayout and titleLeftImage and on findViewById.
        super.onInit(savedInstanceState);

        setupTitleBar();
        bindViews();

        // 加载订单数据
        showLoading();
        // The order JSON is handled in onExecute under flag 296, where hideLoading ends the
        // spinner started here.
        homeService.getSchoolType(this, getIntent().getStringExtra("miidoId"));
    }

    private void setupTitleBar() {
        titleText.setText("订单确认");
        backLayout.setVisibility(View.VISIBLE);

        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void bindViews() {
        userInfoText = findViewById(R.id.tv_user_info);
        addressInfoText = findViewById(R.id.tv_address_info);
        deviceMoneyText = findViewById(R.id.tv_money_device);
        serviceMoneyText = findViewById(R.id.tv_money_service);
        subsidyMoneyText = findViewById(R.id.tv_money_subsidy);
        deliveryMoneyText = findViewById(R.id.tv_money_delivery);
        sumMoneyText = findViewById(R.id.tv_money_sum);
        agreeCheckBox = findViewById(R.id.cb_agree_protocol);
        redPackageImage = findViewById(R.id.iv_red_package);

        // 服务费
        serviceTitleText = findViewById(R.id.tv_title_service);
        serviceContent = findViewById(R.id.view_service_content);
        serviceGrid = findViewById(R.id.gridview);
        // A tap on a grid cell passes its position to selectService, which ignores a tap on the
        // cell that is already chosen.
        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectService(i);
            }
        });

        // Every listener is this activity, so all these clicks are dispatched by the view id
        // switch in onClick.
        findViewById(R.id.bt_commit).setOnClickListener(this);
        findViewById(R.id.view_service).setOnClickListener(this);
        findViewById(R.id.view_subsidy).setOnClickListener(this);
        findViewById(R.id.iv_service_close).setOnClickListener(this);
        findViewById(R.id.bt_service_ok).setOnClickListener(this);
        findViewById(R.id.view_protocal).setOnClickListener(this);

        // If the device is not stored locally or has no school info, the user and address rows
        // keep their layout defaults.
        DeviceEntity device = DeviceManager.getInstance().queryDevice(getIntent().getStringExtra("miidoId"));
        if(device != null && device.getSchoolInfo() != null) {
            userInfoText.setText("使用人:" + device.getFriendUserName() + "  申领人:" + UserSession.getUserName());
            addressInfoText.setText(device.getSchoolInfo().getName() + " " + device.getSchoolInfo().getClassName());
        }
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_pay_order_activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title back button closes the open service panel first, the same as
            // onBackPressed.
            case R.id.ID_VIEW_TITLE_LEFT:
                if (serviceContent.getVisibility() == View.VISIBLE) {
                    serviceContent.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.bt_commit:
                // The checks run in a fixed order: first a service must be chosen, then the
                // agreement must be ticked, and only then is payment started. Before the order
                // loads, the index is -1 and orderModel is null, so nothing happens.
                if (findSelectedServiceIndex() == -1) {
                    // 尚未选中服务费
                    if (orderModel != null) {
                        serviceContent.setVisibility(View.VISIBLE);
                    }

                } else if (!agreeCheckBox.isChecked()) {
                    // 尚未同意服务协议
                    showAgreementDialog();
                } else {
                    // 同意了服务协议，且选中了服务费，则可以提交订单了。
                    goToPay();
                }
                break;
            case R.id.bt_service_ok:
            case R.id.iv_service_close:
                serviceContent.setVisibility(View.GONE);
                break;
            case R.id.view_protocal:
                if (orderModel != null) {
                    // Request code 22 ties the result to onActivityResult, where RESULT_OK from
                    // the agreement page ticks the checkbox.
                    MiidoWebViewActivity.openForResultWithTitle(getCallback(), 22, "0元申领使用协议", orderModel.getDatainfo().getAgreeurl());
                }
                break;
            case R.id.view_service:
                if (orderModel != null) {
                    serviceContent.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view_subsidy:
                break;
        }
    }

    @Override
    public void onExecute(int flag, String result2) {
        // Skips all UI work if the reply arrives after the screen is closed.
        if (isPageClosed()) {
            return;
        }

        hideLoading();
        switch (flag) {
            case 296:
                DevicePayOrderModel dataModel = JsonUtils.fromJson(result2, DevicePayOrderModel.class, new DevicePayOrderModel());
                // Code 0 fills the page. Code 1 shows the server message, reports RESULT_OK to the
                // caller and closes. Any other code shows a generic failure and keeps the page
                // open with no order data.
                if (dataModel.getCode() == 0) {
                    orderModel = dataModel;
                    DevicePayOrderModel.DeviceOrderDataInfo data = dataModel.getDatainfo();

                    // 设备费
                    deviceMoneyText.setText("¥" + DateUtils.formatMoney(data.getProduct().getCharge()));

                    // 配送费
                    deliveryMoneyText.setText("¥" + DateUtils.formatMoney(data.getDistribution().getCharge()));
                    // The delivery labels are looked up here rather than in bindViews because only
                    // this reply uses them.
                    TextView tvDeliveryType = (TextView) findViewById(R.id.tv_delivery_type);
                    TextView tvDeliveryDesc = (TextView) findViewById(R.id.tv_delivery_desc);
                    DevicePayOrderModel.DeliveryInfo distri = orderModel.getDatainfo().getDistribution();
                    tvDeliveryType.setText(distri.getType());
                    tvDeliveryDesc.setText(distri.getDesc());

                    // 服务费
                    serviceAdapter = new ServiceAdapter(this, orderModel.getDatainfo().getService());
                    serviceGrid.setAdapter(serviceAdapter);

                    // 补贴费
                    DevicePayOrderModel.SubsidyInfo subsity = orderModel.getDatainfo().getCoupon();
                    ((TextView) findViewById(R.id.tv_subsidy_text)).setText(subsity.getName());

                    // 刷新价格
                    refreshPriceSummary();

                } else if (dataModel.getCode() == 1) {
                    ToastUtils.show(dataModel.getMessage());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK under request code 666 ends this screen and returns RESULT_OK to the screen
        // that opened it with code 555.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            setResult(RESULT_OK); // 告诉父界面
            finish();

        } else if (requestCode == 22 && resultCode == RESULT_OK) {
            // 同意服务协议
            agreeCheckBox.setChecked(true);
        }
    }

    /**
     * Keeps at most one item flagged. For example, with item 0 chosen, tapping 2 clears item 0,
     * flags item 2, shows item 2's getMons text and recomputes the prices.
     */
    private void selectService(int pos) {
        int selectedIndex = findSelectedServiceIndex();

        if (pos != selectedIndex) {
            List<DevicePayOrderModel.ServiceInfo> list = orderModel.getDatainfo().getService();

            // 去除原来选中的
            if (selectedIndex != -1) {
                list.get(selectedIndex).setSelected(false);
            }

            // 设置选中
            list.get(pos).setSelected(true);
            serviceAdapter.notifyDataSetChanged();

            // 刷新描述数据
            ((TextView) findViewById(R.id.tv_service_desc)).setText(list.get(pos).getMons());

            // 刷新价格
            refreshPriceSummary();
        }
    }

    /**
     * Charges are whole integers passed to formatMoney. The total is device plus service minus
     * coupon; for example 29900 + 12000 - 29900 = 12000. The coupon row is always shown once an
     * order exists.
     */
    private void refreshPriceSummary() {
        if (orderModel != null) {
            int selectedIndex = findSelectedServiceIndex();
            DevicePayOrderModel.DeviceOrderDataInfo data = orderModel.getDatainfo();

            // 优惠券
            redPackageImage.setVisibility(View.VISIBLE);
            subsidyMoneyText.setText("-¥" + DateUtils.formatMoney(data.getCoupon().getCharge()));

            if (selectedIndex == -1) {
                // 没选中服务
                serviceMoneyText.setText("请选择");
                serviceTitleText.setText("通讯服务费");
                // The total stays a placeholder until a service is chosen, so no partial sum is
                // shown.
                sumMoneyText.setText("¥ --.--");

            } else {
                // 1. 服务费
                DevicePayOrderModel.ServiceInfo service = orderModel.getDatainfo().getService().get(selectedIndex);
                serviceMoneyText.setText("¥" + DateUtils.formatMoney(service.getCharge()));
                serviceTitleText.setText("通讯服务费(" + service.getName() + ")");

                // 总价
                int dPrice = data.getProduct().getCharge(); // 设备费
                int sPrice = service.getCharge(); // 服务费
                int allPrice = sPrice + dPrice - data.getCoupon().getCharge(); // 总价
                sumMoneyText.setText("¥" + DateUtils.formatMoney(allPrice));
            }
        }
    }

    /**
     * A linear scan that returns the first flagged item, or -1 when nothing is flagged or the
     * order is not loaded yet.
     */
    private int findSelectedServiceIndex() {
        int index = -1;
        // 订单数据尚未加载时视为未选中
        if (orderModel == null) {
            return index;
        }
        List<DevicePayOrderModel.ServiceInfo> list = orderModel.getDatainfo().getService();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A static nested class, so it keeps no implicit reference to the activity and only holds the
     * Context it is given for inflating rows.
     */
    public static class ServiceAdapter extends BaseAdapter {

        private List<DevicePayOrderModel.ServiceInfo> items = new ArrayList<DevicePayOrderModel.ServiceInfo>();

        private Context context;

        public ServiceAdapter(Context context, List<DevicePayOrderModel.ServiceInfo> data) {
            this.context = context;
            this.items = data;
        }

        @Override
        public int getCount() {
            // A null service list shows an empty grid instead of failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {

            DevicePayOrderModel.ServiceInfo info = items.get(index);

            ViewHolder holder;
            // Reuses recycled cells and keeps their child views in a ViewHolder tag, so
            // findViewById runs only once per new cell.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_device_order_service_info, parent, false);
                holder = new ViewHolder();
                holder.durationText = (TextView) view.findViewById(R.id.tv_service_duration);
                holder.moneyText = (TextView) view.findViewById(R.id.tv_service_money);
                holder.subsidyDurationText = (TextView) view.findViewById(R.id.tv_service_duration_subsidy);
                holder.rootView = view.findViewById(R.id.rl_bg);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.durationText.setText(info.getName());
            // Integer division drops the fraction: 3650 shows as "¥36", unlike the formatMoney
            // text used on the rest of the page.
            holder.moneyText.setText("¥" + info.getCharge() / 100);
            holder.subsidyDurationText.setText(info.getAttach());

            // The item's selected flag is copied onto the rl_bg view state each time the cell
            // binds.
            holder.rootView.setSelected(info.isSelected());

            return view;
        }

        public static class ViewHolder {
            private TextView durationText;
            private TextView moneyText;
            private TextView subsidyDurationText;
            private View rootView;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the service panel; the next one leaves the screen.
        if (serviceContent.getVisibility() == View.VISIBLE) {
            serviceContent.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    public void showAgreementDialog() {
        final ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage("是否同意《0元申领使用协议》？");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Agreeing ticks the box and goes straight to payment, so the user does not need to tap
        // commit again. This dialog is opened only from commit after a service is chosen.
        builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                agreeCheckBox.setChecked(true); // 同意协议
                goToPay(); // 调整到支付界面
            }
        }).create().show();
    }

    /**
     * Both callers make sure orderModel is loaded and a service is chosen first; otherwise get(-1)
     * would throw. The total uses the same formula as refreshPriceSummary, so the payment screen
     * gets the figure that was shown.
     */
    private void goToPay() {
        // 设备费
        int dPrice = orderModel.getDatainfo().getProduct().getCharge();

        // 补助费
        int bPrice = orderModel.getDatainfo().getCoupon().getCharge();

        // The miidoId extra is passed as the friend user id.
        String friendUserID = getIntent().getStringExtra("miidoId");
        // 当前选中的服务信息
        DevicePayOrderModel.ServiceInfo service = orderModel.getDatainfo().getService().get(findSelectedServiceIndex());
        int sPrice = service.getCharge(); // 服务费
        int allPrice = sPrice + dPrice - bPrice; // 总价

        // 去设备支付
        AccountPay0BuyActivity.start5(
                DevicePayOrderActivity.this, friendUserID,
                dPrice, bPrice,
                service.getItemid(), sPrice,
                service.getName(), allPrice);
    }

}
