/*
 * Shows the detail page of one planted seed, identified by the plantId intent extra: a header with
 * the seed's state, a check-in calendar, recommended courses and a paged list of watering records.
 * Requests go out through the PlantRequest, BeanRequest and RecordApi services with this activity
 * as the callback, and onExecute routes each reply by its integer task id, parses the JSON and
 * updates the views. A successful detail reply fills plantDetail, and most click handlers do
 * nothing until it is set. Actions on a single record store its list index in selectedPosition, so
 * the later reply or activity result can find that record again. Pages started for a result report
 * back through onActivityResult, keyed by the request codes this class passes to them.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.VolleyError;
import com.common.MessageHelper;
import com.common.TimeFormatter;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.RecordApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.im.model.ShareSeedModel;
import com.galrerex.miido.im.view.ChooseImObjectActivityApp;
import com.galrerex.miido.seed.adapter.RecommendCourseAdapter;
import com.galrerex.miido.seed.adapter.SeedWaterRecordAdapter;
import com.galrerex.miido.seed.bean.IntentPageByTypeModel;
import com.galrerex.miido.seed.bean.RecommendModel;
import com.galrerex.miido.seed.bean.SeedDetailPlantPageModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordDetailModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.callback.ActionCallback;
import com.galrerex.miido.seed.model.MySeedWaterRecordModel;
import com.galrerex.miido.seed.model.SeedDetailPlantModel;
import com.galrerex.miido.seed.model.SeedMenuOptionModel;
import com.galrerex.miido.seed.model.SeedShareModel;
import com.galrerex.miido.seed.request.BeanRequest;
import com.galrerex.miido.seed.request.PlantRequest;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.service.LibServiceLocator;
import com.net.api.factory.ServiceFactory;
import com.dalvivan.appraise.adapter.TextListAdapter;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.calender.ZWCalendarView;
import com.syvaza.seed.SeedHeaderView;
import com.util.DateUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.Logger;
import com.util.PrefsUtil;
import com.manage.UserSession;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//我的耕种
public class SeedDetailPlantActivity extends BaseActivity3 implements RecommendCourseAdapter.OnCourseClickListener, ActionCallback, ZWCalendarView.OnSelectListener, SeedHeaderView.OpenRankListener{

    /**
     * Passed to services, dialogs and launch helpers that need this activity as their context or
     * their response callback.
     */
    @Override
    protected ActivityCallback getCallback() {
        return SeedDetailPlantActivity.this;
    }

    //头部view
    private LinearLayout noticeLayout;
    private ImageView waterImageView;
    private TextView orderTextView;
    private ImageView orderImageView;
    private LinearLayout courseLayout;
    private LinearLayout courseMoreLayout;
    private RecyclerView horizontalRecyclerView;
    private LinearLayout calendarRecordLayout;
    private RelativeLayout calendarPreviousLayout;
    private TextView noticeNameView;
    private TextView noticeDateView;
    private ImageView noticeImageView;

    private ZWCalendarView calendarView;
    private ImageView showMoreImageView;
    /**
     * True while the calendar is open in its tall 220 dp form. The show-more arrow in onClick
     * toggles it.
     */
    private boolean calendarExpanded;
    /**
     * The user's own watering dates, taken from the detail reply. They are only read when the bean
     * type is 0.
     */
    private List<MySeedWaterRecordModel> waterRecords2;
    /**
     * Keys are the dates from waterRecords2 as getDate returns them. onDateSelected builds its own
     * year-month-day key and looks it up here to ignore days already watered. The map stays null
     * until a non-empty list arrives.
     */
    private HashMap<String, Boolean> signRecords;
    private TextView calendarTitleView;
    private ImageView calendarPreviousImage;
    private ImageView calendarNextImage;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_detail_plant;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);

        // initHeader must run before loadData. loadData calls refreshOrderText, which writes into
        // orderTextView, and orderTextView is only found during initHeader.
        initHeader();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, not only when the page closes, so the adapter's release
        // happens each time another page covers this one.
        waterRecordAdapter.release();
    }

    private void initHeader() {
         initTitleBar();
         // initTopMenu creates topMenuPopup and planttMenuItem. showTopMenu and the menu cases in
         // onClick rely on both.
         initTopMenu();

        //第一个大的图片文字
        headerView = (SeedHeaderView) findViewById(R.id.seed_header_view);
        noticeLayout = (LinearLayout) findViewById(R.id.llNotice);
        noticeLayout.setOnClickListener(this);
        noticeNameView = (TextView) findViewById(R.id.tvNoticeName);
        noticeDateView = (TextView) findViewById(R.id.tvNoticeDate);
        noticeImageView = (ImageView) findViewById(R.id.ivNoticeImage);


        //第二块区域的文字和按钮
        waterImageView = (ImageView) findViewById(R.id.ivWater);
        waterImageView.setOnClickListener(this);
        orderTextView = (TextView) findViewById(R.id.tvOrder);
        orderTextView.setOnClickListener(this);
        orderImageView = (ImageView) findViewById(R.id.ivOrder);
        orderImageView.setOnClickListener(this);
        headerView.setOpenRankActivityListener(this);

        //推荐课程
        courseLayout = (LinearLayout) findViewById(R.id.llCourse);
        courseMoreLayout = (LinearLayout) findViewById(R.id.llCourseMore);
        moreTextView = (TextView) findViewById(R.id.tv_more);
        moreTextView.setOnClickListener(this);
        horizontalRecyclerView = (RecyclerView) findViewById(R.id.rcy_horizontal);
        // A horizontal layout manager keeps the recommended courses in a single sideways-scrolling
        // row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(mLayoutManager);

        //签到状况
        calendarRecordLayout = (LinearLayout) findViewById(R.id.layout_calendar_record);
        calendarPreviousLayout = (RelativeLayout) findViewById(R.id.layout_calendar_previous);
        calendarView = (ZWCalendarView) findViewById(R.id.calendarView);
        // 80 dp is the collapsed height. The show-more toggle switches between this and 220 dp.
        calendarView.setCalendarHeight(MessageHelper.dp2px(this, 80.0F));
        showMoreImageView = (ImageView) findViewById(R.id.iv_show_more);
        calendarTitleView = (TextView) findViewById(R.id.tv_calendar_show);
        calendarPreviousImage = (ImageView) findViewById(R.id.calendar_previous);
        calendarNextImage = (ImageView) findViewById(R.id.calendar_next);
        calendarView.setSelectListener(this);
        showMoreImageView.setOnClickListener(this);
        calendarPreviousImage.setOnClickListener(this);
        calendarNextImage.setOnClickListener(this);

        // initListView moves the header views found above into the ListView, so it has to run
        // after they are looked up.
        initListView();
    }

    //主标题
    private void initTitleBar() {
        titleText.setText("豆苗详情");

        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);

        titleRightLayout.setVisibility(View.VISIBLE);

        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.seed_new_detail_more);

        // The share button is drawn as the layout background. Its icon view starts hidden, and the
        // detail reply shows it only when the bean can be shared.
        titleRight1Layout.setBackgroundResource(R.drawable.ic_seed_share);
        titleRight1Layout.setVisibility(View.VISIBLE);
        titleRight1Icon.setVisibility(View.GONE);
    }
    private SeedHeaderView headerView;

    private View planttMenuItem;

    private PopupWindow topMenuPopup;

    private ConfirmDialog deleteDialog;

    /**
     * Both services are looked up with the same ServiceType.SEEDNEW key, but through different
     * locators, and each is cast to a different request type.
     */
    private PlantRequest seedPresenter = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    private BeanRequest seedStatPresenter = (BeanRequest) LibServiceLocator.getService(ServiceType.SEEDNEW);
    /**
     * Only shareToPlatform uses this service, to report each share.
     */
    RecordApi shareStatPresenter = (RecordApi) LibServiceLocator.getService(ServiceType.HOME_LIB);
    /**
     * Read once from the intent in loadData. It is 0 when the extra is missing.
     */
    private long plantId;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Null until the first successful detail reply. Each later detail reply replaces it: pull to
     * refresh, a filter change, or the delayed reload after watering.
     */
    private SeedDetailPlantModel.DatainfoBean plantDetail;

    private View footerMoreView;
    private View footerEmptyView;
    /**
     * Index into waterRecords of the record the user last acted on. Replies 206 to 209 and request
     * codes 0 and 2 in onActivityResult read it back to find that record.
     */
    private int selectedPosition;


    /**
     * Backing list shared with waterRecordAdapter. It is changed in place and the adapter is
     * notified after each change, so the list object itself is never swapped.
     */
    private ArrayList<SeedWaterRecordModel> waterRecords = new ArrayList<>();
    /**
     * True when the last page held 10 or more records. 10 is the page size loadMoreRecords asks
     * for.
     */
    private boolean hasMoreRecords;
    /**
     * Id of the last record a next-page request was sent for, or -1 when no page request is
     * pending. It stops the scroll listener, which fires many times, from requesting the same page
     * twice.
     */
    private long lastLoadedId = -1;
    private ArrayList<IntentPageByTypeModel> recommendItems = new ArrayList<>();

    /**
     * These flags record which footer is attached. updateFooters uses them to add each footer at
     * most once and to remove it only when it is present.
     */
    private boolean footerMoreShown = false;
    private boolean footerEmptyShown = false;
    private SeedWaterRecordAdapter waterRecordAdapter;
    private List<String> orderOptions = new ArrayList<>();

    private Dialog orderDialog;
    /**
     * Record filter sent with detail and page requests. 2 selects the good-records label and is
     * the default, 1 the user's own records, 0 all records; refreshOrderText maps each value to
     * its label.
     */
    private int recordFilter = 2;

    /**
     * A new handler is created after each watering result. onDestroy clears its pending messages.
     */
    private PlantHandler handler;
    private String shopUrl;


    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        // The transparent selector keeps tapped rows from being highlighted.
        listView.setSelector(R.color.transparent);

        //移除HeaderView
        ViewGroup mVContainer = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup mVContainer2 = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        ViewGroup seedHeaderContainer = (ViewGroup) findViewById(R.id.seed_header_view);
        // Both header parts are detached from the layout so they can be re-added as list headers
        // and scroll together with the records.
        mVContainer.removeView(seedHeaderContainer);
        mVContainer.removeView(mVContainer2);
        // ListView header rows need AbsListView.LayoutParams. Params left over from the old parent
        // layout would fail when the list lays these rows out.
        mVContainer2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        seedHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));


        // Both footers are inflated without a parent. updateFooters attaches and detaches them as
        // the record list changes.
        footerMoreView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);
        footerEmptyView = LayoutInflater.from(this).inflate(R.layout.seed_water_record_list_null_footer, null);

        // Headers are added in this order, so the seed header sits at list position 0 and the
        // second block at position 1. Records therefore start at position 2, which the scroll
        // listener relies on.
        listView.addHeaderView(seedHeaderContainer);
        listView.addHeaderView(mVContainer2);



        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull to refresh reloads the whole detail without the blocking spinner flag being
                // false, and the reply also replaces the first page of records.
                requestPlantDetail(true);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is requested once the last visible row reaches the second-to-last
                // item. For example, with 22 items, first visible 15 and 6 visible, 15 + 6 = 21 >=
                // 21, so loadMoreRecords runs. loadMoreRecords itself drops repeated calls.
                if(totalItemCount > 0 && (firstVisibleItem+visibleItemCount) >= (totalItemCount-1)) {
                    loadMoreRecords();
                }
                // From position 2 on, both header rows have scrolled off screen, and the floating
                // water button can be shown. It reads plantDetail to decide.
                if (firstVisibleItem >= 2) {
                    //已结果后不能进行浇水
                    if(!plantDetail.getBean().isFinished()){
                        //活动已开始&&不能浇水不显示浇水按钮
                        if (plantDetail.getBean().isStarted() && !plantDetail.getPlantRecord().isCanWater()) {
                            waterImageView.setVisibility(View.GONE);
                            return;
                        }
                        waterImageView.setVisibility(View.VISIBLE);
                    }else{
                        waterImageView.setVisibility(View.GONE);
                    }

                } else {
                    waterImageView.setVisibility(View.GONE);
                }
            }
        });
        // Pulling works only from the top. Further pages come from the scroll listener, not from a
        // pull at the bottom.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter shares the waterRecords list and receives the current user id and this
        // activity as its listener.
        waterRecordAdapter = new SeedWaterRecordAdapter(this, waterRecords, UserSession.getUserId(), this);
        refreshListView.setAdapter(waterRecordAdapter);
    }

    private void loadData() {
        plantId = getIntent().getLongExtra("plantId", 0);

        // Sets the order label for the default recordFilter before the first request goes out.
        refreshOrderText();
        requestPlantDetail(true);
    }

    private void requestPlantDetail(boolean needShowLoading) {
        if (needShowLoading) {
            // The spinner is shown only when asked for. The delayed reload after watering passes
            // false, so the page refreshes quietly.
            showLoading();
        }
        // Every full reload goes through here and sends the current recordFilter. The reply is
        // handled in onExecute.
        seedPresenter.fetchPlantByScope(this, plantId, recordFilter);
    }
    private void loadMoreRecords() {
        // A next page is requested only when the list is non-empty and the last page was full. The
        // last record's id serves as the cursor for the next page.
        if (hasMoreRecords && waterRecords != null && waterRecords.size() > 0) {
            // If the cursor equals the pending one, a request is already on its way and nothing is
            // sent. For example, a last id of 57 sends one request and stores 57; later scroll
            // events are skipped until the reply or an error resets lastLoadedId to -1.
            if (lastLoadedId != waterRecords.get(waterRecords.size() - 1).getId()) {
                lastLoadedId = waterRecords.get(waterRecords.size() - 1).getId();
                // Asks for 10 records after the cursor id, using the same filter as the list on
                // screen.
                seedPresenter.fetchPlantRecords(this, plantId, waterRecords.get(waterRecords.size() - 1).getId(), 1, 10, recordFilter);
            }
        }
    }

    @Override
    public void onExecute(int taskId, String resultString) {
        // Replies that arrive after the page is closed are dropped before any view is touched.
        if (isPageClosed())
            return;
        // This runs for every reply, whatever its task id, so no request leaves the spinner or the
        // pull indicator running.
        hideLoading();
        refreshListView.onRefreshComplete();

        // Reply parsed as the full plant detail, including the first page of watering records and
        // the notice.
        if (204 == taskId) {
            SeedDetailPlantModel detailPlantModel = JsonUtils.fromJson(resultString, SeedDetailPlantModel.class, new SeedDetailPlantModel());
            if (detailPlantModel.getCode() == 0 && detailPlantModel.getDatainfo() != null) {
                Logger.getInstance().debug("获取首页成功");

                plantDetail = detailPlantModel.getDatainfo();
                // The share icon in the title bar follows the bean's canShare flag on each reload.
                if(plantDetail.getBean().isCanShare()){
                    titleRight1Icon.setVisibility(View.VISIBLE);
                }else{
                    titleRight1Icon.setVisibility(View.GONE);
                }

                // Only type 0 beans show the check-in calendar, and only when the reply includes
                // the user's own watering records.
                if (plantDetail.getBean().getType() == 0) {
                    calendarRecordLayout.setVisibility(View.VISIBLE);

                    if (plantDetail.getMyWateringRecords() != null) {
                        waterRecords2 = plantDetail.getMyWateringRecords().getWateringDate();
                        // Begin and end dates are divided by 1000 before they reach the calendar.
                        // onDateSelected uses the same scaling when it checks a tapped day against
                        // this range.
                        calendarView.setDateRange(plantDetail.getMyWateringRecords().getBeginDate() / 1000, plantDetail.getMyWateringRecords().getEndDate() / 1000, plantDetail.getMyWateringRecords().isRepair(), plantDetail.getMyWateringRecords().getServeDate());
                        markSignRecords(waterRecords2);
                    }
                }
                // A non-zero remaining count is formatted into the seed_need string; for example,
                // 3 waterings left fills that template with 3. A count of 0 uses the fixed fruited
                // text instead.
                if (plantDetail.getPlantRecord().getRestWaterCount() != 0) {
                    needWaterText = String.format(getString(R.string.seed_need), plantDetail.getPlantRecord().getRestWaterCount());
                } else {
                    needWaterText = "果实：已结果";
                }
                // The header line combines the active score with the text chosen above.
                String describe = String.format(getString(R.string.seed_describe), plantDetail.getPlantRecord().getActiveScore(), needWaterText);
                headerView.bindSeedData(plantDetail.getPlantRecord().getPlantForUser().getPhoto(),
                        plantDetail.getPlantRecord().getPlantForUser().getName(),
                        plantDetail.getPlantRecord().getPlantForUser().getId(),
                        plantDetail.getBean().getName(),
                        describe,
                        plantDetail.getBean().getStageSubStatus(),
                        plantDetail.getBean().getStatus(),
                        plantDetail.getPlantRecord().getTotalWater(),
                        plantDetail.getBean().getPicture(),
                        plantDetail.getPlantRecord().getLevel());

                if (plantDetail.getNotice() != null) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeNameView.setText(plantDetail.getNotice().getTitle());
                    noticeDateView.setText(plantDetail.getNotice().getTargetTime());

                    ImageLoader.getInstance().displayImage(plantDetail.getNotice().getPicture(), noticeImageView, ImageOptions.getDefaultOptions());
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
                // The header icon is hidden first. It is shown again when the bean is not finished
                // and either has not started yet or the plant can still be watered. goWater
                // handles the not-started case with a toast.
                headerView.setSeedIconVisible(false);
                if(!plantDetail.getBean().isFinished()){
                    if (!plantDetail.getBean().isStarted() || plantDetail.getPlantRecord().isCanWater()) {
                        headerView.setSeedIconVisible(true);
                    }
                }

                //浇水
                waterRecords.clear();
                if (plantDetail.getWateringRecords() != null) {
                    waterRecords.addAll(plantDetail.getWateringRecords());
                }
                waterRecordAdapter.setPosition(plantDetail.getBean().getType());
                waterRecordAdapter.notifyDataSetChanged();
                // Fewer than 10 records, or none, ends paging. Exactly 10 assumes more may follow.
                if (plantDetail.getWateringRecords() == null || plantDetail.getWateringRecords().size() < 10) {
                    hasMoreRecords = false;
                } else {
                    hasMoreRecords = true;
                }
                updateFooters();


                // The scroll back to the top is posted with a 100 ms delay, so the list has laid
                // out the new data before the jump.
                if (listView.getSelectedItemPosition() != 0) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    }, 100);
                }

                //判断是否需要弹出公告弹窗
                if(plantDetail.getNotice() != null && plantDetail.getNotice().getTargetTime().equals(DateUtils.formatDate(System.currentTimeMillis())) &&
                        plantDetail.getNotice().getId() != PrefsUtil.get(getCallback(), "KEY_DETAIL_NOTICE_ID_ALERT_TODAY" + UserSession.getUserId()+plantDetail.getBean().getId(), Long.valueOf(0L)).longValue()){
                    PrefsUtil.put(getCallback(), "KEY_DETAIL_NOTICE_ID_ALERT_TODAY" + UserSession.getUserId()+plantDetail.getBean().getId(), Long.valueOf(plantDetail.getNotice().getId()));
                    showNoticeDialog();
                }

                //推荐接口
                requestRecommend();
            } else if (detailPlantModel.getCode() == 2) {
                if(TextUtils.isEmpty(detailPlantModel.getMessage())){
                ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(detailPlantModel.getMessage());
                }
                finish();
            } else {
                if(TextUtils.isEmpty(detailPlantModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(detailPlantModel.getMessage());
                }
            }
        } else if (205 == taskId) {
            SeedDetailPlantPageModel plantPageModel = JsonUtils.fromJson(resultString, SeedDetailPlantPageModel.class, new SeedDetailPlantPageModel());
            if (plantPageModel.getCode() == 0 && plantPageModel.getDatainfo() != null) {
                Logger.getInstance().debug("获取分页成功");
                waterRecords.addAll(plantPageModel.getDatainfo());
                waterRecordAdapter.notifyDataSetChanged();
                // Same paging rule as the first page: fewer than 10 records means no more pages.
                if (plantPageModel.getDatainfo() == null || plantPageModel.getDatainfo().size() < 10) {
                    hasMoreRecords = false;
                } else {
                    hasMoreRecords = true;
                }
                updateFooters();
            } else {
                if(TextUtils.isEmpty(plantPageModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(plantPageModel.getMessage());
                }
            }
            // The cursor is cleared after both success and failure, so the next scroll can request
            // a page again.
            lastLoadedId = -1;
        } else if (207 == taskId) {
            BaseModel baseModel = JsonUtils.fromJson(resultString, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                // The record is marked liked locally at once, then its full status is fetched
                // again to refresh the counts and lists.
                waterRecords.get(selectedPosition).setLiked(true);
                waterRecordAdapter.notifyDataSetChanged();

                showLoading(false);
                seedPresenter.fetchWateringStatus(this, plantDetail.getBean().getId(), waterRecords.get(selectedPosition).getId());
            } else {
                if(TextUtils.isEmpty(baseModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        } else if (208 == taskId) {
            BaseModel baseModel = JsonUtils.fromJson(resultString, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                // Mirrors the 207 branch with liked set to false.
                waterRecords.get(selectedPosition).setLiked(false);
                waterRecordAdapter.notifyDataSetChanged();

                showLoading(false);
                seedPresenter.fetchWateringStatus(this, plantDetail.getBean().getId(), waterRecords.get(selectedPosition).getId());
            } else {
                if(TextUtils.isEmpty(baseModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        } else if (206 == taskId) {
            BaseModel baseModel = JsonUtils.fromJson(resultString, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {

                showLoading(false);
                seedPresenter.fetchWateringStatus(this, plantDetail.getBean().getId(), waterRecords.get(selectedPosition).getId());
            } else {
                if(TextUtils.isEmpty(baseModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        } else if (209 == taskId) {
            SeedWaterRecordDetailModel detailModel = JsonUtils.fromJson(resultString, SeedWaterRecordDetailModel.class, new SeedWaterRecordDetailModel());
            if (detailModel.getCode() == 0 && detailModel.getDatainfo() != null) {
                // Fields are copied only when the ids match, because the list may have been
                // reloaded since the request and selectedPosition may now point at a different
                // record.
                SeedWaterRecordModel recordModel = waterRecords.get(selectedPosition);
                if (recordModel.getId() == detailModel.getDatainfo().getId()) {
                    recordModel.setMessageCount(detailModel.getDatainfo().getMessageCount());
                    recordModel.setMessages(detailModel.getDatainfo().getMessages());
                    recordModel.setLikedCount(detailModel.getDatainfo().getLikedCount());
                    recordModel.setLikes(detailModel.getDatainfo().getLikes());
                    recordModel.setLiked(detailModel.getDatainfo().isLiked());
                    recordModel.setRedFlag(detailModel.getDatainfo().isRedFlag());
                    recordModel.setWaterInfoItems(detailModel.getDatainfo().getWaterInfoItems());
                    recordModel.setStatus(detailModel.getDatainfo().getStatus());
                }
                waterRecordAdapter.notifyDataSetChanged();
            } else {
                if(TextUtils.isEmpty(detailModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(detailModel.getMessage());
                }
            }
        } else if (214 == taskId) {
            SeedMenuOptionModel detailModel = JsonUtils.fromJson(resultString, SeedMenuOptionModel.class, new SeedMenuOptionModel());
            if (detailModel.getCode() == 0 && detailModel.getDatainfo() != null) {
                // The reply decides whether the plant-another-one item appears. A failed reply
                // still opens the menu with the item visible.
                showTopMenu(detailModel.getDatainfo().isCanPlantAnotherOne());
            } else {
                showTopMenu(true);
            }
        } else if (215 == taskId) {
            BaseModel baseModel = JsonUtils.fromJson(resultString, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                // Reports success to the page that started this one, then closes.
                setResult(RESULT_OK);
                finish();
            } else {
                if(TextUtils.isEmpty(baseModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        } else if (240 == taskId) {
            SeedShareModel shareModel = JsonUtils.fromJson(resultString, SeedShareModel.class, new SeedShareModel());
            if (shareModel.getCode() == 0 && shareModel.getDatainfo() != null) {
                // The share dialog uses the title, content and link from the reply.
                showShareDialog(shareModel.getDatainfo().getTitle(), shareModel.getDatainfo().getContent(), shareModel.getDatainfo().getUrl());
            } else {
                if(TextUtils.isEmpty(shareModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(shareModel.getMessage());
                }
            }
        } else if (313 == taskId) {
            // Kept in a field because the more link in onClick reads its moreUrl.
            recommendModel = JsonUtils.fromJson(resultString, RecommendModel.class, new RecommendModel());
            if (recommendModel.getCode() == 0 && recommendModel.getDatainfo() != null && recommendModel.getDatainfo().getItems() != null) {
                recommendItems.clear();
                recommendItems.addAll(recommendModel.getDatainfo().getItems());
                // An empty list hides the course block. Otherwise a new adapter is set on each
                // reply, and the more link follows the isMore flag.
                if (recommendItems.size() <= 0) {
                    courseLayout.setVisibility(View.GONE);
                } else {
                    courseLayout.setVisibility(View.VISIBLE);
                    horizontalRecyclerView.setAdapter(new RecommendCourseAdapter(getCallback(), recommendItems, this));
                }
                if (recommendModel.getDatainfo().isMore()) {
                    moreTextView.setVisibility(View.VISIBLE);
                } else {
                    moreTextView.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(recommendModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(recommendModel.getMessage());
                }
            }
        } else if (139001 == taskId) {
            BaseModelString baseModelString = JsonUtils.fromJson(resultString, BaseModelString.class, new BaseModelString());
            if (baseModelString.getCode() == 0) {
                String url = null;
                try {
                    // The shop address is URL-encoded as UTF-8 and appended as the redirect
                    // parameter to the address in the reply, and the result opens in the web view.
                    // The catch is required by the encode signature, since UTF-8 is a charset
                    // every Java platform supports.
                    url = baseModelString.getDatainfo() + "&redirect=" + URLEncoder.encode(shopUrl, "UTF-8");
                    Logger.getInstance().debug(url);
                    MiidoShopWebViewActivity.start(this, "", true, url, false, false);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        } else if(324 == taskId){
            GetScoreByShareVo getScoreByShareVo = JsonUtils.fromJson(resultString, GetScoreByShareVo.class, new GetScoreByShareVo());
            // The toast text is stored only when the reply's state is 0. onResume shows it later.
            if(getScoreByShareVo.getCode() == 0 && getScoreByShareVo.getDatainfo().getState() == 0){
                shareToast = getScoreByShareVo.getDatainfo().getToast();
            }
        } else {
            // Any task id not listed above gets the generic failure toast.
            ToastUtils.show(R.string.operation_fail);
        }
    }


    /**
     * 分享成功
     */
    private String shareToast;

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on the next resume and then cleared, so each share toast appears once.
        if(!TextUtils.isEmpty(shareToast)){
            ToastUtil.showToast(getCallback(), shareToast);
            shareToast = null;
        }
    }

    private void markSignRecords(List<MySeedWaterRecordModel> waterRecords2) {
        // Nothing is marked for an empty list, and signRecords keeps whatever it held before.
        if (waterRecords2.size() > 0) {
            signRecords = new HashMap<>();
            for (MySeedWaterRecordModel model : waterRecords2) {
                // The value is always true. Only the presence of the key matters to
                // onDateSelected.
                signRecords.put(model.getDate(), true);
            }
            calendarView.setSignRecords(signRecords);
        }
    }

    private void requestRecommend() {
        if (plantDetail != null) {
            // Skipped until a detail reply has set plantDetail.
            seedStatPresenter.fetchPosition(this, plantDetail.getBean().getId());
        }
    }


    @Override
    public void onError(int taskId, VolleyError error) {
        if (isPageClosed())
            return;
        hideLoading();

        // A failed 214 request still opens the menu with the plant item shown, the same as a
        // failed reply in onExecute. Other failures go to the base class handler and stop the pull
        // indicator.
        if(taskId == 214){
            showTopMenu(true);
        }else{
            super.onError(taskId, error);
            refreshListView.onRefreshComplete();
        }

        // Clears the page cursor so a later scroll can retry the failed page.
        if (205 == taskId) {
            lastLoadedId = -1;
        }
    }

    @Override
    public void onNetworkError(int taskId) {
        if (isPageClosed())
            return;
        hideLoading();

        // Same handling as onError, for requests that never reached the server.
        if(taskId == 214){
            showTopMenu(true);
        }else{
            super.onNetworkError(taskId);
            refreshListView.onRefreshComplete();
        }

        if (205 == taskId) {
            lastLoadedId = -1;
        }
    }

    /**
     * Puts the list in one of three footer states. An empty list shows only the empty footer. A
     * non-empty list with more pages shows only the more footer. A list whose last page was short
     * shows neither. For example, 10 records with hasMoreRecords true shows the more footer, while
     * 7 records shows none.
     */
    public void updateFooters() {
        Logger.getInstance().log("common1");
        if (waterRecords == null || waterRecords.size() <= 0) {
            Logger.getInstance().log("common3");
            if (footerMoreShown) {
                listView.removeFooterView(footerMoreView);
                footerMoreShown = false;
            }
            if (!footerEmptyShown) {
                listView.addFooterView(footerEmptyView);
                footerEmptyShown = true;
            }
        } else {
            Logger.getInstance().log("common2");
            if (footerEmptyShown) {
                listView.removeFooterView(footerEmptyView);
                footerEmptyShown = false;
            }
            if (hasMoreRecords) {
                Logger.getInstance().log("common4");
                if (!footerMoreShown) {
                    listView.addFooterView(footerMoreView);
                    footerMoreShown = true;
                }
            } else {
                Logger.getInstance().log("common5");
                if (footerMoreShown) {
                    listView.removeFooterView(footerMoreView);
                    footerMoreShown = false;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Share button. It requests the bean's info with the spinner shown, and only once the
            // detail is loaded.
            case R.id.ID_VIEW_TITLE_RIGHT1:
                if (plantDetail != null) {
                    showLoading();
                    seedPresenter.fetchBeanInfo(this, plantDetail.getBean().getId());
                }
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            // The right title button requests menu options for the bean; the 214 reply or failure
            // opens topMenuPopup.
            case R.id.ID_VIEW_TITLE_RIGHT:
                if (plantDetail != null) {
                    seedPresenter.fetchMessages(this, plantDetail.getBean().getId());
                }
                break;

            case R.id.ivOrder:
            case R.id.tvOrder:
                if (plantDetail != null) {
                    // The order dialog opens only after the detail has loaded.
                    showOrderDialog();
                }
                break;

            case R.id.ivWater:
                goWater(false, null);
                break;
            case R.id.ID_VIEW_Detail:
                // Each top-menu item dismisses the popup first, then acts only if the detail is
                // loaded.
                topMenuPopup.dismiss();
                if (plantDetail != null) {
                    SeedDetailContentTopActivity.start(this, plantDetail.getBean().getId());
                }
                break;
            case R.id.ID_VIEW_PLANT:
                topMenuPopup.dismiss();
                if (plantDetail != null) {
                    PlantSeedChooseActivity.start(getCallback(), 3, plantDetail.getBean().getId(), plantDetail.getBean().getName());
                }
                break;
            case R.id.ID_VIEW_DELETE:
                topMenuPopup.dismiss();
                if (plantDetail != null) {
                    showDeleteDialog();
                }
                break;

            case R.id.iv_show_more:
                Logger.getInstance().log("is", "iiiiii");
                // Expanding sets 220 dp and shows the month arrows, with next disabled and
                // previous enabled. Collapsing returns to the current month at 80 dp.
                calendarExpanded = !calendarExpanded;
                if (calendarExpanded) {
                    showMoreImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_on));
                    calendarPreviousLayout.setVisibility(View.VISIBLE);
                    calendarView.setCalendarHeight(MessageHelper.dp2px(this, 220.0F));
                    calendarView.setCollapsed(false);
                    calendarNextImage.setEnabled(false);
                    calendarPreviousImage.setEnabled(true);
                    calendarNextImage.setImageResource(R.drawable.icon_arrow_right_other);
                    calendarPreviousImage.setImageResource(R.drawable.icon_arrow_left);
                } else {
                    showMoreImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_under));
                    calendarPreviousLayout.setVisibility(View.GONE);
                    calendarView.backToCurrentMonth();
                    calendarView.setCalendarHeight(MessageHelper.dp2px(this, 80.0F));
                    calendarView.setCollapsed(true);
                }
                // requestLayout applies the new height and invalidate redraws the calendar.
                calendarView.requestLayout();
                calendarView.invalidate();
                break;

            case R.id.calendar_previous:
                // Only one step back is possible. After moving to the previous month, the previous
                // arrow is disabled and next is enabled; the next arrow does the reverse.
                calendarNextImage.setEnabled(true);
                calendarPreviousImage.setEnabled(false);
                calendarPreviousImage.setImageResource(R.drawable.icon_arrow_left_other);
                calendarNextImage.setImageResource(R.drawable.icon_arrow_right);
                calendarView.showPreviousMonth();
                break;

            case R.id.calendar_next:
                calendarNextImage.setEnabled(false);
                calendarPreviousImage.setEnabled(true);
                calendarNextImage.setImageResource(R.drawable.icon_arrow_right_other);
                calendarPreviousImage.setImageResource(R.drawable.icon_arrow_left);
                calendarView.showNextMonth();
                break;
            case R.id.tv_more:
                // The more link needs a loaded recommendation reply with a non-empty moreUrl.
                if (recommendModel != null && recommendModel.getDatainfo() != null && !TextUtils.isEmpty(recommendModel.getDatainfo().getMoreUrl())) {
                    MiidoShopWebViewActivity.open(getCallback(), recommendModel.getDatainfo().getMoreUrl());
                }
                break;
            case R.id.llNotice:
                if(plantDetail != null){
                    // Opens the notice list with request code 4, which onActivityResult does not
                    // handle.
                    SeedDetailNoticeListActivity.start(getCallback(), 4, plantDetail.getBean().getId());
                }
                break;
        }
    }

    private void goWater(boolean isPatch, String date) {
        if (plantDetail != null) {
            // Before the bean starts, a toast is the only response, for both normal and patch
            // watering.
            if(!plantDetail.getBean().isStarted()){
                ToastUtils.show("该活动尚未开始，开始后来浇水吧！");
            }else{
                // Patch mode passes the chosen date and the fixed value 2. Normal mode opens the
                // water page only when the plant can be watered now; otherwise nothing happens.
                if(isPatch){
                    SeedWaterActivity.startWithPatchDate(getCallback(), 1, plantDetail.getBean().getId(),
                            plantDetail.getPlantRecord().getId(), plantDetail.getBean().getRestrictionType(),
                            plantDetail.getBean().isAcceptVideo(), plantDetail.getBean().getName(),
                            plantDetail.getNotice(), 2, date, getRestrictionText(), null);
                }else if(plantDetail.getPlantRecord().isCanWater()){
                    SeedWaterActivity.start(getCallback(), 1, plantDetail.getBean().getId(),
                            plantDetail.getPlantRecord().getId(), plantDetail.getBean().getRestrictionType(),
                            plantDetail.getBean().isAcceptVideo(), plantDetail.getBean().getName(),
                            plantDetail.getNotice(), getRestrictionText());
                }
            }
        }
    }

    /**
     * Returns an empty string when the bean has no restriction. Otherwise it joins the names of
     * the allowed kinds with "、" in the fixed order text, picture, audio, video. For example,
     * picture and video flags give "图片、视频", and no flags give "".
     */
    private String getRestrictionText() {
        SeedDetailPlantModel.DatainfoBean.WateringRestriction detailRestriction = plantDetail.getBean().getWateringRestriction();
        String restrictionText = "";
        if (detailRestriction == null) {
            return restrictionText;
        }
        StringBuilder restrictionTextBuilder = new StringBuilder();
        if (detailRestriction.isText()) {
            restrictionTextBuilder.append("文字");
        }
        if (detailRestriction.isPicture()) {
            if (restrictionTextBuilder.length() > 0) {
                restrictionTextBuilder.append("、");
            }
            restrictionTextBuilder.append("图片");
        }
        if (detailRestriction.isAudio()) {
            if (restrictionTextBuilder.length() > 0) {
                restrictionTextBuilder.append("、");
            }
            restrictionTextBuilder.append("语音");
        }
        if (detailRestriction.isVideo()) {
            if (restrictionTextBuilder.length() > 0) {
                restrictionTextBuilder.append("、");
            }
            restrictionTextBuilder.append("视频");
        }
        return restrictionTextBuilder.toString();
    }

    private void showOrderDialog() {
        // The options are rebuilt on each open in the order good, all, myself. The click listener
        // matches on the label text.
        orderOptions.clear();
        orderOptions.add(getString(R.string.seed_water_record_good));
        orderOptions.add(getString(R.string.seed_water_record_all));
        orderOptions.add(getString(R.string.seed_water_record_myself));

        orderDialog = new AlertDialog.Builder(getCallback()).create();
        View mView = LayoutInflater.from(getCallback()).inflate(R.layout.seed_class_layer_list_diaolog, null);

        TextView titleTextView = (TextView) mView.findViewById(R.id.titleView);
        titleTextView.setText(R.string.cancel);
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderDialog.dismiss();
            }
        });
        // The cancel title row is hidden, leaving only the option list.
        titleTextView.setVisibility(View.GONE);
        ListView orderListView = (ListView) mView.findViewById(android.R.id.list);
        orderListView.setAdapter(new TextListAdapter(getCallback(), orderOptions));
        orderListView.setOnItemClickListener(orderItemClickListener);
        orderDialog.setCancelable(true);
        orderDialog.setCanceledOnTouchOutside(true);
        orderDialog.show();
        // The content view is added after show(), once the dialog window exists.
        orderDialog.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    AdapterView.OnItemClickListener orderItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            orderDialog.dismiss();
            // The choice is found by comparing label text, not by list position.
            if (orderOptions.get(position).equals(getString(R.string.seed_water_record_myself))) {
                recordFilter = 1;
                refreshOrderText();
            } else if (orderOptions.get(position).equals(getString(R.string.seed_water_record_good))) {
                recordFilter = 2;
                refreshOrderText();
            } else if (orderOptions.get(position).equals(getString(R.string.seed_water_record_all))) {
                recordFilter = 0;
                refreshOrderText();
            }
            // The list is cleared at once, so records from the old filter disappear before the
            // reload arrives.
            showLoading();
            waterRecords.clear();
            waterRecordAdapter.notifyDataSetChanged();
            requestPlantDetail(true);
        }
    };

    private void refreshOrderText() {
        // Any value other than 0, 1 or 2 leaves the label unchanged.
        if (recordFilter == 1) {
            orderTextView.setText(R.string.seed_water_record_myself);
        } else if (recordFilter == 2) {
            orderTextView.setText(R.string.seed_water_record_good);
        } else if (recordFilter == 0) {
            orderTextView.setText(R.string.seed_water_record_all);
        }
    }

    private void showTopMenu(boolean item) {
        // A second tap on the button closes the open menu instead of reopening it.
        if (topMenuPopup.isShowing()) {
            topMenuPopup.dismiss();
        } else {
            if (item) {
                planttMenuItem.setVisibility(View.VISIBLE);
            } else {
                planttMenuItem.setVisibility(View.GONE);
            }
            // The x offset moves the popup left by its own width. For example, with an offset of
            // 10, a button 100 wide and a popup 200 wide, 10 + 50 - 200 = -140.
            int xOffest = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
            topMenuPopup.showAsDropDown(titleRightLayout, (xOffest + titleRightLayout.getWidth() / 2) - topMenuPopup.getWidth(), 0);
        }
    }
    public void initTopMenu() {
        View topMenu = LayoutInflater.from(getCallback()).inflate(
                R.layout.seed_plant_top_menu_layout, titleRightLayout, false);
        // measure(0, 0) uses an unspecified spec, so the popup gets the natural size of its
        // content.
        topMenu.measure(0, 0);
        topMenuPopup = new PopupWindow(topMenu,
                topMenu.getMeasuredWidth(), topMenu.getMeasuredHeight());
        // A background is needed for the popup to close on outside taps together with
        // setOutsideTouchable.
        topMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        topMenuPopup.setOutsideTouchable(true);
        topMenuPopup.setFocusable(true);

        planttMenuItem = topMenu.findViewById(R.id.ID_VIEW_PLANT);
        planttMenuItem.setOnClickListener(this);
        topMenu.findViewById(R.id.ID_VIEW_DELETE).setOnClickListener(this);
        topMenu.findViewById(R.id.ID_VIEW_Detail).setOnClickListener(this);
    }
    private void showDeleteDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                showLoading();
                // getCallback is typed as ActivityCallback, so it is cast for this service call.
                // The request carries both the bean id and the plant record id.
                seedPresenter.submitPlantMapping((ResponseCallback)getCallback(), plantDetail.getBean().getId(), plantDetail.getPlantRecord().getId());
            }
        });
        builder.setTitle("提示");
        builder.setMessage("删除豆苗后，会清除所有的浇水记录。如果已经结出果实，可以从果实查看记录，否则记录会全部丢失。\n是否删除？");
        deleteDialog = builder.create();
        // The dialog itself is made non-cancelable, so only the two buttons close it.
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    @Override
    public void like(int position) {
        if (plantDetail != null) {
            showLoading(false);
            selectedPosition = position;
            // The index comes from the adapter and is checked against the list size before the
            // record's id is read.
            if (selectedPosition < waterRecords.size()) {
                seedPresenter.submitWatering(this, plantDetail.getBean().getId(), waterRecords.get(position).getId());
            }
        }
    }

    @Override
    public void unlike(int position) {
        if (plantDetail != null) {
            showLoading(false);
            selectedPosition = position;
            if (selectedPosition < waterRecords.size()) {
                // Same flow as like; the 208 reply clears the liked flag.
                seedPresenter.submitWateringUpdate(this, plantDetail.getBean().getId(), waterRecords.get(position).getId());
            }
        }
    }

    @Override
    public void onRecordClick(int position) {
        if (plantDetail != null) {
            selectedPosition = position;
            if (selectedPosition < waterRecords.size()) {
                // Request code 2. On return, onActivityResult refreshes this record's status
                // whatever the result code is.
                SeedRecordDetailActivity.launchForResult(getCallback(), 2, plantDetail.getBean().getId(), waterRecords.get(position).getId());
            }
        }
    }

    @Override
    public void onUserClick(int position) {
        if (plantDetail != null) {
            selectedPosition = position;
            if (selectedPosition < waterRecords.size()) {
                // Also request code 2. It passes the record's watering target and owner ids, the
                // current user id and the bean type.
                UserPersonWaterActivity.launchForResult(this, 2, plantDetail.getBean().getId(), waterRecords.get(position).getWaterFor().getId(), waterRecords.get(position).getOwnner().getId(), UserSession.getUserId(), plantDetail.getBean().getType());
            }
        }
    }

    private String commentUserName;
    private boolean commentAnonymous;
    private long commentSeedId;

    @Override
    public void onReplyClick(int position, String userName, String number, boolean openAnonymous, long seedId) {
        if (plantDetail != null) {
            selectedPosition = position;
            // These are held until the comment page returns with request code 0, when they go out
            // with the entered text.
            commentUserName = userName;
            commentAnonymous = openAnonymous;
            commentSeedId = seedId;

            SeedCommentEditActivity.start(getCallback(), 0, number);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (plantDetail != null) {
                showLoading(false);
                // The comment is sent for the record at selectedPosition, together with the name,
                // anonymity flag and seed id saved in onReplyClick.
                seedPresenter.sendMessage(this, plantDetail.getBean().getId(), waterRecords.get(selectedPosition).getId(), commentUserName, data.getStringExtra("content"), commentAnonymous, commentSeedId);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            // After watering, the list scrolls to the top and the header plays its animation. The
            // delay lets the page settle first.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                    headerView.showSeedAnimation();
                }
            }, 100);

            boolean isGotResult = data.getBooleanExtra("isGotResult", false);
            // Both messages wait 3000 ms. Message 0 reloads the detail without a spinner, and
            // message 1, sent only when isGotResult is true, shows the result dialog.
            handler = new PlantHandler(this);
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessageDelayed(msg, 3000);
            if (isGotResult) {
                Message msg1 = new Message();
                msg1.what = 1;
                handler.sendMessageDelayed(msg1, 3000);
            }
        } else if (requestCode == 2) {
            // Request code 2 refreshes the selected record's status even when the page was
            // cancelled.
            showLoading(false);
            seedPresenter.fetchWateringStatus(this, plantDetail.getBean().getId(), waterRecords.get(selectedPosition).getId());
        } else if (requestCode == 3 && resultCode == RESULT_OK) {//从入种页面回来
            // Request code 3 is also passed by PlantSeedChooseActivity.start in onClick.
            setResult(RESULT_OK);
            finish();
        }
    }

    private Dialog noticeDialog;
    private void showNoticeDialog() {
        // Called from onExecute, but the check keeps a missing notice from reaching the views
        // below.
        if(plantDetail == null || plantDetail.getNotice() == null){
            return;
        }
        noticeDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.seed_home_show_notice_dialog, null);
        ImageView closeImageView = (ImageView) view.findViewById(R.id.ivClose);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
            }
        });
        TextView textView = (TextView) view.findViewById(R.id.tvNoticeName);
        textView.setText(plantDetail.getNotice().getTitle());

        TextView dateView = (TextView) view.findViewById(R.id.tvNoticeTime);
        dateView.setText("发布日期：" + plantDetail.getNotice().getTargetTime());

        ImageView imageView = (ImageView) view.findViewById(R.id.ivNoticeImage);
        ImageLoader.getInstance().displayImage(plantDetail.getNotice().getPicture(), imageView, ImageOptions.getDefaultOptions());

        Button nextButton = (Button) view.findViewById(R.id.dialogNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
                // Opens the notice detail with request code 4 for the current bean and notice ids.
                SeedNoticeDetailActivity.start(getCallback(), 4, 1, plantDetail.getBean().getId(), plantDetail.getNotice().getId());
            }
        });
        noticeDialog.setCanceledOnTouchOutside(true);
        noticeDialog.setCancelable(true);
        noticeDialog.show();
        noticeDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void showShareDialog(final String title, final String content, final String url) {
        // Built on the first call and reused on later calls. The button handlers set up here are
        // kept with it.
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_im_dialog, null);
            ImageView ivfriends = (ImageView) view.findViewById(R.id.ivFriends);
            ivfriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToPlatform(0, title, content, url);

                }
            });

            ImageView ivfriend = (ImageView) view.findViewById(R.id.ivFriend);
            ivfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToPlatform(1, title, content, url);
                }
            });

            ImageView ivImage = (ImageView) view.findViewById(R.id.ivIM);
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToIm(title, content);
                }
            });
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            shareDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    private Dialog shareDialog;
    private void shareToIm(final String title, final String content) {
        if (plantDetail != null) {
            // The seed id is sent as a string inside the JSON of a ShareSeedModel.
            ChooseImObjectActivityApp.startForShare(this, 3, true, 2, 103, JsonUtils.toJson(new ShareSeedModel(title, content, plantDetail.getBean().getId() + "", "")), 1, true);
        }
    }
    /**
     * type 0 and other types are logged with different share arguments. The same type is passed to
     * WxUtils.shareWebPage.
     */
    private void shareToPlatform(final int type, final String title, final String content, String url) {
        if (type == 0) {
            shareStatPresenter.reportShare(this, 2, 1);
        } else {
            shareStatPresenter.reportShare(this, 1, 1);
        }
        WxUtils.shareWebPage(getApplication(), type, title, content, url, R.drawable.ic_seed_share_image);
    }

    private String needWaterText;
    private TextView moreTextView;
    private RecommendModel recommendModel;

    @Override
    public void onMonthChanged(int year, int month) {
        // Fills the title with the year and month the calendar reports.
        calendarTitleView.setText(String.format("%s年%s月", year, month));
    }

    @Override
    public void onDateSelected(int year, int month, int day,int type) {
        // A single-digit month or day gets a leading zero, so month 3 becomes 03 while 11 stays
        // 11. This matches a dash-separated year-month-day key.
        String selectKey = String.format("%s-%s-%s", year, (month >= 10 ? month : "0" + month), (day >= 10 ? day : "0" + day));
        // A day already in signRecords was watered, so tapping it does nothing.
        if (signRecords != null && signRecords.containsKey(selectKey)) {
            return;
        }
        // Backfill needs repair to be enabled, a non-zero bean begin date and a tapped day inside
        // the watering range. The range uses the same divide-by-1000 values given to the calendar.
        if (plantDetail != null && plantDetail.getMyWateringRecords().isRepair() && plantDetail.getBean().getBeginDate() != 0 && MessageHelper.isInRange(plantDetail.getMyWateringRecords().getBeginDate() / 1000, plantDetail.getMyWateringRecords().getEndDate() / 1000, year, month, day)) {
            String date= String.valueOf(plantDetail.getMyWateringRecords().getServeDate());
            date = TimeFormatter.toDate(date);
            // Tapping the serve date opens normal watering. Any other day in the range opens patch
            // watering for that date.
            if(selectKey.equals(date)){
                goWater(false, null);
            }else{
                goWater(true, selectKey);
            }

        }
    }

    @Override
    public void onTopClick() {//跳转活动排行
        if(plantDetail != null){
            // Opens the bean's ranking page, passing 0 and the bean's name and type.
            SeedRankingActivity.start(getCallback(), plantDetail.getBean().getId(), 0L, plantDetail.getBean().getName(), plantDetail.getBean().getType());
        }
    }

    @Override
    public void onIconClick() {//开始浇水
        goWater(false, null);
    }

    private Dialog waterResultDialog;
    private void showWaterResultDialog() {
        // Built once and reused. It cannot be cancelled by back or outside taps, so only its
        // button closes it.
        if (waterResultDialog == null) {
            waterResultDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.seed_water_result_dialog, null);
            Button disAgreeButton = (Button) view.findViewById(R.id.dialogNext);
            disAgreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (waterResultDialog != null) {
                        waterResultDialog.dismiss();
                    }
                }
            });
            waterResultDialog.setCanceledOnTouchOutside(false);
            waterResultDialog.setCancelable(false);
            waterResultDialog.show();
            waterResultDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            waterResultDialog.show();
        }
    }

    /**
     * Holds the activity through a WeakReference, so messages still pending after the page closes
     * do not keep it alive; they are dropped once the activity is collected.
     */
    private static class PlantHandler extends Handler {
        WeakReference<SeedDetailPlantActivity> activityRef;

        public PlantHandler(SeedDetailPlantActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SeedDetailPlantActivity context = activityRef.get();
            if (context != null) {
                switch (msg.what) {
                    case 0:
                        context.requestPlantDetail(false);
                        break;
                    case 1:
                        context.showWaterResultDialog();
                        break;
                }
            }
        }
    }

    // 启动页面并等待返回结果
    public static void start(Activity activity, int requestCode, long plantId) {
        // The plantId extra is read back in loadData. The caller's requestCode decides where this
        // page's result arrives.
        Intent localIntent = new Intent();
        localIntent.setClass(activity, SeedDetailPlantActivity.class);
        localIntent.putExtra("plantId", plantId);
        activity.startActivityForResult(localIntent, requestCode);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed reload and result-dialog messages so they do not run after the page
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
