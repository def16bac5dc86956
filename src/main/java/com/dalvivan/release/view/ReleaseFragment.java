/*
 * Shows a paged, pull-to-refresh list of release rows for one class, with a drop-down for choosing
 * the class. onInit asks appraisePresenter for the class list, and onExecute routes both that
 * response and each page response by request code. A class response fills the drop-down, sets
 * classId from selectedClassIndex and restarts paging at page 1. Page responses append to rows,
 * update totalCount and loadedCount, and show or hide the footer. Failures roll page back. The
 * host activity gets releaseHandler in onAttach and sends it messages 1 to 4 to open screens for
 * the current class.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.callback.LatestRequest;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.dalvivan.TeachersHomeActivity;
import com.dalvivan.appraise.presenter.AppraisePresenter;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.release.adapter.TrajectoryAdapter;
import com.dalvivan.release.api.ReleaseApi;
import com.dalvivan.release.model.ReleaseModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Class:老师发布
 *
 */
public class ReleaseFragment extends BaseFragment {

    private PullToRefreshListView refreshListView;

    private ListView listView, categoryListView;

    private TrajectoryAdapter adapter;

    private ReleaseModel releaseModel;

    private View footerView;// 底部加载提示

    /**
     * Both services are looked up from ServiceFactory when the fragment is constructed and cast by
     * ServiceType, so the registered object must match each cast.
     */
    private ReleaseApi releaseApi = (ReleaseApi) ServiceFactory.getService(ServiceType.RELEASE);
    private AppraisePresenter appraisePresenter = (AppraisePresenter) ServiceFactory.getService(ServiceType.RAISE);

    private View categoryContainer, classTabView;
    private boolean categoryShown = false;
    private TextView classText;
    private CategoryAdapter categoryAdapter;


    /**
     * Backing list of CategoryAdapter, refilled in place by updateClassList; positions in it line
     * up with selectedClassIndex.
     */
    private List<AppraiseModel.DatainfoEntity.ClassesEntity> classes = new ArrayList<AppraiseModel.DatainfoEntity.ClassesEntity>();

    /**
     * This same list instance is handed to TrajectoryAdapter, so it is only cleared and appended
     * to, never reassigned.
     */
    private List<ReleaseModel.DatainfoEntity.RowsEntity> rows = new ArrayList<ReleaseModel.DatainfoEntity.RowsEntity>();

    /**
     * One-based page number: refreshData resets it to 1, loadNextPage raises it before requesting,
     * and restorePage lowers it again on failure, never below 1.
     */
    private int page = 1;
    // 总记录数
    private int totalCount;
    // 当前已经加载的记录数
    private int loadedCount;
    // 底部提示是否被添加到表格上
    private boolean footerAdded;
    // 是否有分页请求尚未返回
    private boolean loadingPage;
    // 刷新或换班级后，旧的分页请求的返回不再处理
    private LatestRequest pages = new LatestRequest(this);

    private String classId;
    private String className;

