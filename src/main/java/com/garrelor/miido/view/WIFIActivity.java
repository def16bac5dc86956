/*
 * Shows a device's Wi-Fi networks in a list that refreshes itself while the screen is visible, and
 * sends taps to password entry, editing or adding a network. onResume calls refreshList, which
 * asks ServerApi for the list. The reply comes back under request id 10 and rebuilds wifiItems,
 * then posts message 0 to refreshHandler after refreshIntervalMs, so polling repeats until
 * onPause. wifiItems is shared with WifiListAdapter, so each rebuild ends with
 * notifyDataSetChanged. An open network is added through a confirmation dialog and request id 9; a
 * successful add refreshes the list at once.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.adapter.WifiListAdapter;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.miido.model.WifiListModel;
import com.garrelor.miido.model.WifiListModel.DatainfoBean;
import com.garrelor.useraction.view.binding.DeviceInfoActivity;
import com.galrerex.miido.R;
import com.util.JsonUtils;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：设备管理:WiFi列表界面
 */

public class WIFIActivity extends BaseActivity3 {

    private MiidoListView listView;//wifi列表
    private RelativeLayout addWifiLayout;//添加wifi按钮

    /**
     * Backing list shared with the adapter, in display order: header rows (type 1 for set-up
     * networks, type 2 for other networks), network rows (type 0) and the type 3 placeholder row.
     */
    private List<WifiListModel.DatainfoBean> wifiItems;
    private WifiListAdapter adapter;
    /**
     * Placeholder row reused under the other-networks header when there is nothing to list; its
     * alert text switches between the empty-list message and the error message.
     */
    private DatainfoBean addItem;
    /**
     * Both header beans are reused across rebuilds, so the loading flag set in refreshList stays
     * on them until a reply or error handler resets it to 0.
     */
    private DatainfoBean setupHeaderItem, otherHeaderItem;
    private Dialog statusDialog, passwordNullDialog;

    private ServerApi presenter = ((ServerApi) ServiceFactory.getService(ServiceType.MIIDO));

    private String miidoId;//米兜ID
    private int type;//标识：为1时返回操作打开设备信息界面

    /**
     * A reply that arrives after onPause still posts a delayed message; this flag makes that
     * message do nothing, which stops polling until onResume.
     */
    private boolean isResumed = false;//标识:当前是否显示此界面

    /**
     * Measured from the arrival of each list reply, so each request waits 5000 ms after the
     * previous answer rather than running on a fixed clock.
     */
    private long refreshIntervalMs = 5000;//刷新列表时间间隔

    /**
     * Message 0 is the only message used; it triggers the next list refresh.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (isResumed) {
                        refreshList();
                    }
                    break;
            }
        }
    };

    /**
     * Adds no type extra, so initData reads type as 0 and back simply finishes.
     */
    public static void start(Activity activity, String miidoId) {
        Intent intent = new Intent();
        intent.setClass(activity, WIFIActivity.class);
        intent.putExtra("miidoId", miidoId);
        activity.startActivity(intent);
    }

