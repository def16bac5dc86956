/*
 * Shows a pull-to-refresh list of home-school entries, one per bound device, and opens detail
 * screens from each entry. On init it registers with EventBus, builds the title bar and list,
 * joins the stored devices' friend user IDs into one comma-separated string and asks the presenter
 * to load data for them. The reply is handled in onExecute, which parses it and refills the list
 * that the adapter shares. Item clicks clear the matching hint in ParentHintManager before
 * starting the next screen. Notice and leave clicks set needRefresh so the next onResume fetches
 * again; otherwise onResume and several bus events only redraw.
 */
package com.garrelor.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.MiidoEventBus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.ParentHintManager;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.database.DeviceManager;
import com.garrelor.home.adapter.HomeSchoolAdapter;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.HomeSchoolModel;
import com.garrelor.home.presenter.HomeSchoolPresenter;
import com.garrelor.honor.view.HonorActivity;
import com.garrelor.leave.view.LeaveActivity;
import com.garrelor.notice.view.NoticeActivity;
import com.garrelor.question.view.QuestionIndexHomeActivity;
import com.garrelor.sport.view.SportIndexHomeActivity;
import com.galrerex.miido.R;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校互动
 */
public class HomeSchoolInteractionActivity extends BaseActivity3 implements HomeSchoolAdapter.OnItemActionListener {

    /**
     * Pulling is set to DISABLED in initListView, so while that mode holds the refresh listener is
     * not reached by a user pull.
     */
    private PullToRefreshListView pullListView;
    private List<DeviceEntity> devices;
    /**
     * Comma-joined friend user IDs, for example "11,12" for two devices; stays null when there are
     * no devices, which turns requestData into a no-op.
     */
    private String deviceIds;
    //列表
    private ListView listView;
    /**
     * The same list instance is handed to the adapter, so onExecute must clear and refill it in
     * place rather than assign a new list, or the adapter would keep showing the old rows.
     */
    private List<HomeSchoolModel.DatainfoBean> datainfo = new ArrayList<>();
    private HomeSchoolAdapter adapter;
    /**
     * The presenter is looked up by service type from ServiceFactory and cast.
     */
    private HomeSchoolPresenter presenter = (HomeSchoolPresenter) ServiceFactory.getService(ServiceType.HOMESCHOOL);
    private HomeSchoolModel model;
    /**
     * Set by the notice and leave clicks and consumed once in onResume.
     */
    private boolean needRefresh = false;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_shcool;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Checks first so that a repeated onInit does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(getCallback())) {
            EventBus.getDefault().register(getCallback());
        }
        initViews();
        // initViews must run first: initData sets the adapter on pullListView, which is only
        // assigned in initListView.
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared before requesting, so a later resume only redraws unless another click sets
            // it again.
            needRefresh = false;
            requestData();
        } else {
            refreshAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Called by EventBus on the main thread; codes 57, 234 and 235 only redraw the current rows,
     * 78 and 79 reload from the server, and any other code is ignored.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 57:
            case 234:
            case 235:
                refreshAdapter();
                break;
            case 78:
                requestData();
                break;
            case 79:
                requestData();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        initTitleBar();
        initListView();
    }


    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        titleText.setText(R.string.home_right_school);
        titleLeftImage.setImageResource(R.drawable.back);
        titleRightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        devices = DeviceManager.getInstance().queryDevices();
        StringBuffer buffer = new StringBuffer();
        // A comma is added only between items, so IDs 11, 12 and 13 give "11,12,13" with no
        // trailing comma.
        for (int i = 0; i < devices.size(); i++) {
            buffer.append(devices.get(i).getFriendUserID());
            if (i != devices.size() - 1) {
                buffer.append(",");
            }
        }
        // An empty buffer leaves deviceIds unchanged (null on first init), so no request is sent.
        if (buffer.length() > 0) {
            deviceIds = buffer.toString();
        }
        adapter = new HomeSchoolAdapter(datainfo, this, this);
        pullListView.setAdapter(adapter);
        requestData();
    }

    /**
     * 接口请求数据
     */
    public void requestData() {
        // With no device IDs neither the loading indicator nor a request is started.
        if (!TextUtils.isEmpty(deviceIds)) {
            showLoading();
            presenter.loadData(this, deviceIds);
        }
    }

    public void refreshAdapter() {
        // Skips redrawing once the page is closed, since this is also reached from bus events and
        // server replies.
        if (isPageClosed()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onExecute(int serviceType, String json) {
        // A reply that arrives after the page has closed is dropped before any view is touched.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        // Loading and the refresh indicator are ended for every reply, including other service
        // types and failures.
        pullListView.onRefreshComplete();
        if (serviceType == ApiUrls2.homePageCode) {
            //家校互动
            model = JsonUtils.fromJson(json, HomeSchoolModel.class, new HomeSchoolModel());
            if (model.getCode() == 0) {
                // A successful reply with an empty list leaves the previously shown rows in place.
                if (model.getDatainfo().size() > 0) {
                    datainfo.clear();
                    datainfo.addAll(model.getDatainfo());
                    refreshAdapter();
                }
            } else {
                // A non-zero code only shows a toast; the list keeps its current rows.
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the left title button is handled; it closes the screen.
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHonorClick(HomeSchoolModel.DatainfoBean currentElement, int position) {
        ParentHintManager.clearHonorHint(currentElement.getMiidoid());
        HonorActivity.start(HomeSchoolInteractionActivity.this, 13,
                1, currentElement.getMiidoid(), currentElement.getName());
    }

    @Override
    public void onNoticeClick(HomeSchoolModel.DatainfoBean currentElement, int position) {
        //通知公告--点击
        needRefresh = true;
        // Notice views may change what the list shows, so needRefresh (set just above) makes
        // onResume reload instead of only redrawing.
        ParentHintManager.clearNoticeHint(currentElement.getMiidoid());
        Intent mIntent = new Intent(HomeSchoolInteractionActivity.this,
                NoticeActivity.class);
        mIntent.putExtra("device_id", currentElement.getMiidoid());
        startActivity(mIntent);
    }

    @Override
    public void onLeaveClick(HomeSchoolModel.DatainfoBean currentElement, int position) {
        //请假消息--点击
        needRefresh = true;
        ParentHintManager.clearLeaveApplyHint(currentElement.getMiidoid());
        LeaveActivity.start(HomeSchoolInteractionActivity.this, currentElement.getName(), currentElement.getMiidoid());
    }

    @Override
    public void onSportClick(HomeSchoolModel.DatainfoBean currentElement, int position) {
        // The hint is read before the clear on the next line, so the sport screen learns whether a
        // new item was pending.
        boolean isNew = ParentHintManager.hasSportDealHint(currentElement.getMiidoid());
        ParentHintManager.clearSportDealHint(currentElement.getMiidoid());
        SportIndexHomeActivity.start(HomeSchoolInteractionActivity.this, currentElement.getMiidoid(), currentElement.getName(), isNew);
    }

    @Override
    public void onQuestionClick(HomeSchoolModel.DatainfoBean currentElement, int position) {
        // Same order as the sport click: read whether a hint is pending, then clear it, then pass
        // the read value on.
        boolean isNew = ParentHintManager.hasQuestionDealHint(currentElement.getMiidoid());
        ParentHintManager.clearQuestionDealHint(currentElement.getMiidoid());
        QuestionIndexHomeActivity.start(HomeSchoolInteractionActivity.this, currentElement.getMiidoid(), currentElement.getName(), isNew);
    }
}
