/*
 * Shows the content about a seed as a list under a header block. loadData asks the plant service
 * for the plant info of the seedId extra. The reply under request id 221 replaces contentList and
 * notifies SeedContentAdapter, which is built with the screen width in pixels. Replies with other
 * ids are ignored, and errors only clear the loading and refresh states. The adapter's release is
 * called in onDestroy after the base teardown.
 */
package com.galrerex.miido.seed.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.SeedContentAdapter;
import com.galrerex.miido.seed.model.SeedContentListModel;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.JsonUtils;

import java.util.ArrayList;

/***
 * 文件名: SeedDetailContentActivity
 * 功能描述: 豆苗 详情页 豆子内容页面
 *
 */
public class SeedDetailContentActivity extends BaseActivity3 {

    //种植服务请求业务
    private PlantRequest seedService = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);

    //加载下拉刷新
    private PullToRefreshListView refreshListView;
    //内部列表控件
    private ListView listView;
    //豆子内容数据适配器
    private SeedContentAdapter adapter;

    //豆苗id
    private long seedId;

    //豆子内容列表数据
    private ArrayList<SeedContentModel> contentList = new ArrayList<>();

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_detail_content;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);

        super.onInit(savedInstanceState);

        initViews();

        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        initTitleBar();

        initListView();
    }

    /**
     * 设置标题
     */
    private void initTitleBar() {
        titleText.setText("豆苗介绍");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    /**
     * 加载列表控件
     */
    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        // The header block leaves its layout parent and gets list layout params, so the ListView
        // can host it as a scrolling header.
        ViewGroup everyView = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup topView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        everyView.removeView(topView);
        topView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(topView);

        // Refresh mode is disabled below, so this reload runs only if the mode is switched on.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        // Row taps are deliberately ignored on this screen.
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // The display width is measured once, at list setup, and passed to the adapter in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        adapter = new SeedContentAdapter(this, contentList, dm.widthPixels);
        refreshListView.setAdapter(adapter);
    }

    /*
     * 初始化业务数据
     */
    private void initData() {
        // A missing seedId extra gives 0, which is sent unchanged.
        seedId = getIntent().getLongExtra("seedId", 0);

        loadData();
    }

    /**
     * 种子内容
     */
    private void loadData() {
        showLoading();
        // The reply comes back through onExecute under id 221.
        seedService.fetchPlantInfo(this, seedId);
    }

    @Override
    public void onExecute(int requestId, String result) {
        if (!isPageClosed()) {
            hideLoading();
            switch (requestId) {
                //种子内容
                case 221:
                    // Refresh is ended here only for the 221 reply; replies with other ids leave
                    // it unchanged.
                    refreshListView.onRefreshComplete();
                    SeedContentListModel bean = JsonUtils.fromJson(result, SeedContentListModel.class, new SeedContentListModel());
                    // A non-zero code or null datainfo keeps the previous content and shows the
                    // server message, or the generic failure text when that message is empty.
                    if(bean.getCode() == 0 && bean.getDatainfo() != null) {
                        contentList.clear();
                        contentList.addAll(bean.getDatainfo());
                        adapter.notifyDataSetChanged();
                    } else if(TextUtils.isEmpty(bean.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(bean.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // After the base error handling, the loading and refresh states are cleared unless the
        // page is already closed.
        super.onError(requestId, error);
        if (!isPageClosed()) {
            hideLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        super.onNetworkError(requestId);
        if (!isPageClosed()) {
            hideLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is created in onInit, so it has been set for any screen that finished
        // setting up.
        adapter.release();
    }
}
