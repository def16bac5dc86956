/*
 * Lists the devices stored by DeviceManager whose hasDevice flag is 1, with actions for each
 * device. The list is read from the local database in onInit and again whenever a MiidoEventBus
 * event with code 220 or 222 arrives. The activity registers with the default EventBus in onInit
 * and unregisters in onDestroy. It also serves as the adapter's action listener, which maps row
 * positions back to the shared devices list to open the voucher page, payer info or purchase
 * screen. Network callbacks only hide the loading indicator.
 */
package com.galrerex.miido.home.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.MiidoEventBus;
import com.manage.UserSession;
import com.api.ApiUrls2;
import com.garrelor.database.DeviceManager;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.miido.view.WebViewActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.adapter.MiidoListAdapter;
import com.galrerex.miido.pay.view.PayerInfoActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MiidoListActivity extends BaseActivity3 implements MiidoListAdapter.MiidoActionListener {

    private ListView listView;
    private MiidoListAdapter adapter;

    /**
     * The adapter holds this same list, so it is refilled in place and never reassigned.
     */
    private List<DeviceEntity> devices = new ArrayList<>();
    private View emptyView;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miido_list;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);

        // The check avoids registering twice if onInit runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initTitleBar();
        initViews();
        loadDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initTitleBar() {
        titleText.setText("我的觅豆机");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new MiidoListAdapter(getCallback(), devices, this);
        listView.setAdapter(adapter);

        emptyView = findViewById(R.id.view_empty);
    }

    /**
     * Clears devices before filtering, so repeated event-driven reloads do not duplicate rows. The
     * adapter is notified before the empty state is toggled.
     */
    private void loadDevices() {
        devices.clear();
        List<DeviceEntity> list = DeviceManager.getInstance().queryDevices();
        if (list != null && list.size() > 0) {
            for (DeviceEntity entity : list) {
                // Only entries with hasDevice equal to 1 are kept. A null or empty query result
                // leaves the list empty, which shows the empty view.
                if (entity.getHasDevice() == 1) devices.add(entity);
            }
        }
        adapter.notifyDataSetChanged();

        if (devices.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onExecute(int requestCode, String jsonString) {
        if (!isPageClosed()) {
            hideLoading();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        if (!isPageClosed()) {
            hideLoading();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isPageClosed()) {
            hideLoading();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

        }
    }

    /**
     * Called on the main thread, so loadDevices can touch the views directly. Event codes other
     * than 220 and 222 are ignored.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 220:
            case 222:
                loadDevices();
                break;
        }
    }

    @Override
    public void onLookClick(int position) {
        // The position indexes devices, so it is only valid while the adapter shows this same
        // list. The voucher URL appends that device's friend user id as the miidoid query
        // parameter.
        WebViewActivity.start(getCallback()
                , 6
                , getString(R.string.pay_setting_evidence_info)
                , ApiUrls2.voucherUrl + "?miidoid=" + devices.get(position).getFriendUserID());
    }

    @Override
    public void onPersonClick(int position) {
        PayerInfoActivity.start(this, UserSession.getUserName(), devices.get(position).getFriendUserID());
    }

    @Override
    public void onBuyClick(int position) {
        DevicePayActivity.start(getCallback(), devices.get(position));
    }
}
