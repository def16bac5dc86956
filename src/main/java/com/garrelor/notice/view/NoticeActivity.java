/*
 * Shows a device's school notices and homework as two tabs that share one pull-to-refresh list,
 * swapping the adapter on each tab change. Each tab keeps its own rows, last loaded page,
 * more-pages flag and requested page, while loading and requestedPage are shared between the tabs.
 * loadPage records the page and sends the request for the tab on screen, and onExecute merges the
 * reply into that request's tab through addPage. Pulling down reloads page 1, and reaching the
 * last row fetches the next page. Events from the detail page mark matching rows read, so the
 * lists update without reloading.
 */
package com.garrelor.notice.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.MiidoEventBus;
import com.garrelor.notice.adapter.HomeWorkAdapter;
import com.garrelor.notice.adapter.NoticeAdapter;
import com.garrelor.notice.model.HomeWorkModel;
import com.garrelor.notice.model.NoticeModel;
import com.garrelor.notice.request.NoticeApi;
import com.galrerex.miido.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.net.api.callback.LatestRequest;
import com.net.api.factory.ServiceFactory;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校通知：通知公告和家庭作业两个列表（extra device_id），点一条进入详情 NoticeDetailActivity
 */
public class NoticeActivity extends BaseActivity3 {

    private NoticeApi noticeApi = (NoticeApi) ServiceFactory.getService(ServiceType.NOTICE);

    private String deviceId;
    private int viewType;//0--通知 1--作业

    private TextView noticeTab;
    private TextView workTab;
    private View emptyView;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * Both lists live for the whole activity, so switching back to a tab shows its cached rows
     * without a new request.
     */
    private List<NoticeModel.Content> notices = new ArrayList<>();
    private List<HomeWorkModel.Content> works = new ArrayList<>();
    private NoticeAdapter noticeAdapter;
    private HomeWorkAdapter workAdapter;

    /**
     * The last page merged into each list; the next scroll asks for this value plus 1.
     */
    private int noticePage = 1;
    private int workPage = 1;
    /**
     * Turned off when a reply brings no rows, which stops further paging until a later reply
     * brings rows again.
     */
    private boolean noticeHasMore = true;
    private boolean workHasMore = true;
    /**
     * One flag for both tabs: while any request is out, scrolling does not start another, and the
     * empty view stays hidden.
     */
    private boolean loading;
    // 正在请求的页码：刷新时为 1，加载更多时为当前页 + 1
    private int requestedPage = 1;
    /**
     * Per-tab copies of the requested page, so a reply still knows its page after the other tab
     * has started its own load.
     */
    private int noticeRequestedPage = 1;
    private int workRequestedPage = 1;
    // 每个标签页刷新或重新加载后，它旧的分页请求的返回不再处理
    private LatestRequest noticePages = new LatestRequest(this);
    private LatestRequest workPages = new LatestRequest(this);

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Guarded so that a second onInit on the same instance does not register twice; onDestroy
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleText.setText(R.string.home_school_notice_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.home_school_hint_set);

        deviceId = getIntent().getStringExtra("device_id");

        noticeTab = (TextView) findViewById(R.id.tv_tab_notice);
        workTab = (TextView) findViewById(R.id.tv_tab_homework);
        noticeTab.setOnClickListener(this);
        workTab.setOnClickListener(this);
        emptyView = findViewById(R.id.view_empty);

