/*
 * Entry screen for binding. It offers scanning a device code through BarcodeActivity or opening a
 * student page in a web view, and it lists bind applications fetched from the server. The field
 * type records where the screen was opened from. With type 0 it also fetches the friend/device
 * list and leaves for home as soon as that list is non-empty. Server replies come back through
 * onExecute, keyed by request type: 2 is the friend list, 291 the application records, and 292 a
 * resend result. Bus events and a delayed check in onResume open the notification screen when
 * notices are pending.
 */
package com.garrelor.useraction.view.binding;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.manage.AppNavigator;
import com.manage.NoticeCache;
import com.manage.UserSession;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.service.NotificationActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.adapter.BindApplyAdapter;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.BindApplyModel;
import com.util.JsonUtils;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.hjq.toast.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 绑定设备
 *
 */
public class BindingDevices extends BaseActivity3 implements BindApplyAdapter.ResendListener {

    /**
     * Static flag, true from onInit until onDestroy, so other classes can see whether this screen
     * is alive.
     */
    public static boolean isActive = false;
    private Button scanDeviceButton;
    private Button scanStudentButton;
    /**
     * The old service supplies the friend list; the new one supplies application records and
     * resend requests.
     */
    private com.garrelor.home.request.HomeApi oldHomeService = (com.garrelor.home.request.HomeApi) ServiceFactory.getService(ServiceType.HOME_OLD);
    private HomeApi newHomeService = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);
    private TextView subTitleView;
    private View emptyView;
    private TextView hintView;
    private ImageView logoImage;
    private ListView listView;
    private BindApplyAdapter adapter;
    /**
     * The same list instance is shared with the adapter. It is cleared and refilled in place, so
     * notifyDataSetChanged shows the new rows.
     */
    private ArrayList<BindApplyModel.DatainfoBean> applyList = new ArrayList<>();

    /**
     * 0表示从登录页面跳转过来的，点击返回或者绑定成功进入home页面；1表示从home页面跳转过来含有返回功能
     */
    private int type = 0;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bindingdevices_activity;
    }

    /**
     * Called when an existing instance is brought back. It re-reads the entry mode and logout flag
     * but does not reload data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        type = intent.getIntExtra("type", 0);
        if (intent.getIntExtra("logout_flag", 0) == 1) {
            AppNavigator.launchApp(this);
            finish();
        }
        if (type == 0) {
            titleRightLayout.setVisibility(View.VISIBLE);
        } else {
            titleRightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInit(Bundle bundle) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(bundle);
        isActive = true;

        // With the logout flag set, the screen relaunches the app and finishes without registering
        // on the bus, building views or loading data.
        if (getIntent().getIntExtra("logout_flag", 0) == 1) {
            AppNavigator.launchApp(this);
            finish();
        } else {
            // The check prevents a second registration; onDestroy unregisters.
            if (!EventBus.getDefault().isRegistered(getCallback())) {
                EventBus.getDefault().register(getCallback());
            }
            type = getIntent().getIntExtra("type", 0);
            initViews();
            loadData();
        }
    }

    private void initViews() {
        initTitle();
        //扫描设备二维码
        scanDeviceButton = (Button) findViewById(R.id.ScanningDevices);
        scanDeviceButton.setOnClickListener(getCallback());
        //扫描学生二维码
        scanStudentButton = (Button) findViewById(R.id.ScanningStudent);
        scanStudentButton.setOnClickListener(getCallback());

        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        hintView = (TextView) findViewById(R.id.tv_hint);
        logoImage = (ImageView) findViewById(R.id.iv_miido);
        emptyView = findViewById(R.id.view);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new BindApplyAdapter(BindingDevices.this, applyList, this);
        listView.setAdapter(adapter);
    }

    private void initTitle() {
        titleText.setText(R.string.binding_device_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.binding_logout);
        if (type == 0) {
            titleRightLayout.setVisibility(View.VISIBLE);
        } else {
            titleRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the login entry (type 0) asks for the friend list, whose reply has type 2. Records are
     * always requested, with reply type 291.
     */
    private void loadData() {
        if (type == 0) {
            showLoading();
            oldHomeService.requestFriendList(BindingDevices.this);//获取device list
        }
        newHomeService.getSchoolRecord(BindingDevices.this, 291);//扫码记录
        showLoading();
    }

    @Override
    public void onExecute(int type, String json) {
        if (!isPageClosed()) {
            hideLoading();
            // Inside this method the parameter type is the request type, while this.type is the
            // entry mode. The friend list is stored in the session only when the code is 0 and the
            // list is non-empty. Only the login entry then goes home.
            if (2 == type) {
                MiidoFriendListEntity miidoFriendlistEntity = JsonUtils.fromJson(json, MiidoFriendListEntity.class, new MiidoFriendListEntity());
                if (miidoFriendlistEntity.getCode() == 0 && miidoFriendlistEntity.getDatainfo() != null
                        && miidoFriendlistEntity.getDatainfo().size() > 0) {
                    UserSession.setDeviceList(miidoFriendlistEntity.getDatainfo());
                    if (this.type == 0) {
                        AppNavigator.launchApp(getCallback());
                        finish();
                    }
                }
            } else if (291 == type) {
                BindApplyModel model = JsonUtils.fromJson(json, BindApplyModel.class, new BindApplyModel());
                // An empty record list leaves the earlier rows and layout unchanged. A non-zero
                // code or null data shows a network error toast.
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    if (model.getDatainfo().size() > 0) {
                        applyList.clear();
                        applyList.addAll(model.getDatainfo());
                        adapter.notifyDataSetChanged();
                        showApplyList();
                    }
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
            } else if (292 == type) {
                BaseModel baseModel = JsonUtils.fromJson(json, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    ToastUtils.show(R.string.operation_success);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    //显示绑定记录
    private void showApplyList() {
        logoImage.setVisibility(View.GONE);
        subTitleView.setText(R.string.binding_apply_todo_sub_title);
        hintView.setText(R.string.binding_apply_todo_hint);
        titleText.setText(R.string.binding_apply_todo);
        listView.setVisibility(View.VISIBLE);

        // Sizes the list to fit every row. Each row is measured with unspecified constraints, and
        // the heights plus the dividers between rows are summed. For example, 3 rows of 120 px
        // with a 2 px divider give 360 + 2 × 2 = 364 px.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onNetworkError(int type) {
        ToastUtils.show(R.string.net_error);
    }

    @Override
    public void onError(int type, VolleyError error) {
        ToastUtils.show(R.string.net_error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:// 返回
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Logout clears the session before relaunching the app.
                UserSession.onLogout();
                AppNavigator.launchApp(this);
                finish();
                break;
            case R.id.ScanningDevices:
                // Request code 0 is matched in onActivityResult, where result 100 means binding
                // finished.
                startActivityForResult(new Intent(BindingDevices.this, BarcodeActivity.class), 0);
                break;
            case R.id.ScanningStudent:
                String url = ApiUrls2.wechatAppIndexUrl;
                // Request code 1; a RESULT_OK return triggers a reload.
                MiidoWebViewActivity.openForResultWithOptions(this, 1, this.getResources().getString(R.string.binding_device_title),
                        true, url, false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back always finishes, whatever the entry mode.
            case KeyEvent.KEYCODE_BACK:
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Event 49 opens notifications only when the cached notice count is positive. Event 903 closes
     * this screen and relaunches the app.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 49:
                int count = NoticeCache.getNoticeCount();
                if (count > 0) {
                    startActivity(new Intent(this, NotificationActivity.class));
                }
                break;
            case 903:
                finish();
                AppNavigator.launchApp(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a 1500 ms delay posted on the scan button, opens the notification screen if the
        // cached notice count is positive.
        scanDeviceButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = NoticeCache.getNoticeCount();
                if (count > 0) {
                    startActivity(new Intent(BindingDevices.this, NotificationActivity.class));
                }
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // Only the login entry goes home after a finished binding; when opened with type 1 the
            // screen stays.
            if (resultCode == 100 && type == 0) {
                finish();
                AppNavigator.goHome(this);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Requests the friend list whatever the entry mode, then reloads the same data as
            // onInit.
            oldHomeService.requestFriendList(this);//获取device list
            loadData();
        }
    }

    @Override
    public void onResend(int position) {
        showLoading();
        newHomeService.getSchoolDetail(BindingDevices.this, 292, applyList.get(position).getId());
    }
}
