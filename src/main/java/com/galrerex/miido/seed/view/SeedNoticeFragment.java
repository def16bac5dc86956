/*
 * Shows the user's notices in a pull-to-refresh list, paged from the server through
 * PlantRequest.fetchPageList with 20 items per page. loadNotices restarts at page 1 and
 * loadNextPage moves forward one page; each request is tagged with pages.next(). Responses arrive
 * in onExecute under input code 238, where page 1 replaces the list, later pages append, and
 * totalCount compared with the loaded size decides hasMore. On a failed code, a Volley error or a
 * network error, rollbackPage clears the in-flight flag and steps the page back so it is asked for
 * again. Tapping a notice clears the notice red point, marks it read and opens its detail.
 */
package com.galrerex.miido.seed.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.callback.LatestRequest;
import com.net.api.factory.ServiceFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.ParentHintManager;
import com.garrelor.database.SchoolReadDao;
import com.galrerex.miido.R;
import com.galrerex.miido.fragment.BaseFragment;
import com.galrerex.miido.seed.adapter.NoticeAdapter;
import com.galrerex.miido.seed.model.SeedMyNoticeModel;
import com.galrerex.miido.seed.request.PlantRequest;

import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告界面
 */

public class SeedNoticeFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private NoticeAdapter adapter;

    private PlantRequest dataSource = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    /**
     * Page of the latest request; advanced before a next-page request and stepped back by
     * rollbackPage on failure.
     */
    private int page = 1;
    /**
     * Size of notices after the last successful response; with totalCount it drives hasMore, e.g.
     * 20 loaded of 45 means more pages.
     */
    private int loadedCount = 0;
    private int totalCount = 0;
    private List<SeedMyNoticeModel.DatainfoBean.ItemsBean> notices = new ArrayList<>();
    private boolean moreFooterShown = false;
    private View moreFooter, nullFooter;
    private boolean nullFooterShown = false;
    // 是否有分页请求尚未返回
    private boolean loadingPage;
    // 刷新后，旧的分页请求的返回不再处理
    private LatestRequest pages = new LatestRequest(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused, so listeners and the adapter are set up a single time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.seed_notice_fragment, container, false);
            initViews(rootView);
        }
        loadIfEmpty();
        return rootView;
    }

    private void initViews(View v) {

        pullListView = (PullToRefreshListView) v.findViewById(R.id.ID_LIST_VIEW);
        listView = pullListView.getRefreshableView();

        moreFooter = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        nullFooter = LayoutInflater.from(getActivity()).inflate(R.layout.seed_my_notice_list_null_footer, null);

        ViewGroup rootView = (ViewGroup) v.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) v.findViewById(R.id.ID_HEAD_VIEW);
        rootView.removeView(headView);
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headView);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNotices(true);
            }
        });

        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging is skipped while a page request is pending, so repeated last-item
                // callbacks cannot advance the page twice.
                if (hasMore() && !loadingPage) {
                    loadNextPage();
                }
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ParentHintManager.setSeedNoticeRedPoint(false);
                    // Header rows are subtracted to index into notices; a header tap gives a
                    // negative index that openNotice ignores.
                    openNotice(position - listView.getHeaderViewsCount());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new NoticeAdapter(getActivity(), notices);
        pullListView.setAdapter(adapter);
    }

    private void openNotice(int position) {

        if (position >= 0) {
            // Marked read in memory so the row redraws, then stored as read under the notice id as
            // a string.
            notices.get(position).getNotice().setIsRead(1);
            adapter.notifyDataSetChanged();

            SchoolReadDao.getInstance().markNoticeRead(String.valueOf(notices.get(position).getNotice().getId()));

            SeedNoticeDetailActivity.start(getActivity(), 0, 0,
                    notices.get(position).getBean().getId(), notices.get(position).getNotice().getId()
            );
        }
    }

    private void loadIfEmpty() {
        if (notices.isEmpty()) {
            loadNotices(true);
        }
    }

    @Override
    public void onExecute(int inputCode, String response) {

        if (!isDetached()) {
            hideLoading();
            // The refresh spinner stops for any response, whatever its input code.
            pullListView.onRefreshComplete();
            switch (inputCode) {
                case 238:
                    // Cleared before parsing so paging can resume whether or not the response
                    // succeeds.
                    loadingPage = false;
                    SeedMyNoticeModel myNoticeModel = JsonUtils.fromJson(response, SeedMyNoticeModel.class,
                            new SeedMyNoticeModel());
                    // Success needs code 0 and datainfo; page 1 replaces the list and later pages
                    // append, so two pages of 20 give loadedCount 40.
                    if (myNoticeModel.getCode() == 0 && myNoticeModel.getDatainfo() != null) {
                        if (this.page == 1) {
                            notices.clear();
                        }
                        notices.addAll(myNoticeModel.getDatainfo().getItems());
                        this.totalCount = myNoticeModel.getDatainfo().getTotalCount();
                        this.loadedCount = notices.size();
                    } else {
                        // On failure the page steps back and the server message is shown, or a
                        // generic failure text when it is empty.
                        rollbackPage(inputCode);
                        if (TextUtils.isEmpty(myNoticeModel.getMessage())) {
                            ToastUtils.show(R.string.operation_fail);
                        } else {
                            ToastUtils.show(myNoticeModel.getMessage());
                        }
                    }
                    refreshUi();
                    break;
            }
        }
    }

    // 请求失败回调
    @Override
    public void onError(int inputCode, VolleyError result) {
        super.onError(inputCode, result);
        // Runs even when detached, so page and loadingPage stay correct for the next request.
        rollbackPage(inputCode);
        if (!isDetached()) {
            pullListView.onRefreshComplete();
            refreshUi();
        }
    }

    // 网络错误回调
    @Override
    public void onNetworkError(int inputCode) {
        super.onNetworkError(inputCode);
        rollbackPage(inputCode);
        if (!isDetached()) {
            hideLoading();
            pullListView.onRefreshComplete();
            refreshUi();
        }
    }

    @Override
    public void onClick(View v) {}


    //------------------------------- Requests

    public void loadNotices(boolean refresh) {
        if (refresh) {
            // Only a refresh shows the loading indicator; both paths restart at page 1.
            showLoading();
        }
        page = 1;
        requestPage(page);
    }

    public boolean hasMore() {
        // Both counts start at 0, so nothing pages before the first successful response.
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // E.g. page 2 becomes 3; if that request fails, rollbackPage returns it to 2 so the next
        // scroll asks for 3 again.
        page = page + 1;
        requestPage(page);
    }

    private void rollbackPage(int inputCode) {
        loadingPage = false;
        // Only notice-page requests are rolled back, and page never drops below 1.
        if (inputCode == 238 && page > 1) {
            page = page - 1;
        }
    }

    public void requestPage(int page) {
        // Set before the call and cleared by onExecute or rollbackPage.
        loadingPage = true;
        dataSource.fetchPageList(pages.next(), page, 20);
    }

    public void refreshUi() {
        if (!isDetached()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateFooters();
        }
    }

    public void updateFooters() {

        // Footers follow hasMore() rather than a stored flag, so they reflect the counts from the
        // latest response.
        if (notices != null && notices.size() > 0) {

            // 有数据时候，隐藏null footer
            if (nullFooterShown) {
                listView.removeFooterView(nullFooter);
                nullFooterShown = false;
            }
            if (hasMore()) {
                if (!moreFooterShown) {
                    listView.addFooterView(moreFooter);
                    moreFooterShown = true;
                }
            } else {
                if (moreFooterShown) {
                    listView.removeFooterView(moreFooter);
                    moreFooterShown = false;
                }
            }

        } else {

            // 隐藏more footer
            if (moreFooterShown) {
                listView.removeFooterView(moreFooter);
                moreFooterShown = false;
            }

            // 显示null footer
            if (!nullFooterShown) {
                listView.addFooterView(nullFooter);
                nullFooterShown = true;
            }
        }
    }
}
