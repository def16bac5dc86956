/*
 * Lists a seed's watering records in a pull-to-refresh list with paging, likes, replies and a
 * detail screen. Responses arrive in onExecute keyed by request code: 216 replaces the list with
 * the first page, 217 appends a page, 207 and 208 set the selected row's liked flag, 206 only
 * triggers a refetch, and 209 merges one record's fresh details. Adapter callbacks and activity
 * results store selectedPosition, which those later responses use to find the row. hasMore and
 * lastLoadedId govern paging, and updateFooter keeps the two footers in step with the list
 * contents.
 */
package com.galrerex.miido.seed.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.api.ServiceType;
import com.net.api.callback.LatestRequest;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.SeedWaterRecordAdapter;
import com.galrerex.miido.seed.bean.SeedDetailPlantPageModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordDetailModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.callback.ActionCallback;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.JsonUtils;
import com.util.Logger;

import java.util.ArrayList;

public class SeedUnPlantWaterRecordActivity extends BaseActivity3 implements ActionCallback {
    /**
     * Read from the "seedId" extra; it is 0 when the extra is missing.
     */
    private long seedId;
    /**
     * Comment id sent with a reply, together with replyTarget and replyFlag; all three are
     * captured in onReplyClick and used when the editor returns.
     */
    private long replyId;
    private PlantRequest seedApi = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    private ArrayList<SeedWaterRecordModel> records = new ArrayList<>();
    private PullToRefreshListView pullListView;
    private ListView listView;
    private SeedWaterRecordAdapter adapter;
    private View loadMoreFooter;
    private View emptyFooter;
    private boolean hasMore;
    /**
     * Id of the tail record whose next page is in flight, or -1 when no page request is pending.
     */
    private long lastLoadedId = -1;
    // 刷新后，旧的分页请求的返回不再处理
    private LatestRequest pages = new LatestRequest(this);
    /**
     * Index of the row from the latest adapter action; read by the 206–209 handlers and by
     * onActivityResult.
     */
    private int selectedPosition;
    /**
     * The two flags track footer membership, because a footer added twice would appear twice in
     * the list.
     */
    private boolean loadMoreFooterAdded = false;
    private boolean emptyFooterAdded = false;
    private String replyTarget;
    private boolean replyFlag;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_unplant_water_record;
    }
    @Override
    protected void onInit(Bundle savedInstanceState) {
        // The status bar is styled before the base init runs.
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        // Views and the adapter are built before the first request, because its response calls
        // pullListView, listView and adapter.
        initViews();
        readIntentAndLoad();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The adapter's release is called on every pause, not only when the activity finishes.
        adapter.release();
    }

    private void initViews() {
        initTitleBar();
        initListView();
    }

    private void initTitleBar() {
        titleText.setText("浇水记录");
        titleRightText.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initListView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullListView.getRefreshableView();
        ViewGroup viewAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headerView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        // The header is detached from the layout and re-added as a list header; a ListView child
        // needs AbsListView.LayoutParams, hence the new params.
        viewAll.removeView(headerView);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Footers are inflated without a parent and are only attached by updateFooter as the list
        // contents require.
        loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(this).inflate(R.layout.seed_water_record_list_null_footer, null);
        listView.addHeaderView(headerView);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }
        });
        pullListView.setOnLastItemVisibleListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNextPage();
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Pull gesture only refreshes from the top; further pages load through the
        // last-item-visible callback instead.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The adapter shares the records list, so changes to it appear after notifyDataSetChanged.
        adapter = new SeedWaterRecordAdapter(this, records, UserSession.getUserId(), this);
        pullListView.setAdapter(adapter);
    }
    
    private void readIntentAndLoad() {
        Intent intent = getIntent();
        seedId = intent.getLongExtra("seedId", 0);
        loadFirstPage();
    }

    private void loadFirstPage() {
        // 获取首页浇水记录
        showLoading();
        // 还没返回的分页请求作废，它占着的尾部 id 也放开
        lastLoadedId = -1;
        seedApi.fetchRecordList(pages.next(), seedId);
    }

    private void loadNextPage() {
        // Requests the next page only if the last page was full, the list is non-empty, and the
        // current tail is not already being fetched. For example, with a tail id of 57 the first
        // callback sets lastLoadedId to 57, and repeat callbacks are skipped until the 217 result
        // resets it.
        if (hasMore && records != null && records.size() > 0 && lastLoadedId != records.get(records.size() - 1).getId()) {
            // Set before the request, so last-item callbacks that fire while it is pending are
            // dropped. It is reset to -1 when the 217 response or its error comes back, or when a
            // refresh outdates the request.
            lastLoadedId = records.get(records.size() - 1).getId();
            // The page request passes the tail record's id as the point to continue from.
            seedApi.fetchRecordPage(pages.next(), seedId, records.get(records.size() - 1).getId());
        }
    }

    @Override
    public void onExecute(int requestCode, String resultStr) {
        // After the page is closed, results are ignored so no views are touched.
        if (!isPageClosed()) {
            hideLoading();
            // Every response ends the loading spinner and any pull refresh, whatever its code.
            pullListView.onRefreshComplete();
            if (216 == requestCode) {
                // 首页浇水记录
                SeedDetailPlantPageModel seedWaterRecordModel = JsonUtils.fromJson(resultStr, SeedDetailPlantPageModel.class,
                        new SeedDetailPlantPageModel());
                // The response is accepted only if code is 0 and datainfo is present; an
                // unparseable body falls back to the empty model passed to fromJson.
                if (seedWaterRecordModel.getCode() == 0 && seedWaterRecordModel.getDatainfo() != null) {
                    Logger.getInstance().info("获取首页成功");
                    // The first page replaces the list, so rows from before the refresh are
                    // dropped.
                    records.clear();
                    records.addAll(seedWaterRecordModel.getDatainfo());
                    adapter.notifyDataSetChanged();

                    // A page of 10 or more rows is treated as full, so more may exist. For
                    // example, 10 rows sets hasMore, and 7 rows clears it. A total of exactly 10
                    // costs one extra request, which returns an empty page and then clears the
                    // flag.
                    if (seedWaterRecordModel.getDatainfo() != null && seedWaterRecordModel.getDatainfo().size() >= 10) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    updateFooter();
                    // The jump to the top is scheduled 100 ms later instead of running at once.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    }, 100);
                } else {
                    // Failures show the server message, or the generic failure string when the
                    // message is empty.
                    if (TextUtils.isEmpty(seedWaterRecordModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(seedWaterRecordModel.getMessage());
                    }
                }

            } else if (217 == requestCode) {
                SeedDetailPlantPageModel seedWaterRecordModel = JsonUtils.fromJson(resultStr, SeedDetailPlantPageModel.class,
                        new SeedDetailPlantPageModel());
                if (seedWaterRecordModel.getCode() == 0 && seedWaterRecordModel.getDatainfo() != null) {
                    Logger.getInstance().info("获取分页成功");
                    // Pages are appended without checking for duplicates, so the tail id alone
                    // keeps the next page in sequence.
                    records.addAll(seedWaterRecordModel.getDatainfo());
                    adapter.notifyDataSetChanged();
                    if (seedWaterRecordModel.getDatainfo() != null && seedWaterRecordModel.getDatainfo().size() >= 10) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    updateFooter();
                } else {
                    if (TextUtils.isEmpty(seedWaterRecordModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(seedWaterRecordModel.getMessage());
                    }
                }
                // Cleared on success and on failure alike, so a later last-item callback can ask
                // for the same tail again.
                lastLoadedId = -1;
            } else if (207 == requestCode) {
                BaseModel basePageModel = JsonUtils.fromJson(resultStr, BaseModel.class,
                        new BaseModel());
                if (basePageModel.getCode() == 0) {
                    // Flips the local flag first so the row updates at once, then refetches the
                    // record so the counts come from the server.
                    records.get(selectedPosition).setLiked(true);
                    adapter.notifyDataSetChanged();
                    showLoading(false);
                    seedApi.fetchWateringStatus(this, seedId, records.get(selectedPosition).getId());
                } else {
                    if (TextUtils.isEmpty(basePageModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(basePageModel.getMessage());
                    }
                }
            } else if (208 == requestCode) {
                BaseModel basePageModel = JsonUtils.fromJson(resultStr, BaseModel.class,
                        new BaseModel());
                if (basePageModel.getCode() == 0) {
                    records.get(selectedPosition).setLiked(false);
                    adapter.notifyDataSetChanged();
                    showLoading(false);
                    seedApi.fetchWateringStatus(this, seedId, records.get(selectedPosition).getId());
                } else {
                    if (TextUtils.isEmpty(basePageModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(basePageModel.getMessage());
                    }
                }
            } else if (206 == requestCode) {
                BaseModel model = JsonUtils.fromJson(resultStr, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    showLoading(false);
                    // Only refetches the selected record, with no local change.
                    seedApi.fetchWateringStatus(this, seedId, records.get(selectedPosition).getId());
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (209 == requestCode) {
                // 单条记录，包含赞、评论
                SeedWaterRecordDetailModel seedWaterRecordModel = JsonUtils.fromJson(resultStr,
                        SeedWaterRecordDetailModel.class, new SeedWaterRecordDetailModel());
                if (seedWaterRecordModel.getCode() == 0 && seedWaterRecordModel.getDatainfo() != null) {
                    SeedWaterRecordModel recordModel = records.get(selectedPosition);
                    // Fields are merged only when the ids match. If the list was refreshed and the
                    // selected position now holds a different record, that record is left as it
                    // is.
                    if (recordModel.getId() == seedWaterRecordModel.getDatainfo().getId()) {
                        recordModel.setMessageCount(seedWaterRecordModel.getDatainfo().getMessageCount());
                        recordModel.setMessages(seedWaterRecordModel.getDatainfo().getMessages());
                        recordModel.setLikedCount(seedWaterRecordModel.getDatainfo().getLikedCount());
                        recordModel.setLikes(seedWaterRecordModel.getDatainfo().getLikes());
                        recordModel.setLiked(seedWaterRecordModel.getDatainfo().isLiked());
                        recordModel.setWaterInfoItems(seedWaterRecordModel.getDatainfo().getWaterInfoItems());
                        recordModel.setStatus(seedWaterRecordModel.getDatainfo().getStatus());
                        recordModel.setRedFlag(seedWaterRecordModel.getDatainfo().isRedFlag());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(seedWaterRecordModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(seedWaterRecordModel.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (!isPageClosed()) {
            hideLoading();
            pullListView.onRefreshComplete();
            // Only a failed page request releases the tail id; a failed first page or action
            // request leaves the paging state unchanged.
            if (217 == requestCode) {
                lastLoadedId = -1;
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isPageClosed()) {
            hideLoading();
            pullListView.onRefreshComplete();
            if (217 == requestCode) {
                lastLoadedId = -1;
            }
        }
    }

    public void updateFooter() {
        // An empty list shows only the empty footer. A non-empty list shows the load-more footer
        // only while hasMore is true, so the list ends cleanly after the last page.
        if (records == null || records.size() <= 0) {
            // 没有数据 显示空布局
            if (loadMoreFooterAdded) {
                listView.removeFooterView(loadMoreFooter);
                loadMoreFooterAdded = false;
            }
            if (!emptyFooterAdded) {
                listView.addFooterView(emptyFooter);
                emptyFooterAdded = true;
            }
        } else {
            // 有数据 显示加载更多
            if (emptyFooterAdded) {
                listView.removeFooterView(emptyFooter);
                emptyFooterAdded = false;
            }
            if (hasMore) {
                if (!loadMoreFooterAdded) {
                    listView.addFooterView(loadMoreFooter);
                    loadMoreFooterAdded = true;
                }
            } else {
                if (loadMoreFooterAdded) {
                    listView.removeFooterView(loadMoreFooter);
                    loadMoreFooterAdded = false;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ID_VIEW_TITLE_LEFT:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void like(int position) {
        showLoading(false);
        selectedPosition = position;
        // The index is checked against the list before use; an out-of-range position leaves the
        // loading indicator showing with no request sent.
        if (selectedPosition < records.size()) {
            seedApi.submitWatering(this, seedId, records.get(position).getId());
        }
    }

    @Override
    public void unlike(int position) {
        showLoading(false);
        selectedPosition = position;
        if (selectedPosition < records.size()) {
            seedApi.submitWateringUpdate(this, seedId, records.get(position).getId());
        }
    }

    @Override
    public void onRecordClick(int position) {
        selectedPosition = position;
        if (selectedPosition < records.size()) {
            // Opens the detail screen with request code 2; on return, onActivityResult refetches
            // this row whatever the result code.
            SeedRecordDetailActivity.launchForResult(getCallback(), 2, seedId, records.get(position).getId());
        }
    }


    @Override
    public void onReplyClick(int position, String replayTarget, String replyUserId, boolean openReplay, long commentId) {
        // The reply state stays in fields until the editor returns under request code 0.
        selectedPosition = position;
        this.replyTarget = replayTarget;
        this.replyFlag = openReplay;
        this.replyId = commentId;
        SeedCommentEditActivity.start(getCallback(), 0, replyUserId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the editor sends the message, using the "content" extra and the
        // reply state saved in onReplyClick.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            showLoading(false);
            seedApi.sendMessage(this, seedId, records.get(selectedPosition).getId(), replyTarget, data.getStringExtra("content"), replyFlag, replyId);
        } else if (requestCode == 2) {
            showLoading(false);
            seedApi.fetchWateringStatus(this, seedId, records.get(selectedPosition).getId());
        }
    }

    /**
     * User taps do nothing on this screen.
     */
    @Override
    public void onUserClick(int position) {
    }
}
