/*
 * Lists a seed's notices in pages of 20, with pull-to-refresh and loading on scroll, and shows a
 * first notice dated today in its own section above the history list. refresh and loadNextPage set
 * pageIndex and call requestPage, which sets isLoading and asks the seed service. For task 235,
 * the reply reaches onExecute, onError or onNetworkError, and each calls startPendingRefresh
 * first, so a refresh asked for during a load restarts from page 1 and the stale reply is dropped.
 * Successful pages fill the notices list shared with the adapter and update loadedCount and
 * totalCount, which hasMore compares. onLoadFinished then refreshes the adapter and swaps the
 * load-more and empty footers.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.SeedNoticeAdapter;
import com.galrerex.miido.seed.model.SeedDetailNoticeModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.DateUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SeedDetailNoticeListActivity extends BaseActivity3 {

    private PullToRefreshListView refreshListView;
    private ListView innerListView;
    private SeedNoticeAdapter noticeAdapter;

    private LinearLayout todayNoticeLayout;
    private ImageView todayNoticeImage;
    private TextView todayNoticeTitle;
    private LinearLayout historyNoticeLayout;

    private PlantRequest seedService = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);

    /**
     * pageIndex is 1-based; after a failed later page it is stepped back, so the next scroll asks
     * for that same page again.
     */
    private int pageIndex = 1;
    /**
     * loadedCount and totalCount both leave out today's notice, so hasMore compares like with
     * like.
     */
    private int loadedCount = 0;
    private int totalCount = 0;

    // True while a page request is in flight. A refresh asked for meanwhile waits for it.
    private boolean isLoading = false;
    /**
     * Cleared by startPendingRefresh, which sends the queued page-1 request in place of handling
     * the stale reply.
     */
    private boolean refreshPending = false;

    private long seedId;

    private List<SeedDetailNoticeModel.DatainfoBean.ItemsBean> notices = new ArrayList<>();
    /**
     * Null when the first item of page 1 is not dated today; it is held apart from notices and
     * never counted in it.
     */
    private SeedDetailNoticeModel.DatainfoBean.ItemsBean todayNotice;

    private View loadMoreFooter;
    /**
     * These flags record whether each footer is attached, so updateFooter never adds the same view
     * twice or removes one that is absent.
     */
    private boolean hasLoadMoreFooter = false;
    private View emptyFooter;
    private boolean hasEmptyFooter = false;

    /**
     * Started for a result, so the OK forwarded from onActivityResult reaches the caller under
     * requestCode.
     */
    public static void start(Activity activity, int requestCode, long seedId) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedDetailNoticeListActivity.class);
        intent.putExtra("seedId", seedId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_detail_notice_list_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);

        initViews();

        initData();
    }

    private void initViews() {
        initTitleBar();
        initListView();

        todayNoticeLayout = (LinearLayout) findViewById(R.id.llToadyNotice);
        todayNoticeLayout.setOnClickListener(this);
        todayNoticeImage = (ImageView) findViewById(R.id.ivToadyNoticeImage);
        todayNoticeTitle = (TextView) findViewById(R.id.tvToadyNoticeName);
        historyNoticeLayout = (LinearLayout) findViewById(R.id.llHistoryNotice);
    }

    private void initTitleBar() {
        titleText.setText("豆苗公告");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        innerListView = refreshListView.getRefreshableView();

        loadMoreFooter = LayoutInflater.from(getCallback()).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(getCallback()).inflate(R.layout.seed_detail_notice_list_null_footer, null);

        ViewGroup vgAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup vgHead = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        vgAll.removeView(vgHead);
        vgHead.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The head block becomes a list header so it scrolls with the notices; it needs list
        // layout params because the list lays it out as one of its rows.
        innerListView.addHeaderView(vgHead);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true);
            }
        });
        // Reaching the last item loads the next page only while hasMore holds; loadNextPage also
        // refuses while a load is running.
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore()) {
                    loadNextPage();
                }
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // List positions count header rows, so subtracting the header count gives the
                    // index into notices; a tap on the header gives a negative index, which
                    // openNotice ignores.
                    openNotice(position - innerListView.getHeaderViewsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only pulling from the top is enabled; further pages come from the last-item listener
        // instead.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        noticeAdapter = new SeedNoticeAdapter(getCallback(), notices);
        refreshListView.setAdapter(noticeAdapter);
    }

    private void initData() {
        seedId = getIntent().getLongExtra("seedId", 0);
        refresh(true);
    }

    private void openNotice(int position) {
        if (position >= 0) {
            // Request code 4 matches the check in onActivityResult; the today-notice click in
            // onClick uses it too.
            SeedNoticeDetailActivity.start(getCallback(), 4, 1, seedId, notices.get(position).getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a notice detail opened from here returns OK, the OK is forwarded to this activity's
        // caller and the list closes.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onExecute(int taskId, String result) {
        if (!isPageClosed()) {
            // For task 235, startPendingRefresh always clears isLoading; if a refresh was queued
            // it has already sent page 1, so this reply is dropped and the loading indicator stays
            // up.
            if (taskId == 235 && startPendingRefresh()) {
                return;
            }
            hideLoading();
            refreshListView.onRefreshComplete();

            if (taskId == 235) {
                SeedDetailNoticeModel model = JsonUtils.fromJson(result, SeedDetailNoticeModel.class, new SeedDetailNoticeModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (pageIndex == 1) {
                        notices.clear();
                        // A first item dated today is shown separately as today's notice
                        if (model.getDatainfo().getItems().size() > 0) {
                            // The first item counts as today's when its targetTime string equals
                            // today's date as DateUtils.formatDate renders it, so both must use
                            // the same format.
                            if (model.getDatainfo().getItems().get(0).getTargetTime().equals(DateUtils.formatDate(System.currentTimeMillis()))) {
                                todayNotice = model.getDatainfo().getItems().get(0);
                                // It is removed from the reply before the append below, so today's
                                // notice appears only in its own section.
                                model.getDatainfo().getItems().remove(0);
                            } else {
                                todayNotice = null;
                            }
                        } else {
                            todayNotice = null;
                        }
                    }
                    notices.addAll(model.getDatainfo().getItems());
                    // Example: a server total of 45 with today's notice present gives totalCount
                    // 44, and page 1 then adds 19 items, so loadedCount is 19 and hasMore stays
                    // true; todayNotice keeps its page-1 value on later pages, so the subtraction
                    // stays consistent.
                    totalCount = model.getDatainfo().getTotalCount() - (todayNotice == null ? 0 : 1);
                    loadedCount = notices.size();
                    if (pageIndex == 1) {
                        // Today's section and the history visibility are rebound only after page
                        // 1, the only page that can change them.
                        bindTodayNotice();
                    }
                } else {
                    // A failed later page rolls pageIndex back so that page is requested again
                    // next time; page 1 stays at 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
                // Runs after success and failure alike, so the adapter and footers match the
                // current list.
                onLoadFinished();
            }
        }
    }

    @Override
    public void onError(int taskId, VolleyError error) {
        super.onError(taskId, error);
        if (!isPageClosed()) {
            // Errors follow onExecute: a queued refresh takes over, otherwise a later page is
            // rolled back, and the list keeps its current content.
            if (taskId == 235) {
                if (startPendingRefresh()) {
                    return;
                }
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
            refreshListView.onRefreshComplete();
            onLoadFinished();
        }
    }

    @Override
    public void onNetworkError(int taskId) {
        super.onNetworkError(taskId);
        if (!isPageClosed()) {
            if (taskId == 235) {
                if (startPendingRefresh()) {
                    return;
                }
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
            refreshListView.onRefreshComplete();
            onLoadFinished();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.llToadyNotice:
                if (todayNotice != null) {
                    SeedNoticeDetailActivity.start(getCallback(), 4, 1, seedId, todayNotice.getId());
                }
                break;
        }

    }

    private void bindTodayNotice() {
        if (todayNotice == null) {
            todayNoticeLayout.setVisibility(View.GONE);
        } else {
            todayNoticeLayout.setVisibility(View.VISIBLE);
            todayNoticeTitle.setText(todayNotice.getTitle());
            ImageLoader.getInstance().displayImage(todayNotice.getPicture(), todayNoticeImage, ImageOptions.getDefaultOptions());
        }
        // The history section shows only when at least one notice besides today's is loaded.
        if (notices.size() > 0) {
            historyNoticeLayout.setVisibility(View.VISIBLE);
        } else {
            historyNoticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * showTip shows the loading indicator even when the refresh is only queued; a queued refresh
     * starts from page 1 once the running load replies.
     */
    public void refresh(boolean showTip) {
        if (showTip) {
            showLoading();
        }
        if (isLoading) {
            refreshPending = true;
            return;
        }
        pageIndex = 1;
        requestPage(pageIndex);
    }

    /**
     * E.g. 19 loaded of 44 means more remain; before the first reply both are 0, so it is false.
     */
    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // A scroll during a running load is ignored rather than queued, unlike refresh.
        if (isLoading) {
            return;
        }
        pageIndex++;
        requestPage(pageIndex);
    }

    public void requestPage(int pageIndex) {
        isLoading = true;
        seedService.fetchBeanList(this, seedId, pageIndex, 20);
    }

    /**
     * The handlers call this at the start of each reply to task 235, and it is the only place
     * isLoading is cleared; it returns true when it has sent a queued page-1 request, telling the
     * caller to skip the reply.
     */
    private boolean startPendingRefresh() {
        isLoading = false;
        if (!refreshPending) {
            return false;
        }
        refreshPending = false;
        pageIndex = 1;
        requestPage(pageIndex);
        return true;
    }

    public void onLoadFinished() {
        if (isPageClosed()) {
            return;
        }
        if (noticeAdapter != null) {
            noticeAdapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    public void updateFooter() {
        // Today's notice counts as content here, so a page holding only today's notice shows no
        // empty footer, and the load-more footer follows hasMore.
        if (notices != null && notices.size() + (todayNotice == null ? 0 : 1) > 0) {
            if (hasEmptyFooter) {
                innerListView.removeFooterView(emptyFooter);
                hasEmptyFooter = false;
            }
            if (hasMore()) {
                if (!hasLoadMoreFooter) {
                    innerListView.addFooterView(loadMoreFooter);
                    hasLoadMoreFooter = true;
                }
            } else {
                if (hasLoadMoreFooter) {
                    innerListView.removeFooterView(loadMoreFooter);
                    hasLoadMoreFooter = false;
                }
            }
        } else {
            // With nothing loaded at all, the load-more footer is swapped for the empty footer.
            if (hasLoadMoreFooter) {
                innerListView.removeFooterView(loadMoreFooter);
                hasLoadMoreFooter = false;
            }
            if (!hasEmptyFooter) {
                innerListView.addFooterView(emptyFooter);
                hasEmptyFooter = true;
            }
        }
    }
}
