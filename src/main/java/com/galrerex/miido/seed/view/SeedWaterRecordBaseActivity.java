/*
 * Shows the paged watering records of one bean in a pull-to-refresh list and handles like, unlike
 * and reply actions on them. readIntentExtras reads the bean and user ids and starts the first
 * load, reaching the last item requests the next page, and onExecute merges each page into
 * waterRecords. Each action stores selectedPosition and sends a request; on success it re-fetches
 * that record's status, and the 209 reply overwrites the record's counts, likes and messages in
 * place. The class is abstract, so it runs through subclasses.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.service.LibServiceLocator;
import com.config.ActivityCallback;
import com.config.BaseActivity4;
import com.config.BaseModel;
import com.util.JsonUtils;
import com.util.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.adapter.SeedWaterRecordAdapter;
import com.galrerex.miido.seed.bean.SeedDetailPlantPageModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordDetailModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.callback.ActionCallback;
import com.galrerex.miido.seed.request.BeanRequest;

import java.util.ArrayList;

/**
 * 浇水记录
 */
public abstract class SeedWaterRecordBaseActivity extends BaseActivity4 implements ActionCallback {
    /**
     * Created on the first loadWaterRecords call and reused after that.
     */
    private SeedWaterRecordAdapter adapter;
    /**
     * Read from the "type" extra and handed to the adapter through setPosition.
     */
    private int type;
    private String userId;//列表的用户Id
    private String myUserId;//自己的用户Id
    /**
     * Replies to every request made here come back to onExecute, onError or onNetworkError.
     */
    BeanRequest presenter = (BeanRequest) LibServiceLocator.getService(ServiceType.SEEDNEW);
    private String plantForUserId;
    /**
     * Stays 0 when the intent has no "beanid" extra.
     */
    protected long beanId;
    /**
     * Index in waterRecords of the record last acted on; the 207, 208, 209 and 312 replies and
     * onActivityResult all read it.
     */
    protected int selectedPosition;
    /**
     * Stays false until the first page reply sets it from the page size, so load-more does nothing
     * before then.
     */
    private boolean hasMore;
    // 是否有分页请求尚未返回
    private boolean loadingPage;
    /**
     * Shared with the adapter by reference; it is cleared and refilled in place.
     */
    protected ArrayList<SeedWaterRecordModel> waterRecords = new ArrayList<>();

    /**
     * The reply settings are stored by onReplyClick and read in onActivityResult after the comment
     * editor returns.
     */
    private boolean isReply;
    private long replyCommentId;
    private String replyTargetId;

    @Override
    protected int getEmptyLayoutRes() {
        return R.layout.layout_empty;
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_title_and_pull;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // The title is set and the extras are read (which also sends the first request) before the
        // last-item listener is attached.
        setTitleText();
        readIntentExtras();
        
        setupLoadMore();
    }

    private void readIntentExtras() {
        beanId = getIntent().getLongExtra("beanid", 0);
        plantForUserId = getIntent().getStringExtra("plant_for_user_id");
        userId = getIntent().getStringExtra("user_id");
        myUserId = getIntent().getStringExtra("myUserId");
        type = getIntent().getIntExtra("type", 0);
        // The first load must come after the reads above, because the request uses beanId,
        // plantForUserId and userId.
        loadWaterRecords(true, true);
    }

    private void setTitleText() {
        titleText.setText("浇水记录");
    }

    private void loadWaterRecords(boolean refresh, boolean showProgress) {
        if (showProgress) {
            showLoading();
        }
        // A refresh restarts at page 0. Otherwise page counts up before the request is sent,
        // and a failed response steps it back.
        if (refresh) {
            page = 0;
        } else {
            page++;
        }
        // Stays true until a 306 reply, error or network error clears it, which blocks a second
        // page request in the meantime.
        loadingPage = true;
        presenter.fetchBeanPlantRecord(SeedWaterRecordBaseActivity.this, beanId, plantForUserId, page, userId);

        // The adapter is built once, with myUserId as a string, and reused by later loads.
        if (adapter == null) {
            adapter = new SeedWaterRecordAdapter(SeedWaterRecordBaseActivity.this, waterRecords, String.valueOf(myUserId),this);
            adapter.setPosition(type);
            pullListView.setAdapter(adapter);
        }
    }

