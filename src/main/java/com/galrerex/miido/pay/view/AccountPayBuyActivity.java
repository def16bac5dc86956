/*
 * Shows a device purchase order and lets the user add an optional communication service before
 * paying. onInit reads the device extra and asks the pay API for the order. The reply comes back
 * through onExecute under request code 93, which stores orderModel and binds it. A trailing "no
 * service" entry with itemid -1 is added to the service list, and selectedService drives both the
 * service row and the total through refreshCharge. Paying hands the device charge, service choice
 * and total to the cashier screen, and a RESULT_OK returned under 666 is passed on to the caller.
 */
package com.galrerex.miido.pay.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.R;
import com.galrerex.miido.pay.adapter.ServiceListAdapter;
import com.galrerex.miido.pay.api.PayApi;
import com.galrerex.miido.pay.model.BuyOrderModel;
import com.hjq.toast.ToastUtils;
import com.net.api.factory.ServiceFactory;
import com.util.DateUtils;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买觅豆：设备费和可选的通信服务，确认后到收银台（AccountPay0BuyActivity）支付。
 * 调用方以请求码 666 启动，支付成功返回 RESULT_OK。
 */
public class AccountPayBuyActivity extends BaseActivity3 {

    /**
     * Started for a result with 666, so the caller can learn that the purchase was paid.
     */
    public static void start(Activity activity, DeviceEntity device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(activity, AccountPayBuyActivity.class);
        activity.startActivityForResult(intent, 666);
    }

    /**
     * Obtained from the factory by service type; the fetch call passes this activity as the
     * callback, and the reply arrives in onExecute.
     */
    private PayApi payService = (PayApi) ServiceFactory.getService(ServiceType.PAY);

    private DeviceEntity device;
    /**
     * Null until a valid order arrives; goToPay returns early while it is null, so the pay button
     * does nothing before loading finishes.
     */
    private BuyOrderModel orderModel;
    /**
     * Holds the server's services plus a trailing no-service entry. The dialog's adapter is built
     * over this same list object, so the list is changed in place and never reassigned.
     */
    private List<BuyOrderModel.DatainfoBean.ServiceBean> serviceList = new ArrayList<>();
    /**
     * Null when the order has no services, which hides the service row; otherwise it is one
     * element of serviceList.
     */
    private BuyOrderModel.DatainfoBean.ServiceBean selectedService;
    /**
     * Built on first open and kept, so later opens reuse the same dialog and adapter.
     */
    private Dialog serviceDialog;

