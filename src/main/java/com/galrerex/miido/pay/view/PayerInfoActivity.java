/*
 * Shows the payer's phone number and the payment history of one device account. onInit sets up the
 * list over the rows field and requests page 1 of the history. The reply arrives in onExecute
 * under request code 94, which refills rows in place and shows or hides the empty view.
 * HistoryAdapter reads the same list object, so the changes appear once notifyDataSetChanged is
 * called.
 */
package com.galrerex.miido.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.galrerex.miido.pay.api.PayApi;
import com.galrerex.miido.pay.model.ServiceHistoryModel;
import com.hjq.toast.ToastUtils;
import com.net.api.factory.ServiceFactory;
import com.util.DateUtils;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款人信息和缴费记录
 */
public class PayerInfoActivity extends BaseActivity3 {

    /**
     * Started with plain startActivity, so the caller receives no result.
     */
    public static void start(Activity activity, String userName, String miidoId) {
        Intent intent = new Intent();
        intent.putExtra("userName", userName);
        intent.putExtra("miidoId", miidoId);
        intent.setClass(activity, PayerInfoActivity.class);
        activity.startActivity(intent);
    }

    private PayApi payService = (PayApi) ServiceFactory.getService(ServiceType.PAY);

    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    private List<ServiceHistoryModel.DatainfoBean.RowsBean> rows = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private View emptyView;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payer_info;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        titleText.setText(R.string.pay_payer_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);

        ((TextView) findViewById(R.id.tvPhoneNum)).setText(
                getString(R.string.pay_person_info_phone_num, getIntent().getStringExtra("userName")));
        // Its visibility is set after each successful load, shown only when the history is empty.
        emptyView = findViewById(R.id.view_empty);
        ListView listView = (ListView) findViewById(R.id.listview);
        historyAdapter = new HistoryAdapter(this, rows);
        listView.setAdapter(historyAdapter);

        showLoading();
        // Asks for page 1 for the device id passed in; the reply comes back through onExecute.
        payService.fetchPayHistory(this, getIntent().getStringExtra("miidoId"), 1);
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // Replies that arrive after the page has closed are dropped.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (requestCode == 94) {
            ServiceHistoryModel model = JsonUtils.fromJson(result, ServiceHistoryModel.class, new ServiceHistoryModel());
            if (model.getCode() == 0) {
                // Cleared only on success, so an error reply keeps the rows already shown and only
                // shows a toast.
                rows.clear();
                // Code 0 with no datainfo or no rows leaves the list empty, which shows the empty
                // view.
                if (model.getDatainfo() != null && model.getDatainfo().getRows() != null) {
                    rows.addAll(model.getDatainfo().getRows());
                }
                historyAdapter.notifyDataSetChanged();
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                // Uses a generic failure text when the server message is null or empty.
                ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? getString(R.string.operation_fail) : model.getMessage());
            }
        }
    }

    /**
     * 缴费记录：服务名称 + 时长、缴费时间、金额
     */
    static class HistoryAdapter extends BaseAdapter {

        private Context context;
        private List<ServiceHistoryModel.DatainfoBean.RowsBean> items;

        /**
         * Keeps the caller's list reference rather than a copy, so it reflects the activity's
         * rows.
         */
        HistoryAdapter(Context context, List<ServiceHistoryModel.DatainfoBean.RowsBean> items) {
            this.context = context;
            this.items = items;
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
            // The position doubles as the id, since rows carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list offers one; every text is set again below, so
            // no stale values carry over.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_history, parent, false);
            }
            // Each row shows the name and duration joined by a space, the pay time as received,
            // and the total amount cast to long for formatMoney.
            ServiceHistoryModel.DatainfoBean.RowsBean item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_history_name))
                    .setText(item.getCommunicationpayname() + " " + item.getMons());
            ((TextView) convertView.findViewById(R.id.tv_history_time)).setText(item.getPaytime());
            ((TextView) convertView.findViewById(R.id.tv_history_amount))
                    .setText("￥" + DateUtils.formatMoney((long) item.getTotalamount()));
            return convertView;
        }
    }
}