    /**
     * 带类型打开，等待返回结果
     *
     * @param activity
     * @param miidoId
     * @param type
     */
    public static void startForResult(Activity activity, String miidoId, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, WIFIActivity.class);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("type", type);
        // Request code 1 lets the caller's onActivityResult see the result; type 1 switches on the
        // setup-flow behaviour in initData, onKeyDown and onClick.
        activity.startActivityForResult(intent, 1);
    }


    /**
     * Request code 1 means a result code 100 from the device info screen is caught by
     * onActivityResult below.
     */
    private void openDeviceInfo() {
        Intent intent = new Intent(WIFIActivity.this, DeviceInfoActivity.class);
        intent.putExtra("device_id", miidoId);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes result 100 back to whoever opened this screen and closes it, so screens opened
        // for result can unwind together.
        if (requestCode == 1 && resultCode == 100) {
            setResult(100);
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ok;
        switch (keyCode) {
            // In setup mode (type 1), back moves on to the device info screen instead of closing;
            // in both cases the key is consumed by returning true.
            case KeyEvent.KEYCODE_BACK:
                if (type == 1) {
                    openDeviceInfo();
                } else {
                    finish();
                }
                ok = true;
                break;
            default:
                ok = super.onKeyDown(keyCode, event);
                break;
        }
        return ok;
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wifi_activity;
    }

    @Override
    protected void onInit(final Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initViews();
        initData();
    }


    private void initViews() {
        initTitleBar();
        listView = (MiidoListView) findViewById(R.id.wifiList);
        addWifiLayout = (RelativeLayout) findViewById(R.id.llAddWifi);
        // The activity itself is the listener; taps on the add row reach the llAddWifi case in
        // onClick.
        addWifiLayout.setOnClickListener(this);
    }

    /**
     * 初始化设置tabbar
     */
    private void initTitleBar() {
        titleText.setText(R.string.wifi_title_setting);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.wifi_about);
    }


    private void initData() {
        // Defaults to 0 (normal mode) when the extra is absent, as with start.
        type = getIntent().getIntExtra("type", 0);
        miidoId = getIntent().getStringExtra("miidoId");

        // Setup mode hides the back arrow and the help icon and shows a text action on the right;
        // onClick then sends both title actions to device info.
        if (type == 1) {
            titleLeftImage.setVisibility(View.GONE);
            titleRightText.setText("跳过");
            titleRightText.setVisibility(View.VISIBLE);
            titleRightIcon.setVisibility(View.GONE);
            titleRightText.setText(R.string.next_step);
            titleRightText.setVisibility(View.VISIBLE);
        }

        wifiItems = new ArrayList<>();
        addItem = new DatainfoBean();
        addItem.setType(3);
        setupHeaderItem = new DatainfoBean();
        setupHeaderItem.setType(1);
        otherHeaderItem = new DatainfoBean();
        otherHeaderItem.setType(2);
        wifiItems.clear();
        // Until the first reply, only the other-networks header is listed.
        wifiItems.add(otherHeaderItem);

        adapter = new WifiListAdapter(getCallback(), wifiItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status 0 rows are networks not yet set up on the device. Only those with canUse
                // 1 respond to a tap, and an open one (encrypt 0) asks for confirmation instead of
                // a password. A row with any other status opens the edit screen.
                if (wifiItems.get(position).getStatus() == 0) {
                    DatainfoBean datainfoBean = wifiItems.get(position);
                    if (datainfoBean.getCanUse() == 1) {//可用的wifi
                        if (datainfoBean.getEncrypt() == 0) {//无密码，弹出提示
                            showPasswordNullDialog(datainfoBean.getName(), datainfoBean.getWMac());
                        } else {
                            // Mode 0 tells the password screen to register the network; when the
                            // user returns, onResume refreshes the list.
                            WIFIPasswordActivity.start(getCallback(), 0, miidoId, datainfoBean.getName(), datainfoBean.getPassWord(), datainfoBean.getWMac(), datainfoBean.getId());
                        }
                    }
                } else {
                    DatainfoBean datainfoBean = wifiItems.get(position);
                    // The row's status becomes the edit screen's type, which picks the status icon
                    // and text shown there (1, 2 or 3).
                    WIFIEditActivity.start(getCallback(), miidoId, datainfoBean.getName(), datainfoBean.getPassWord(), datainfoBean.getWMac(), datainfoBean.getId(), datainfoBean.getStatus());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                if (type == 1) {
                    openDeviceInfo();
                } else {
                    finish();
                }
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                if (type == 1) {
                    openDeviceInfo();
                } else {
                    WIFIQAActivity.start(getCallback());//打开WiFi问答
                }
                break;
            case R.id.llAddWifi://添加wifi按钮
                // Opens the manual add screen with empty strings for every argument except the
                // device id.
                AddWiFiActivity.start(getCallback(), "", "", "", miidoId, "");
                break;
        }
    }

    @Override
    public void onExecute(int what, String result) {
        // Once isPageClosed is true, replies update nothing.
        if (!isPageClosed()) {
            hideLoading();
            if (10 == what) {//获取wifi列表
                WifiListModel bean = JsonUtils.fromJson(result, WifiListModel.class, new WifiListModel());

                // The loading flags are cleared before the rebuild so whichever headers are shown
                // next are drawn as finished.
                setupHeaderItem.setLoading(0);
                otherHeaderItem.setLoading(0);
                wifiItems.clear();

                // Rows are split by status: status 0 goes under the other-networks header, any
                // other status under the setup header, and each row is forced to type 0 so it is
                // drawn as a network. Example: statuses [1, 0, 0] give setup header, one row,
                // other header, two rows, five rows in all. The setup header appears only when a
                // set-up network exists; the other header always appears.
                if (bean.getCode() == 0 && bean.getDatainfo() != null) {
                    List<DatainfoBean> setupWifis = new ArrayList<>();
                    List<DatainfoBean> availableWifis = new ArrayList<>();
                    for (DatainfoBean datainfoBean : bean.getDatainfo()) {
                        datainfoBean.setType(0);
                        if (datainfoBean.getStatus() == 0) {
                            availableWifis.add(datainfoBean);
                        } else {
                            setupWifis.add(datainfoBean);
                        }
                    }

                    if (setupWifis.size() > 0) {
                        wifiItems.add(setupHeaderItem);
                        wifiItems.addAll(setupWifis);
                    }

                    wifiItems.add(otherHeaderItem);
                    if (availableWifis.size() > 0) {
                        wifiItems.addAll(availableWifis);
                    } else {
                        addItem.setAlertName(getString(R.string.wifi_get_list_null));
                        wifiItems.add(addItem);
                    }
                } else {
                    wifiItems.add(otherHeaderItem);
                    addItem.setAlertName(getString(R.string.wifi_get_list_error));
                    wifiItems.add(addItem);
                }

                adapter.notifyDataSetChanged();
                // Removing first keeps at most one refresh pending, so overlapping replies do not
                // stack extra polls.
                refreshHandler.removeMessages(0);
                refreshHandler.sendEmptyMessageDelayed(0, refreshIntervalMs);
            } else if (9 == what) {//添加wifi网络
                BaseModel base = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
                // On success the pending poll is cancelled and the list is refreshed at once, so
                // the new network appears without the 5000 ms wait.
                if (base.code == 0) {
                    ToastUtils.show(R.string.operation_success);
                    refreshHandler.removeMessages(0);
                    refreshList();
                } else {
                    // The server's message is preferred; the generic add-failure text is used only
                    // when that message is empty or null.
                    if (TextUtils.isEmpty(base.getMessage())) {
                        ToastUtils.show(R.string.wifi_add_fail);
                    } else {
                        ToastUtils.show(base.getMessage());
                    }
                }
            }
        }
    }


    /**
     * A failed list request shows the error placeholder and still schedules the next poll, so the
     * list recovers once the server answers; for other request ids only the loading indicator is
     * hidden.
     */
    @Override
    public void onError(int what, VolleyError arg0) {
        super.onError(what, arg0);
        if (!isPageClosed()) {
            hideLoading();
            if (10 == what) {//获取wifi列表
                setupHeaderItem.setLoading(0);
                otherHeaderItem.setLoading(0);
                wifiItems.clear();
                wifiItems.add(otherHeaderItem);
                addItem.setAlertName(getString(R.string.wifi_get_list_error));
                wifiItems.add(addItem);

                adapter.notifyDataSetChanged();
                refreshHandler.removeMessages(0);
                refreshHandler.sendEmptyMessageDelayed(0, refreshIntervalMs);
            }
        }
    }

    /**
     * Handles a failed connection the same way as onError.
     */
    @Override
    public void onNetworkError(int what) {
        super.onNetworkError(what);
        if (!isPageClosed()) {
            hideLoading();
            if (10 == what) {//获取wifi列表
                setupHeaderItem.setLoading(0);
                otherHeaderItem.setLoading(0);
                wifiItems.clear();
                wifiItems.add(otherHeaderItem);
                addItem.setAlertName(getString(R.string.wifi_get_list_error));
                wifiItems.add(addItem);

                adapter.notifyDataSetChanged();
                refreshHandler.removeMessages(0);
                refreshHandler.sendEmptyMessageDelayed(0, refreshIntervalMs);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Pending messages are cleared before the immediate refresh so a queued poll does not send
        // a second request soon after.
        refreshHandler.removeMessages(0);
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Stops the scheduled poll. A request already in flight can still answer and reschedule,
        // and isResumed then turns that message into a no-op.
        refreshHandler.removeMessages(0);
    }

    /**
     * 刷新wifi网络列表
     */
    private void refreshList() {
        // Marks both headers as loading and redraws before sending the request; the reply and
        // error handlers reset the flag to 0.
        setupHeaderItem.setLoading(1);
        otherHeaderItem.setLoading(1);
        adapter.notifyDataSetChanged();
        // The answer arrives through onExecute, onError or onNetworkError with request id 10.
        presenter.getWifiInfo(this, miidoId);
    }

    /**
     * 显示WiFi状态说明框
     */
    public void showStatusDialog(int status, String ssid) {
        statusDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.wifi_set_status_dialog, null);
        TextView ssidView = (TextView) dialogView.findViewById(R.id.tvSSID);
        ssidView.setText(ssid);
        ImageView ivStatus = (ImageView) dialogView.findViewById(R.id.ivStatus);
        TextView tvStatus = (TextView) dialogView.findViewById(R.id.tvStatus);
        switch (status) {
            case 1:
                ivStatus.setImageResource(R.drawable.wifi_setup_big);
                tvStatus.setText(getString(R.string.wifi_setup));
                break;
            case 2:
                ivStatus.setImageResource(R.drawable.wifi_unavailable_big);
                tvStatus.setText(getString(R.string.wifi_unavailable));
                break;
            case 3:
                ivStatus.setImageResource(R.drawable.wifi_available_big);
                tvStatus.setText(getString(R.string.wifi_available));
                break;
        }
        Button dialogNext = (Button) dialogView.findViewById(R.id.dialogNext);
        dialogNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusDialog != null) {
                    statusDialog.dismiss();
                }
            }
        });

        statusDialog.setCanceledOnTouchOutside(false);
        statusDialog.show();
        // The dialog is shown before addContentView so its window content exists when the custom
        // view is attached.
        statusDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        statusDialog.show();
    }

    /**
     * 显示无密码提示框
     *
     * @param wifiName
     * @param mac
     */
    private void showPasswordNullDialog(final String wifiName, final String mac) {
        passwordNullDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.wifi_password_null_dialog, null);
        TextView ssidView = (TextView) dialogView.findViewById(R.id.tvSSID);
        ssidView.setText(wifiName);
        Button dialogExit = (Button) dialogView.findViewById(R.id.dialogExit);
        dialogExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordNullDialog != null) {
                    passwordNullDialog.dismiss();
                }
            }
        });
        Button dialogNext = (Button) dialogView.findViewById(R.id.dialogNext);
        dialogNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator stays up until onExecute or an error callback hides it.
                showLoading();
                presenter.registerWifi((ResponseCallback) getCallback(), wifiName, "", miidoId, mac);
                if (passwordNullDialog != null) {
                    passwordNullDialog.dismiss();
                }
            }
        });

        passwordNullDialog.setCanceledOnTouchOutside(false);
        passwordNullDialog.show();
        passwordNullDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        passwordNullDialog.show();
    }

}