    private void setupLoadMore() {
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Load-more fires only when the last page was full and no page is in flight; e.g.
                // after a 20-item reply with none pending it requests the next page, and after a
                // 7-item reply it stops.
                if (hasMore && !loadingPage) {
                    loadWaterRecords(false, false);
                }
            }
        });
    }

    @Override
    public void onExecute(int requestId, String response) {
        // Replies arriving after the page has closed are dropped without touching views.
        if (isPageClosed()) {
            return;
        }

        hideLoading();
        // Every reply, whatever its id, hides loading and ends the pull indicator.
        pullListView.onRefreshComplete();

        if (requestId == 306) {
            // The in-flight flag is cleared before parsing, so a failed page doesn't block later
            // page requests.
            loadingPage = false;
            SeedDetailPlantPageModel responseModel = JsonUtils.fromJson(response, SeedDetailPlantPageModel.class,
                    new SeedDetailPlantPageModel());
            if (responseModel.getCode() == 0 && responseModel.getDatainfo() != null) {
                // Page 0 replaces the list; later pages append to it.
                if (page == 0) {
                    waterRecords.clear();
                }
                waterRecords.addAll(responseModel.getDatainfo());

                // A page shorter than 20 marks the end; e.g. 20 items sets hasMore true, and 19
                // sets it false.
                if (responseModel.getDatainfo() != null && responseModel.getDatainfo().size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Steps back the page counted up in loadWaterRecords; e.g. a failed page 3 returns
                // the counter to 2, so the next scroll asks for 3 again.
                if (page > 0) {
                    page--;
                }
                if (TextUtils.isEmpty(responseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(responseModel.getMessage());
                }
            }

            // The empty layout shows whenever no records are held after this reply, including
            // after a failed first load.
            showEmptyState(waterRecords == null || waterRecords.size() == 0, true);

        } else if (207 == requestId) {//喜欢
            BaseModel baseModel = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            // On success the liked flag is set locally for instant feedback, then the record is
            // re-fetched so the 209 reply brings the server's counts and like list.
            if (baseModel.getCode() == 0) {
                waterRecords.get(selectedPosition).setLiked(true);
                adapter.notifyDataSetChanged();
                showLoading(false);
                presenter.fetchWateringStatus(SeedWaterRecordBaseActivity.this, beanId, waterRecords.get(selectedPosition).getId());

            } else {
                if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        } else if (208 == requestId) {//取消喜欢
            BaseModel baseModel = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            // Mirrors the 207 branch with liked cleared.
            if (baseModel.getCode() == 0) {
                waterRecords.get(selectedPosition).setLiked(false);
                adapter.notifyDataSetChanged();
                showLoading(false);
                presenter.fetchWateringStatus(SeedWaterRecordBaseActivity.this, beanId, waterRecords.get(selectedPosition).getId());

            } else {
                if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        } else if (209 == requestId) {//浇水组件的请求
            SeedWaterRecordDetailModel seedWaterRecordDetailModel = JsonUtils.fromJson(response, SeedWaterRecordDetailModel.class,
                    new SeedWaterRecordDetailModel());
            if (seedWaterRecordDetailModel.getCode() == 0 && seedWaterRecordDetailModel.getDatainfo() != null) {
                SeedWaterRecordModel item = waterRecords.get(selectedPosition);
                // Fields are copied only if the record at selectedPosition still has the reply's
                // id, so a list that changed meanwhile doesn't get another record's data.
                if (item.getId() == seedWaterRecordDetailModel.getDatainfo().getId()) {
                    item.setMessageCount(seedWaterRecordDetailModel.getDatainfo().getMessageCount());
                    item.setMessages(seedWaterRecordDetailModel.getDatainfo().getMessages());
                    item.setLikedCount(seedWaterRecordDetailModel.getDatainfo().getLikedCount());
                    item.setLikes(seedWaterRecordDetailModel.getDatainfo().getLikes());
                    item.setLiked(seedWaterRecordDetailModel.getDatainfo().isLiked());
                    item.setWaterInfoItems(seedWaterRecordDetailModel.getDatainfo().getWaterInfoItems());
                    item.setStatus(seedWaterRecordDetailModel.getDatainfo().getStatus());
                    item.setRedFlag(seedWaterRecordDetailModel.getDatainfo().isRedFlag());
                }

                adapter.notifyDataSetChanged();
            } else {
                if (TextUtils.isEmpty(seedWaterRecordDetailModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(seedWaterRecordDetailModel.getMessage());
                }
            }
        } else if (312 == requestId) {
            BaseModel responseModel = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            // A successful 312 reply only triggers the same re-fetch of the selected record.
            if (responseModel.getCode() == 0) {
                showLoading(false);
                presenter.fetchWateringStatus(SeedWaterRecordBaseActivity.this, beanId, waterRecords.get(selectedPosition).getId());

            }else {
                if (TextUtils.isEmpty(responseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(responseModel.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // After the base class handles the error, a failed 306 page request clears the in-flight
        // flag and steps the page back, as a failed reply does.
        super.onError(requestId, error);
        if (requestId == 306) {
            loadingPage = false;
            if (page > 0) {
                page--;
            }
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        // Same page rollback as onError, for requests that never reached the server.
        super.onNetworkError(requestId);
        if (requestId == 306) {
            loadingPage = false;
            if (page > 0) {
                page--;
            }
        }
    }

    //喜欢
    @Override
    public void like(int position) {
        // The loading view shows and the position is stored even when it is out of range; only an
        // in-range position sends the request.
        showLoading(false);
        selectedPosition = position;
        if (position < waterRecords.size()) {
            presenter.submitWatering(this, beanId, waterRecords.get(position).getId());
        }
    }

    //取消喜欢
    @Override
    public void unlike(int position) {
        // Same as like, but sends the update request instead.
        showLoading(false);
        selectedPosition = position;
        if (position < waterRecords.size()) {
            presenter.submitWateringUpdate(this, beanId, waterRecords.get(position).getId());
        }
    }

    @Override
    public void onUserClick(int position) {
    }

    @Override
    public void onReplyClick(int position, String targetUers, String placeHolder, boolean isReply, long commentId) {
        // Stores the reply target, mode and comment id until the editor result reaches
        // onActivityResult; the editor is started through getCallback(), which returns this
        // activity.
        selectedPosition = position;
        replyTargetId = targetUers;
        this.isReply = isReply;
        replyCommentId = commentId;
        SeedCommentEditActivity.start(getCallback(), 0, placeHolder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 with RESULT_OK sends the editor's "content" extra as a message on the
        // selected record, using the reply settings stored by onReplyClick.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            showLoading(false);
            presenter.sendMessage(this, beanId, waterRecords.get(selectedPosition).getId(),
                    replyTargetId, data.getStringExtra("content"), isReply, replyCommentId);
        } else if (requestCode == 2) {
            // Request code 2 re-fetches the selected record whatever the result code.
            Logger.getInstance().log("requestCode1aa"+requestCode);
            showLoading(false);
            presenter.fetchWateringStatus(SeedWaterRecordBaseActivity.this, beanId, waterRecords.get(selectedPosition).getId());
        }
    }
}
