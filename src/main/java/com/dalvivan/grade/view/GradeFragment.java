/*
 * Shows the teacher's published notices or homework in a pull-to-refresh list, switching kind with
 * a radio group. refresh requests page 1. Reaching the last row requests the next page while fewer
 * rows than the server's total are loaded. onExecute parses each reply by hand, replacing rows for
 * page 1 and appending for later pages, then updates the empty text and the load-more footer.
 * Failed requests step page back so the same page is asked for again.
 */
package com.dalvivan.grade.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.config.BaseFragment;
import com.dalvivan.TeachersHomeActivity;
import com.dalvivan.appraise.presenter.AppraisePresenter;
import com.dalvivan.grade.adapter.PublishAdapter;
import com.dalvivan.grade.model.PublishEntity;
import com.galrerex.miido.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.net.api.callback.LatestRequest;
import com.net.api.factory.ServiceFactory;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师首页第二页：发布过的通知（type 0）和作业（type 1），标题栏“发布”发来消息 0 时打开发布页
 */
public class GradeFragment extends BaseFragment {

    /**
     * Fetched from ServiceFactory under ServiceType.RAISE and cast; that service must be an
     * AppraisePresenter, or creating this fragment throws ClassCastException.
     */
    private AppraisePresenter presenter = (AppraisePresenter) ServiceFactory.getService(ServiceType.RAISE);

    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * footerAdded records whether footerView is in the list, so updateFooter never adds it twice
     * or removes it when absent.
     */
    private View footerView;
    private boolean footerAdded;
    private TextView emptyView;
    private PublishAdapter adapter;
    // 适配器持有同一个列表，只清空和追加
    private List<PublishEntity> rows = new ArrayList<>();

    // 0 通知、1 作业
    private int type = 0;
    // 页码从 1 开始
    private int page = 1;
    /**
     * Item count from the latest successful reply; it is 0 until then, which keeps the last-item
     * listener from paging.
     */
    private int total;
    // 是否有分页请求尚未返回
    private boolean loadingPage;
    // 刷新或切换类型后，旧请求的返回不再处理
    private LatestRequest pages = new LatestRequest(this);

    /**
     * 由 TeachersHomeActivity 转发标题栏点击：0 发布
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Opens publishing for the tab now shown, passing 0 for notices or 1 for homework.
                NoticePublishActivity.launch(GradeFragment.this, type);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // The cast ties this fragment to TeachersHomeActivity, which receives handler here.
        super.onAttach(activity);
        ((TeachersHomeActivity) activity).setGradeHandler(handler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_grade;
    }

    @Override
    protected void initViews(View view) {
        RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.ID_VIEW_RADIOS_TYPE);
        // The listener is attached after this check, so the initial selection does not trigger a
        // refresh.
        typeGroup.check(type == 0 ? R.id.ID_RB_NOTICE : R.id.ID_RB_HOMEWORK);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                type = checkedId == R.id.ID_RB_NOTICE ? 0 : 1;
                refresh();
            }
        });

        emptyView = (TextView) view.findViewById(R.id.ID_TV_EMPTY);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        adapter = new PublishAdapter(getActivity(), rows);
        refreshListView.setAdapter(adapter);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Nothing is sent while a page is in flight or all items are loaded; e.g. total 32
                // with 30 rows loaded asks for page 3.
                if (!loadingPage && rows.size() < total) {
                    loadingPage = true;
                    // page moves forward before the reply comes back; rollbackPage moves it back
                    // on failure.
                    presenter.loadPublishList(pages.next(), type, ++page);
                }
            }
        });
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        refresh();
    }

    private void refresh() {
        // rows stay on screen until page 1 arrives, when onExecute clears them.
        showLoading();
        page = 1;
        // Blocks the last-item listener from paging while page 1 is loading.
        loadingPage = true;
        presenter.loadPublishList(pages.next(), type, page);
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Replies arriving after the fragment has left its Activity are dropped before any view is
        // touched.
        if (getActivity() == null || isDetached()) {
            return;
        }
        hideLoading();
        refreshListView.onRefreshComplete();
        if (requestCode == ApiUrls2.publishListRequest) {
            loadingPage = false;
            JSONObject json;
            try {
                // A parse failure becomes null, so a malformed reply takes the same path as a
                // nonzero code.
                json = JSON.parseObject(response);
            } catch (Exception e) {
                json = null;
            }
            if (json == null || json.getIntValue("code") != 0) {
                // After a failed page 3, page goes back to 2 so the next scroll asks for 3 again;
                // page 1 is never lowered.
                rollbackPage(requestCode);
                ToastUtils.show(R.string.operation_fail);
                return;
            }
            // 第一页替换列表，后面的页追加
            if (page == 1) {
                rows.clear();
            }
            JSONObject datainfo = json.getJSONObject("datainfo");
            if (datainfo != null) {
                total = datainfo.getIntValue("total");
                JSONArray array = datainfo.getJSONArray("rows");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        // Each element is turned back into a string and parsed into PublishEntity;
                        // elements that parse to null are skipped.
                        PublishEntity entity = JsonUtils.fromJson(array.getString(i), PublishEntity.class);
                        if (entity != null) {
                            rows.add(entity);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            updateFooter();
        }
    }

    private void rollbackPage(int requestCode) {
        if (requestCode == ApiUrls2.publishListRequest) {
            loadingPage = false;
            if (page > 1) {
                page--;
            }
        }
    }

    private void updateFooter() {
        // e.g. 15 of 32 loaded shows the footer; it is removed once rows reach total.
        if (rows.size() < total) {
            if (!footerAdded) {
                listView.addFooterView(footerView);
                footerAdded = true;
            }
        } else if (footerAdded) {
            listView.removeFooterView(footerView);
            footerAdded = false;
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        // The null check covers an error that arrives before initViews has set the list up.
        rollbackPage(requestCode);
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        rollbackPage(requestCode);
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 发布成功后从第一页重新加载
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }
}