    private TextView deviceNameText;
    private TextView deviceDescText;
    private TextView deviceChargeText;
    private TextView deviceOldChargeText;
    private View serviceLayout;
    private TextView serviceNameText;
    private TextView serviceChargeText;
    private TextView totalChargeText;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_pay_buy;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        titleText.setText(R.string.pay_buy_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);

        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        deviceDescText = (TextView) findViewById(R.id.tv_device_desc);
        deviceChargeText = (TextView) findViewById(R.id.tv_device_charge);
        deviceOldChargeText = (TextView) findViewById(R.id.tv_device_old_charge);
        // OR-ing in the strike-through flag keeps the paint's existing flags while crossing out
        // the original price.
        deviceOldChargeText.getPaint().setFlags(deviceOldChargeText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        serviceLayout = findViewById(R.id.rl_service);
        serviceLayout.setOnClickListener(this);
        serviceNameText = (TextView) findViewById(R.id.tv_service_name);
        serviceChargeText = (TextView) findViewById(R.id.tvServiceCharge);
        totalChargeText = (TextView) findViewById(R.id.tvAllCharge);
        findViewById(R.id.btnPay).setOnClickListener(this);

        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        // Without a device there is no user id for the order request, so the page closes before
        // requestOrder can run.
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
            return;
        }
        requestOrder();
    }

    private void requestOrder() {
        showLoading();
        // Runs asynchronously; the loading indicator stays up until onExecute hides it.
        payService.fetchBuyOrder(this, device.getFriendUserID());
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // A reply can arrive after the user has left the page; it is dropped rather than touching
        // views of a closed page.
        if (isPageClosed()) {
            return;
        }
        // Hidden for every request code, before the code is checked.
        hideLoading();
        if (requestCode == 93) {
            BuyOrderModel model = JsonUtils.fromJson(result, BuyOrderModel.class, new BuyOrderModel());
            // Needs code 0 and an equipment entry, because bindOrder and refreshCharge read
            // equipment without further checks. Any other reply shows the server message and
            // closes the page.
            if (model.getCode() == 0 && model.getDatainfo() != null && model.getDatainfo().getEquipment() != null) {
                orderModel = model;
                bindOrder();
            } else {
                ToastUtils.show(model.getMessage());
                finish();
            }
        }
    }

    private void bindOrder() {
        BuyOrderModel.DatainfoBean.EquipmentBean equipment = orderModel.getDatainfo().getEquipment();
        deviceNameText.setText(equipment.getName());
        deviceDescText.setText(equipment.getDescript());
        deviceChargeText.setText("￥" + DateUtils.formatMoney(equipment.getCharge()));
        // The original price is shown struck through only when it is higher. For example,
        // origincharge 19900 with charge 15900 shows both prices, while equal values hide the old
        // one.
        if (equipment.getOrigincharge() > equipment.getCharge()) {
            deviceOldChargeText.setVisibility(View.VISIBLE);
            deviceOldChargeText.setText("￥" + DateUtils.formatMoney(equipment.getOrigincharge()));
        } else {
            deviceOldChargeText.setVisibility(View.GONE);
        }
        // Reset before refilling, so binding again neither stacks entries nor keeps a stale
        // choice.
        serviceList.clear();
        selectedService = null;
        // With no services, selectedService stays null and refreshCharge hides the service row.
        if (orderModel.getDatainfo().getService() != null && orderModel.getDatainfo().getService().size() > 0) {
            serviceList.addAll(orderModel.getDatainfo().getService());
            // 最后一项表示不选服务；默认选第一项服务
            BuyOrderModel.DatainfoBean.ServiceBean noService = new BuyOrderModel.DatainfoBean.ServiceBean();
            noService.setItemid(-1);
            serviceList.add(noService);
            selectedService = serviceList.get(0);
        }
        refreshCharge();
    }

    private long getServiceCharge() {
        // Having no selection and choosing the itemid -1 entry both add nothing to the total.
        if (selectedService == null || selectedService.getItemid() == -1) {
            return 0;
        }
        return selectedService.getServicecharge();
    }

    private void refreshCharge() {
        // The device charge is always included; the service charge is added on top of it.
        long deviceCharge = orderModel.getDatainfo().getEquipment().getCharge();
        if (selectedService == null) {
            serviceLayout.setVisibility(View.GONE);
        } else {
            serviceLayout.setVisibility(View.VISIBLE);
            if (selectedService.getItemid() == -1) {
                serviceNameText.setText(R.string.pay_buy_service_no_title);
                serviceChargeText.setText(R.string.pay_buy_service_no_alert);
            } else {
                serviceNameText.setText(selectedService.getName() + " " + selectedService.getMons());
                serviceChargeText.setText("￥" + DateUtils.formatMoney(selectedService.getServicecharge()));
            }
        }
        // For example, device 15900 plus service 3000 passes 18900 to formatMoney; with the
        // no-service entry it passes 15900.
        totalChargeText.setText("￥" + DateUtils.formatMoney(deviceCharge + getServiceCharge()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.rl_service:
                showServiceDialog();
                break;
            case R.id.btnPay:
                goToPay();
                break;
        }
    }

    private void showServiceDialog() {
        // Created lazily; the content view is added only on this first pass, so later calls only
        // show the dialog again.
        if (serviceDialog == null) {
            serviceDialog = new AlertDialog.Builder(this).create();
            View outerView = LayoutInflater.from(this).inflate(R.layout.buy_layer_list_template_diaolog, null);
            ((TextView) outerView.findViewById(R.id.titleView)).setText(R.string.pay_service_title);
            ListView listView = (ListView) outerView.findViewById(android.R.id.list);
            listView.setAdapter(new ServiceListAdapter(serviceList, this));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes serviceList directly because the adapter was built over
                    // the same list; the last position picks the no-service entry.
                    selectedService = serviceList.get(position);
                    serviceDialog.dismiss();
                    refreshCharge();
                }
            });
            // The dialog is shown before the list view is added to its window, so the content goes
            // onto the window after the AlertDialog has set up its own layout.
            serviceDialog.show();
            serviceDialog.addContentView(outerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            serviceDialog.show();
        }
    }

    private void goToPay() {
        if (orderModel == null) {
            return;
        }
        // The total passed on is deviceCharge plus serviceCharge, the same sum that refreshCharge
        // displays.
        int deviceCharge = (int) orderModel.getDatainfo().getEquipment().getCharge();
        int serviceCharge = (int) getServiceCharge();
        // -1 stands for no service, both when the order had no services and when the no-service
        // entry was picked.
        int serviceItemId = selectedService == null ? -1 : selectedService.getItemid();
        // A null selectedService also gives -1, so selectedService is dereferenced only when it is
        // set.
        String serviceName = serviceItemId == -1 ? getString(R.string.pay_buy_service_no_title) : selectedService.getName();
        // Passes the user id, device charge, 0, service item id, service charge, service name and
        // total, in that order.
        AccountPay0BuyActivity.start5(this, device.getFriendUserID(), deviceCharge, 0, serviceItemId,
                serviceCharge, serviceName, deviceCharge + serviceCharge);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 收银台支付成功：告诉调用方并关闭
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            // Other results leave this page open, so the user can change the choice and pay again.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