    /**
     * Uses the no-argument Handler, which binds to the Looper of the thread that constructs the
     * fragment. Messages 1 and 2 open RewardActivity with request code 13, mode 1 or 2 and a
     * one-element id set; 3 opens the adjustment screen; 4 opens the setting screen.
     */
    private Handler releaseHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // classId stays empty until a class response has passed through
                    // updateClassInfo, so early messages only show this toast.
                    if (TextUtils.isEmpty(classId)) {
                        ToastUtils.show("班级信息异常，请切换底部选项卡获取最新班级数据!");
                    } else {
                        HashSet<String> selectedIds = new HashSet<>();
                        selectedIds.add(classId);
                        RewardActivity.launchFromFragment(ReleaseFragment.this, null, 13, 1, null, selectedIds);
                    }
                    break;
                }
                case 2: {
                    if (TextUtils.isEmpty(classId)) {
                        ToastUtils.show("班级信息异常，请切换底部选项卡获取最新班级数据!");
                    } else {
                        HashSet<String> selectedIds = new HashSet<>();
                        selectedIds.add(classId);
                        RewardActivity.launchFromFragment(ReleaseFragment.this, null, 13, 2, null, selectedIds);
                    }
                    break;
                }
                case 3: {
                    IntegralAdjustActivity.start(ReleaseFragment.this, null, 13);
                    break;
                }
                case 4: {// 班级积分设置
                    // This checks only the selected class.
                    if (hasTeacherClass()) {
                        IntegralSettingActivity.start(ReleaseFragment.this, classId, className);
                    } else {
                        ToastUtils.show(R.string.teacher_is_not_class_teacher);
                    }

                    break;
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.tearchersrelease_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be TeachersHomeActivity; any other activity throws
        // ClassCastException here.
        TeachersHomeActivity teachersHomeActivity = (TeachersHomeActivity) activity;
        teachersHomeActivity.setReleaseHandler(releaseHandler);
    }

    @Override
    protected void initViews(View view) {
        initClassTab(view);
        initList(view);
        initCategory();

    }

    @Override
    protected void onInit(Bundle savedInstanceState) {

        // A null releaseModel means no page response since creation or since onDestroy cleared it,
        // so the class list is fetched again.
        if (releaseModel == null) {
            showLoading(false);
            appraisePresenter.loadClasses(this);
        }
    }

    /**
     * Last parsed class response; selectedClassIndex indexes its class list, which is the same
     * list copied into classes.
     */
    private AppraiseModel appraiseModel = null;
    private int selectedClassIndex = 0;

    private void initClassTab(View view) {
        classTabView = view.findViewById(R.id.ID_VIEW_CLASS_TAB);
        classTabView.setOnClickListener(this);

        classText = (TextView) view.findViewById(R.id.ID_TV_CLASS_TEXT);

        categoryContainer = view.findViewById(R.id.ID_VIEW_CATE_CONTENT);
        categoryListView = (ListView) view.findViewById(R.id.ID_LV_CATEGORY);

        View emptyView = view.findViewById(R.id.ID_VIEW_EMPTY);
        emptyView.setOnClickListener(this);

        categoryContainer.setVisibility(View.GONE);
    }

    private void initList(View view) {

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);

        ViewGroup siblingView = (ViewGroup) view.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headerView = (ViewGroup) view.findViewById(R.id.ID_HEAD_VIEW);
        // A View can have only one parent, so the header is detached from the layout before the
        // list adopts it and scrolls it with the rows.
        siblingView.removeView(headerView);
        // List children need AbsListView.LayoutParams, so the params from the old parent are
        // replaced with full-width, wrap-content ones.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        listView.addHeaderView(headerView);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Stops paging once loadedCount reaches totalCount, and the pending flag keeps a
                // second request from starting while one is in flight.
                if (hasMore() && !loadingPage) {
                    loadNextPage();
                }
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions count every header the list holds. For example, with one header,
                // position 3 maps to rows index 2.
                int headerCount = listView.getHeaderViewsCount();
                onRowClicked(position - headerCount);
            }
        });
        // Only a pull from the top triggers refresh; further pages come from the last-item
        // listener.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }



    private void initCategory() {
        adapter = new TrajectoryAdapter(getActivity(), rows);
        refreshListView.setAdapter(adapter);

        categoryAdapter = new CategoryAdapter();
        categoryListView.setAdapter(categoryAdapter);

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the class already selected only closes the drop-down. Another class
                // updates classId and className and reloads from page 1.
                if (selectedClassIndex == position) {
                    hideCategory();
                } else {
                    selectedClassIndex = position;
                    hideCategory();
                    updateClassInfo();
                    reloadData();
                }
            }
        });

        // Issues a first page request with whatever classId is set now; a later class response
        // restarts paging through reloadData.
        if (releaseModel == null) {
            refreshData();
        }

        updateClassInfo();
    }

    /**
     * Lists the names in classes for the drop-down, using the position as the item id.
     */
    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list supplies one and inflates without a parent
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_category, null);
            }

            ((TextView) convertView.findViewById(R.id.ID_TV_CATE)).setText(classes.get(position).getName());
            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the model makes onInit and initCategory reload everything if the fragment is
        // created again.
        releaseModel = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_CLASS_TAB:
                //toggle
                toggleCategory();
                break;
            case R.id.ID_VIEW_EMPTY:
                //shrink
                hideCategory();
                break;
        }
    }

    private boolean hasTeacherClass() {
        // Checks that the list is non-empty before indexing it by selectedClassIndex; only an
        // isteacher value of 1 counts.
        if (appraiseModel != null && !appraiseModel.getDatainfo().getClasses().isEmpty()) {
            if (appraiseModel.getDatainfo().getClasses().get(selectedClassIndex).getIsteacher() == 1) {
                // 有任教班级并且为班主任
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {

        // loadedCount and totalCount keep their old values until the response arrives. In the
        // meantime, the pending flag set in requestRows stops the last-item listener from paging.
        showLoading();

        // Rows are cleared before the request and the adapter is notified at once.
        rows.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.page = 1;
        requestRows(page);
    }

    /**
     * 是否有更多数据需要加载
     */
    public boolean hasMore() {
        // Example: with total 45 and 20 loaded this is true, and at 45 loaded it is false. Before
        // any response both are 0, so it is false.
        return loadedCount < totalCount;
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // The page is raised before the request; restorePage undoes this if the request fails.
        page++;
        requestRows(page);
    }

    /**
     * 请求数据
     */
    public void requestRows(int page) {
        // Each call takes a fresh token from pages, so a newer request supersedes any that are
        // still pending.
        loadingPage = true;
        releaseApi.requestClassPage(pages.next(), classId, page);
    }

    public void onRowClicked(int localIndex) {
        // The range check drops negative indexes from header taps and the index equal to
        // rows.size() from a footer tap.
        if (localIndex >= 0 && localIndex < rows.size()) {
            ReleaseModel.DatainfoEntity.RowsEntity entity = rows.get(localIndex);
            // Opens the detail screen with view type 13 and the row's own type as the judge type.
            TeachersReleaseInfoActivity.start(getActivity(), 13, entity.getType(), entity);
        }
    }

    @Override
    public void onExecute(int method, String result) {
        // Any response hides loading and ends the pull animation before the request code is
        // checked.
        if (!isDetached()) {
            hideLoading();

            refreshListView.onRefreshComplete();

            if (method == ApiUrls2.attendTotalRequest) {

                appraiseModel = JsonUtils.fromJson(result, AppraiseModel.class, new AppraiseModel());

                if (appraiseModel.getCode() == 0) {
                    // An empty class list changes nothing and requests no rows. updateClassInfo
                    // must run before reloadData so the request carries the new classId.
                    if (appraiseModel.getDatainfo().getClasses().size() > 0) {// 班级数量大于0
                        updateClassInfo();
                        updateClassList();
                        reloadData();
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }

            if (method == ApiUrls2.classGradeRequest) {
                releaseModel = JsonUtils.fromJson(result, ReleaseModel.class, new ReleaseModel());
                // The pending flag is cleared whether or not the code is 0.
                loadingPage = false;

                if (releaseModel.getCode() == 0) {
                    // Example: page 1 brings 20 of 45, so loadedCount becomes 20 and the footer
                    // appears. Page 3 brings the last 5, so loadedCount reaches 45 and the footer
                    // is removed.
                    rows.addAll(releaseModel.getDatainfo().getRows());
                    totalCount = releaseModel.getDatainfo().getTotal();
                    loadedCount = rows.size();
                    updateRows();
                } else {
                    // A non-zero code rolls the page back just as a network failure does.
                    restorePage(method);
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // Errors from both requests arrive here, but restorePage acts only on the page request.
        super.onError(requestCode, error);
        restorePage(requestCode);
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        restorePage(requestCode);
    }

    /**
     * 分页请求失败时回退页码
     */
    private void restorePage(int requestCode) {
        if (requestCode == ApiUrls2.classGradeRequest) {
            loadingPage = false;
            // Example: a failed page 3 returns page to 2, so the next last-item event asks for
            // page 3 again.
            if (page > 1) {
                page--;
            }
        }
    }

    private void toggleCategory() {
        // categoryShown tracks the container's visibility and the tab's selected state; all three
        // change together.
        if (categoryShown) {
            hideCategory();
        } else {
            showCategory();
        }
    }

    private void showCategory() {
        categoryContainer.setVisibility(View.VISIBLE);
        classTabView.setSelected(true);
        categoryShown = true;
    }

    private void hideCategory() {
        categoryContainer.setVisibility(View.GONE);
        classTabView.setSelected(false);
        categoryShown = false;
    }

    private void updateClassInfo() {
        // Does nothing until a class response is parsed. Text, classId and className all come from
        // the same selected index.
        if (appraiseModel != null) {
            classText.setText(appraiseModel.getDatainfo().getClasses().get(selectedClassIndex).getName());
            classId = appraiseModel.getDatainfo().getClasses().get(selectedClassIndex).getClassid();
            className = appraiseModel.getDatainfo().getClasses().get(selectedClassIndex).getName();
        }
    }

    private void reloadData() {
        refreshData();
    }

    /**
     * Called only after appraiseModel is parsed, so it is non-null here.
     */
    public void updateClassList() {
        classes.clear();
        classes.addAll(appraiseModel.getDatainfo().getClasses());
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    public void updateRows() {
        // A detached fragment has no list to update.
        if (isDetached()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        updateFooter();
    }

    /**
     * 更新底部提示
     */
    public void updateFooter() {
        // 有更多的未加载的数据
        if (hasMore()) {
            // footerAdded keeps the footer from being added twice or removed when it is absent.
            if (!footerAdded) {
                listView.addFooterView(footerView);
                footerAdded = true;
            }
        } else {
            if (footerAdded) {
                listView.removeFooterView(footerView);
                footerAdded = false;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 with RESULT_OK reloads from page 1; other results go only to the
        // base class.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }
}
