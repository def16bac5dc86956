/*
 * Shows a paged list for the channel and title passed in the "channelid" and "title" extras, and
 * opens a tapped row's URL in MiidoWebViewActivity. refresh starts again at page 1. When the last
 * row shows, the next page loads if hasMore holds and no page is in flight. Each code-183 result
 * clears the list on page 1 or appends to it, then updates totalCount and loadedCount, which
 * decide whether the footer is shown. A failed page moves currentPage back, so the same page is
 * asked for next time.
 */
package com.galrerex.miido.home.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.api.ServiceType;
import com.net.api.callback.LatestRequest;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.adapter.TeacherCoverAdapter;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.TeacherCoverListModel;
import com.galrerex.miido.home.model.TeacherCoverModel;
import com.util.JsonUtils;

import java.util.ArrayList;

/**
 * 分页列表页面，点击条目以网页打开
 */
public class TeacherCoverActivity extends BaseActivity3 {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Inflated once, then attached or removed by updateFooter. footerAdded records whether it is
     * attached, so it is never added twice.
     */
    private View footerView;

    private String channelId;
    /**
     * Total row count from the last successful result. hasMore compares it with loadedCount, so
     * both being 0 before the first result means there is nothing more to load.
     */
    private int totalCount;
    /**
     * Size of covers after the last successful page.
     */
    private int loadedCount;
    /**
     * Page number of the latest request, starting at 1. It goes up before the next page is
     * requested and back down when that page fails.
     */
    private int currentPage = 1;
    /**
     * True while a page request is in flight. The last-item listener checks it so it never starts
     * a second request.
     */
    private boolean loadingPage;
    // 刷新后，旧的分页请求的返回不再处理
    private LatestRequest pages = new LatestRequest(this);
    private boolean footerAdded;
    private String pageTitle;

    private TeacherCoverAdapter coverAdapter;
    private ArrayList<TeacherCoverModel.DatainfoBean.RowsBean> covers = new ArrayList<>();
    private HomeApi coverService = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_cover;
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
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
    }

    private void initListView() {

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();

        footerView = LayoutInflater.from(getCallback()).inflate(R.layout.widget_footer_more, null);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore() && !loadingPage) loadNextPage();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions count header views too, so they are shifted to index covers.
                int headerCount = listView.getHeaderViewsCount();
                openItem(position - headerCount);
            }
        });
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initTitleBar() {
        titleText.setText("");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initData() {

        channelId = getIntent().getStringExtra("channelid");
        pageTitle = getIntent().getStringExtra("title");
        titleText.setText(pageTitle);

        coverAdapter = new TeacherCoverAdapter(getCallback(), covers);
        listView.setAdapter(coverAdapter);
        // This notifies the still-empty adapter and runs updateFooter. With both counts at 0, no
        // footer is added.
        refreshList();

        refresh();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int apiCode, String result) {

        if (isPageClosed()) return;
        hideLoading();
        refreshListView.onRefreshComplete();

        if (apiCode == 183) {
            // Cleared before parsing so a failed page does not block later loads.
            loadingPage = false;

            TeacherCoverListModel thisResult = JsonUtils.fromJson(result, TeacherCoverListModel.class, new TeacherCoverListModel());

            if (thisResult.getCode() == 0 && thisResult.getDatainfo() != null && thisResult.getDatainfo().getRows() != null) {
                // Page 1 replaces the list and later pages append. Example: with a total of 45 and
                // 20 rows per page, page 2 brings loadedCount to 40, so hasMore stays true and the
                // footer remains. Page 3 brings it to 45 and the footer is removed.
                if (currentPage == 1) {
                    covers.clear();
                }
                covers.addAll(thisResult.getDatainfo().getRows());
                totalCount = thisResult.getDatainfo().getTotal();
                loadedCount = covers.size();
                refreshList();
            } else {
                // This undoes the increment from loadNextPage, so the next last-item trigger asks
                // for the same page. currentPage never goes below 1.
                if (currentPage > 1) currentPage--;
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onNetworkError(int apiCode) {
        super.onNetworkError(apiCode);
        // Page state is reset even after the page has closed, before the check that guards the
        // view updates.
        if (apiCode == 183) {
            loadingPage = false;
            if (currentPage > 1) currentPage--;
        }

        if (isPageClosed()) return;
        hideLoading();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onError(int apiCode, VolleyError error) {
        super.onError(apiCode, error);
        if (apiCode == 183) {
            loadingPage = false;
            if (currentPage > 1) currentPage--;
        }

        if (isPageClosed()) return;
        hideLoading();
        refreshListView.onRefreshComplete();
    }

    public void refresh() {
        showLoading();
        currentPage = 1;
        loadPage(currentPage);
    }

    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // Pre-increment: the new number is both stored and requested.
        loadPage(++currentPage);
    }

    public void loadPage(int page) {
        loadingPage = true;
        ((HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW)).getTeacherCoverPage(pages.next(), channelId, page);
    }

    public void refreshList() {
        // Skipped after the page has closed. The null check covers calls made before the adapter
        // exists.
        if (isPageClosed()) return;
        if (coverAdapter != null) {
            coverAdapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    public void updateFooter() {

        if (hasMore()) {
            if (!footerAdded) {
                listView.addFooterView(footerView);
                this.footerAdded = true;
            }
        } else {
            if (footerAdded) {
                listView.removeFooterView(footerView);
                this.footerAdded = false;
            }
        }
    }

    public void openItem(int position) {
        // Clicks on the footer view map past the end of the data list
        if (position >= 0 && position < covers.size()) {
            MiidoWebViewActivity.openWithOptions(getCallback(), pageTitle, false, covers.get(position).getUrl(), false, false);
        }
    }
}
