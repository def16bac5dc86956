/*
 * Lists one child's reminders for one day and lets the user step one day back or forward. onInit
 * reads the child id and name, sets up the title, hint, date bar and list, sets currentDate to
 * today, and calls loadReminds. loadReminds is shared by onInit, moveDate and onActivityResult. It
 * shows the date, starts loading and asks RemindService for that day. onExecute replaces the
 * reminds list with the reply rows and refreshes the adapter. The click handlers, the list adapter
 * and the detail launches all share currentDate, miidoId and reminds.
 */
package com.garrelor.remind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.garrelor.remind.model.RemindMiidoModel;
import com.garrelor.remind.service.RemindService;
import com.hjq.toast.ToastUtils;
import com.net.api.factory.ServiceFactory;
import com.util.DateUtils;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 叮嘱列表：某天给孩子设备的叮嘱，可切换日期；“添加”和点一行进入 RemindDetailActivity
 */
public class RemindHomeActivity extends BaseActivity3 {

    /**
     * The milliseconds in 24 hours, used by moveDate to step one day.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private RemindService remindApi = (RemindService) ServiceFactory.getService(ServiceType.REMIND);
    private String miidoId;
    private String miidoName;
    private String currentDate;
    private TextView dateText;
    private View emptyView;
    /**
     * The one list the adapter reads. It is cleared and refilled in place, so the adapter always
     * sees the same object.
     */
    private List<RemindMiidoModel.DatainfoBean.RowsBean> reminds = new ArrayList<RemindMiidoModel.DatainfoBean.RowsBean>();
    private RemindListAdapter adapter;

    /**
     * @param hasNewMessage 有未看的叮嘱消息（不是今天收到的）时显示提示
     */
    public static void start(Context context, String miidoId, String miidoName, boolean hasNewMessage) {
        Intent intent = new Intent(context, RemindHomeActivity.class);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        intent.putExtra("hasNewMessage", hasNewMessage);
        // A context that is not an Activity has no task to start into. Android requires
        // FLAG_ACTIVITY_NEW_TASK in that case, for example when starting from an application
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.remind_home_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        titleText.setText(R.string.remind_name);
        titleLeftImage.setImageResource(R.drawable.back);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.remind_add);

        // The hint shows only when the caller passed true; a missing extra counts as false.
        findViewById(R.id.tv_remind_hint).setVisibility(
                getIntent().getBooleanExtra("hasNewMessage", false) ? View.VISIBLE : View.GONE);
        dateText = (TextView) findViewById(R.id.tv_remind_date);
        findViewById(R.id.tv_remind_prev).setOnClickListener(this);
        findViewById(R.id.tv_remind_next).setOnClickListener(this);
        emptyView = findViewById(R.id.tv_remind_empty);
        ListView listView = (ListView) findViewById(R.id.lv_remind);
        adapter = new RemindListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row at the tapped position together with the date currently shown.
                // The position indexes reminds, which is the list the adapter draws.
                RemindDetailActivity.start3(RemindHomeActivity.this, miidoId, miidoName, currentDate,
                        reminds.get(position));
            }
        });

        // Must be set before loadReminds, because it is both shown and sent as the date parameter.
        currentDate = DateUtils.getCurrentDate();
        loadReminds();
    }

    private void loadReminds() {
        dateText.setText(currentDate);
        showLoading();
        remindApi.getRemindList(this, miidoId, currentDate);
    }

    private void moveDate(int days) {
        // Parses the date to milliseconds, adds days * DAY_MILLIS and formats the result back. For
        // example, -1 subtracts 86,400,000 ms. The int times long product is computed as a long.
        currentDate = DateUtils.formatDate(DateUtils.parseDate(currentDate) + days * DAY_MILLIS);
        loadReminds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Adding passes null as the reminder, where a row tap passes the tapped row.
                RemindDetailActivity.start3(this, miidoId, miidoName, currentDate, null);
                break;
            case R.id.tv_remind_prev:
                moveDate(-1);
                break;
            case R.id.tv_remind_next:
                moveDate(1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first. A cancelled result, or one with a different
        // request code, leaves the list as it is.
        super.onActivityResult(requestCode, resultCode, data);
        // 叮嘱保存后回到列表，重新读取
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadReminds();
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // A response that arrives after the page has closed is dropped before any view is touched.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (requestCode == ApiUrls2.helpTaskListCode) {
            RemindMiidoModel model = JsonUtils.fromJson(response, RemindMiidoModel.class, new RemindMiidoModel());
            // Only code 0 changes the list. Any other code shows a toast and keeps the rows from
            // the last successful load.
            if (model.getCode() == 0) {
                reminds.clear();
                // A missing datainfo or rows counts as an empty day: the list stays cleared and
                // the empty view shows.
                if (model.getDatainfo() != null && model.getDatainfo().getRows() != null) {
                    reminds.addAll(model.getDatainfo().getRows());
                }
                emptyView.setVisibility(reminds.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * 一行：时间和内容（语音显示秒数）
     */
    private class RemindListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reminds.size();
        }

        @Override
        public Object getItem(int position) {
            return reminds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given and inflates item_remind only when it is null.
            // Both text views are looked up again on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(RemindHomeActivity.this).inflate(R.layout.item_remind, parent, false);
            }
            RemindMiidoModel.DatainfoBean.RowsBean item = reminds.get(position);
            ((TextView) convertView.findViewById(R.id.tv_remind_time)).setText(item.getSetTime());
            ((TextView) convertView.findViewById(R.id.tv_remind_content)).setText(item.getContentType() == 0
                    ? item.getContent() : getString(R.string.remind_voice_length, item.getLength()));
            return convertView;
        }
    }
}
