/*
 * Lets the user pay for a monthly communication service for one device. onInit shows the device
 * name and service status, then asks the home API for the available plans. onExecute, under
 * request code 179, fills the charges list and selects the first plan. selectCharge keeps
 * selectedIndex equal to the adapter's own copy and updates the total. Paying hands the chosen
 * plan to the cashier screen with a device charge of 0, and the title's right button opens the
 * payer's history.
 */
package com.galrerex.miido.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.R;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.pay.model.ServiceChargeModel;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.net.api.factory.ServiceFactory;
import com.util.DateUtils;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通信服务缴费：选择包月时长后到收银台（AccountPay0BuyActivity）支付
 */
public class ServicePayActivity extends BaseActivity3 {

    /**
     * Started with plain startActivity from any Context, so no result reaches the caller.
     */
    public static void start(Context context, DeviceEntity device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(context, ServicePayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Plans come from the home service, not from the pay service that the purchase screens use.
     */
    private HomeApi homeService = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    private DeviceEntity device;
    private List<ServiceChargeModel.DatainfoBean> charges = new ArrayList<>();
    private ChargeAdapter chargeAdapter;
    /**
     * -1 means no plan is chosen; the pay button will not proceed while it is -1.
     */
    private int selectedIndex = -1;
    private TextView totalChargeText;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_pay;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        titleText.setText(R.string.pay_service_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.pay_history_title);

        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
            return;
        }

        TextView nameText = (TextView) findViewById(R.id.tv_device_name);
        TextView stateText = (TextView) findViewById(R.id.tv_service_state);
        totalChargeText = (TextView) findViewById(R.id.tvAllCharge);
        findViewById(R.id.btnPay).setOnClickListener(this);
        nameText.setText(device.getFriendUserName());
        // Status 1 shows the please-pay text. Otherwise the expiry time is shown when there is
        // one, and the line is left blank when there is none.
        if (device.getServiceStatus() == 1) {
            stateText.setText(R.string.pay_service_please_pay);
        } else if (TextUtils.isEmpty(device.getServiceExpireTime())) {
            stateText.setText("");
        } else {
            stateText.setText(getString(R.string.pay_service_expire_time, device.getServiceExpireTime()));
        }

        ListView listView = (ListView) findViewById(R.id.listview);
        chargeAdapter = new ChargeAdapter(this, charges);
        listView.setAdapter(chargeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCharge(position);
            }
        });

        showLoading();
        // The reply arrives in onExecute under request code 179.
        homeService.getServiceList(this);
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (requestCode == 179) {
            ServiceChargeModel model = JsonUtils.fromJson(result, ServiceChargeModel.class, new ServiceChargeModel());
            // Needs datainfo as well as code 0, because it is added straight into charges.
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                charges.clear();
                // After refilling, three plans would select index 0, while an empty list selects
                // -1 and shows the placeholder total.
                charges.addAll(model.getDatainfo());
                // 默认选中第一项
                selectCharge(charges.isEmpty() ? -1 : 0);
            } else {
                ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? getString(R.string.operation_fail) : model.getMessage());
            }
        }
    }

    /**
     * The only place the selection changes, so the activity's index and the adapter's highlight
     * stay equal.
     */
    private void selectCharge(int index) {
        selectedIndex = index;
        chargeAdapter.setSelectedIndex(index);
        if (index == -1) {
            // A placeholder total for when no plan is selected.
            totalChargeText.setText("￥--.--");
        } else {
            totalChargeText.setText("￥" + DateUtils.formatMoney(charges.get(index).getCharge()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Opens the history for the signed-in user's name and this device's id.
                PayerInfoActivity.start(this, UserSession.getUserName(), device.getFriendUserID());
                break;
            case R.id.btnPay:
                // Stops payment before the plans load or when the list is empty.
                if (selectedIndex == -1) {
                    ToastUtils.show(R.string.pay_service_choose);
                } else {
                    ServiceChargeModel.DatainfoBean charge = charges.get(selectedIndex);
                    // The device charge and fourth argument are 0. The plan's charge is passed
                    // both as the service charge and as the total, for example 3000 and 3000. The
                    // duration text takes the place where the buy screen passes a service name.
                    AccountPay0BuyActivity.start5(this, device.getFriendUserID(), 0, 0, charge.getItemid(),
                            (int) charge.getCharge(), charge.getMons(), (int) charge.getCharge());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on a successful result returned under 666 and closes this page.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 包月选项：时长、现价、原价；选中项高亮
     */
    static class ChargeAdapter extends BaseAdapter {

        private Context context;
        private List<ServiceChargeModel.DatainfoBean> items;
        /**
         * Mirrors the activity's selectedIndex; -1 highlights no row.
         */
        private int selectedIndex = -1;

        ChargeAdapter(Context context, List<ServiceChargeModel.DatainfoBean> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Redraws every row, so the old highlight is cleared and the new one is set.
         */
        void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Strike-through is set only when a row is inflated; a recycled row already has the
            // flag, so it is not applied again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_service_charge, parent, false);
                TextView oldCharge = (TextView) convertView.findViewById(R.id.tv_service_old_charge);
                oldCharge.getPaint().setFlags(oldCharge.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            ServiceChargeModel.DatainfoBean item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_service_mons)).setText(item.getMons());
            ((TextView) convertView.findViewById(R.id.tv_service_charge))
                    .setText("￥" + DateUtils.formatMoney(item.getCharge()));
            TextView oldCharge = (TextView) convertView.findViewById(R.id.tv_service_old_charge);
            // The original price shows only when it is higher than the current price; for example,
            // 3600 over 3000 shows both.
            if (item.getOrigincharge() > item.getCharge()) {
                oldCharge.setVisibility(View.VISIBLE);
                oldCharge.setText("￥" + DateUtils.formatMoney(item.getOrigincharge()));
            } else {
                oldCharge.setVisibility(View.GONE);
            }
            // Set on every bind, so a recycled row does not keep the highlight of another
            // position.
            convertView.findViewById(R.id.rl_bg).setSelected(position == selectedIndex);
            return convertView;
        }
    }
}