        noticeAdapter = new NoticeAdapter(this, notices);
        workAdapter = new HomeWorkAdapter(this, works);

        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always restarts the current tab at page 1, which addPage treats as a
                // replacement.
                loadPage(1);
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // For example, with noticePage 2 and more notices available this asks for page 3;
                // nothing happens while a request is out.
                if (!loading && (viewType == 0 ? noticeHasMore : workHasMore)) {
                    loadPage((viewType == 0 ? noticePage : workPage) + 1);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有下拉刷新头，位置要减去头部数量
                int index = position - listView.getHeaderViewsCount();
                if (viewType == 0) {
                    if (index >= 0 && index < notices.size()) {
                        NoticeDetailActivity.start2(getCallback(), 0, notices.get(index).getId(), deviceId);
                    }
                } else {
                    if (index >= 0 && index < works.size()) {
                        NoticeDetailActivity.start2(getCallback(), 1, works.get(index).getId(), deviceId);
                    }
                }
            }
        });

        // Opens on the notice tab, which loads its first page because the list starts empty.
        switchTab(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only an empty tab triggers a load; a tab that has rows keeps them until the user pulls to
     * refresh.
     */
    private void switchTab(int type) {
        viewType = type;
        noticeTab.setSelected(type == 0);
        workTab.setSelected(type == 1);
        if (type == 0) {
            listView.setAdapter(noticeAdapter);
            if (notices.isEmpty()) {
                loadPage(1);
            }
        } else {
            listView.setAdapter(workAdapter);
            if (works.isEmpty()) {
                loadPage(1);
            }
        }
        updateEmptyView();
    }

    private void loadPage(int page) {
        // Also copied to the tab's own field below, and onExecute restores that copy before
        // merging.
        requestedPage = page;
        loading = true;
        showLoading();
        if (viewType == 0) {
            noticeRequestedPage = page;
            noticeApi.getNoticeList(noticePages.next(), deviceId, page);
        } else {
            workRequestedPage = page;
            noticeApi.getWorkList(workPages.next(), deviceId, page);
        }
    }

    private void updateEmptyView() {
        boolean empty = viewType == 0 ? notices.isEmpty() : works.isEmpty();
        // The empty view shows only when the current tab has no rows and no request is out, so it
        // does not flash during a first load.
        emptyView.setVisibility(empty && !loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                Intent intent = new Intent(this, NotificationSetActivity.class);
                intent.putExtra("device_id", deviceId);
                startActivity(intent);
                break;
            case R.id.tv_tab_notice:
                switchTab(0);
                break;
            case R.id.tv_tab_homework:
                switchTab(1);
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        // Cleared before parsing, so a failed or empty reply still lets the next scroll or pull
        // send a request.
        loading = false;
        refreshListView.onRefreshComplete();
        if (requestCode == ApiUrls2.noticeListCode) {
            NoticeModel model = JsonUtils.fromJson(result, NoticeModel.class, new NoticeModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                List<NoticeModel.Content> rows = model.getDatainfo().getRows();
                // Restores this tab's page into the shared field, since a load on the other tab
                // may have overwritten it while this reply was in flight.
                requestedPage = noticeRequestedPage;
                noticePage = addPage(notices, rows);
                // A missing or empty page means there are no more notices; a later page-1 reload
                // that brings rows turns paging back on.
                noticeHasMore = rows != null && !rows.isEmpty();
                // Only the notice reply carries unread totals, and both tab labels are updated
                // from it.
                if (model.getDatainfo().getTotal() != null) {
                    bindTotal(model.getDatainfo().getTotal());
                }
                noticeAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (requestCode == ApiUrls2.workListCode) {
            HomeWorkModel model = JsonUtils.fromJson(result, HomeWorkModel.class, new HomeWorkModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                List<HomeWorkModel.Content> rows = model.getDatainfo().getRows();
                requestedPage = workRequestedPage;
                workPage = addPage(works, rows);
                workHasMore = rows != null && !rows.isEmpty();
                workAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
        updateEmptyView();
    }

    /**
     * 第 1 页替换列表，后面的页追加；返回这次载入的页码
     */
    private <T> int addPage(List<T> list, List<T> rows) {
        // For example, a reply for page 3 appends to the rows already shown, while page 1 clears
        // them first, so a pull-to-refresh never duplicates rows.
        if (requestedPage == 1) {
            list.clear();
        }
        if (rows != null) {
            list.addAll(rows);
        }
        // Returns the page even when rows is null, so the tab's page still advances on an empty
        // reply.
        return requestedPage;
    }

    private void bindTotal(NoticeModel.Total total) {
        // Each label shows its own tab's unread count, formatted into the string resource.
        noticeTab.setText(getString(R.string.home_school_notice_tab, total.getMnoread()));
        workTab.setText(getString(R.string.home_school_homework_tab, total.getHnoread()));
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        // On failure the page counters stay as they were, so the next scroll retries the same next
        // page.
        loading = false;
        refreshListView.onRefreshComplete();
        updateEmptyView();
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        loading = false;
        refreshListView.onRefreshComplete();
        updateEmptyView();
    }

    /**
     * 详情页上报已读（10010）或已确认（10011）后，列表里对应的一条跟着变
     */
    public void onEventMainThread(MiidoEventBus event) {
        if (event.getStringMsgData() != 10010 && event.getStringMsgData() != 10011) {
            return;
        }
        // The event object is compared as text with each row's id, so the same id can match both a
        // notice and a homework item, and both are updated.
        String id = String.valueOf(event.getObject());
        for (NoticeModel.Content notice : notices) {
            if (id.equals(notice.getId())) {
                notice.setMark("1");
                // Both codes mark the row read; only 10011 also sets the notice state to 1.
                if (event.getStringMsgData() == 10011) {
                    notice.setState(1);
                }
            }
        }
        for (HomeWorkModel.Content work : works) {
            if (id.equals(work.getId())) {
                work.setMark(1);
            }
        }
        // Both adapters are refreshed because the matching row may be in either list.
        noticeAdapter.notifyDataSetChanged();
        workAdapter.notifyDataSetChanged();
    }
}
