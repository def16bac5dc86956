/*
 * Shows the detail page of a seed the user has not planted yet: it loads the seed detail, fills a
 * header and a pull-to-refresh list of content items and watering records, and offers planting,
 * sharing, notices, likes, replies and paging. Each request passes the activity as its callback,
 * so every result comes back through onExecute, onError or onNetworkError and is told apart by its
 * integer request id. The shared lists contentItems and waterRecords feed the adapter and are
 * refilled in place before the adapter is told to redraw. The position field links a user action
 * on a record to the responses that come back later for it, so like, unlike, record and reply
 * handlers must set it before their requests are sent. Paging state (hasMore, lastLoadedId,
 * footerAdded) keeps the footer and the next-page requests in step with the last batch received.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.VolleyError;
import com.common.MessageHelper;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.BaseModelBoolean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.service.LibServiceLocator;
import com.net.api.factory.ServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.RecordApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.im.model.ShareSeedModel;
import com.galrerex.miido.im.view.ChooseImObjectActivityApp;
import com.galrerex.miido.seed.adapter.SeedContentAdapter2;
import com.galrerex.miido.seed.bean.SeedDetailPlantPageModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordDetailModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.callback.ActionCallback;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.galrerex.miido.seed.model.SeedDetailUnPlantModel;
import com.galrerex.miido.seed.model.SeedShareModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.Logger;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.seed.SeedHeaderView;

import java.util.ArrayList;

/**
 * Acts as its own ActionCallback, so the list adapter reports like, unlike, record, user and reply
 * taps on watering records back to this activity by list position.
 */
public class SeedDetailUnPlantActivity extends BaseActivity3 implements ActionCallback {

    /**
     * Every request made through this service passes the activity itself, so its answers arrive in
     * onExecute or the error callbacks.
     */
    private PlantRequest seedService = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private TextView replyNameText;
    private LinearLayout noticeLayout;
    private TextView noticeNameText;
    private TextView noticeDateText;
    private ImageView noticeImage;
    private View footerView; // 分页脚
    /**
     * Records whether footerView is attached, so updateFooter never adds it twice nor removes a
     * footer that is not there.
     */
    private boolean footerAdded = false;
    /**
     * Read from the "seedId" extra in initData and defaults to 0 when the extra is absent.
     */
    private long seedId;
    private TextView plantButton;
    private SeedHeaderView headerView;
    private SpannableString creatorNameText;
    private String plantCountText;
    private String timeText;
    private String tagText;
    /**
     * Stays null until the first successful detail response; the share, notice, plant and IM share
     * paths all check it before use.
     */
    private SeedDetailUnPlantModel.DatainfoBean datainfo;
    /**
     * True when the last batch of watering records held 10 or more entries; it controls both the
     * footer and whether loadMoreRecords sends a request.
     */
    private boolean hasMore;

    /**
     * These are the same list instances handed to the adapter, so responses clear and refill them
     * rather than replace them, then call notifyDataSetChanged.
     */
    private ArrayList<SeedContentModel> contentItems = new ArrayList<SeedContentModel>();
    private ArrayList<SeedWaterRecordModel> waterRecords = new ArrayList<SeedWaterRecordModel>();
    private SeedContentAdapter2 adapter; // 记录
    /**
     * Index into waterRecords of the record the user last acted on; the like, unlike,
     * record-detail and reply results all read waterRecords at this index.
     */
    private int position;// 位置@谁
    /**
     * Reply target saved by onReplyClick and used only when the comment editor returns with
     * request code 5.
     */
    private boolean replyFlag;
    private String replyName;
    private long replyId;
    private ConfirmDialog plantDialog;
    private Dialog shareDialog;
    /**
     * Filled by the share-score response and shown once on the next onResume, then cleared.
     */
    private String toastMessage;
    /**
     * Id of the last record a page request was sent for, or -1 when no page request is pending; it
     * stops repeated scroll callbacks from sending the same page twice.
     */
    private long lastLoadedId = -1;

    /**
     * The caller receives RESULT_OK when the user plants the seed, because onActivityResult
     * forwards a successful request code 0 result and closes this page.
     */
    public static void startForResult(Activity activity, int requestCode, long seedId) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedDetailUnPlantActivity.class);
        intent.putExtra("seedId", seedId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, long seedId) {
        Intent intent = new Intent();
        intent.setClass(context, SeedDetailUnPlantActivity.class);
        intent.putExtra("seedId", seedId);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_detail_unplant;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initViews();
        initData();
        loadDetail();
    }

    /**
     * Registers the activity as click listener for the plant button and the notice bar; both
     * clicks land in onClick.
     */
    private void initViews() {
        initTitleBar();
        initListView();
        plantButton = (TextView) findViewById(R.id.tvPlantSeed);
        plantButton.setOnClickListener(this);
        noticeLayout = (LinearLayout) findViewById(R.id.llNotice);
        noticeLayout.setOnClickListener(this);
        noticeNameText = (TextView) findViewById(R.id.tvNoticeName);
        noticeDateText = (TextView) findViewById(R.id.tvNoticeDate);
        noticeImage = (ImageView) findViewById(R.id.ivNoticeImage);
        headerView = (SeedHeaderView) findViewById(R.id.seed_header_view);
    }

    /**
     * The right title layout is hidden here and only made visible by a detail response whose bean
     * allows sharing.
     */
    private void initTitleBar() {
        titleText.setText("豆苗详情");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.GONE);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.ic_seed_share);
    }

    /**
     * Moves the header layout out of its parent into the list as a header view so it scrolls
     * together with the records.
     */
    private void initListView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);

        ViewGroup all = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup head = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);

        all.removeView(head);

        // List header views need AbsListView.LayoutParams; the layout params it had from its old
        // parent would not fit a ListView child.
        head.setLayoutParams(new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        listView.addHeaderView(head);
        // 分页 添加分页footer view
        footerView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);

        // A refresh reloads the whole detail, but the mode is set to DISABLED below, so the user
        // cannot start a pull gesture here.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDetail();
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }

        });
        // Reaching the end of the list asks for the next page; loadMoreRecords decides whether a
        // request is actually sent.
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

                loadMoreRecords();

            }
        });
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The screen width in pixels is passed to the adapter together with both shared lists and
        // this activity as its action callback.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        adapter = new SeedContentAdapter2(this, contentItems,
                dm.widthPixels, waterRecords, this);
        pullToRefreshListView.setAdapter(adapter);
    }

    /**
     * seedId must be read before loadDetail runs, because the request is built from it.
     */
    private void initData() {
        seedId = this.getIntent().getLongExtra("seedId", 0);

        loadDetail();
    }

    /**
     * 获取豆苗详情
     */
    private void loadDetail() {
        // Shows the loading state, which each result or error handler hides again.
        showLoading();
        seedService.fetchPlantBean(this, seedId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onExecute(int requestId, String json) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();

        // The 201 response carries the full detail and rebuilds the header, the lists, the plant
        // button and the notice bar.
        if (201 == requestId) {

            pullToRefreshListView.onRefreshComplete();

            SeedDetailUnPlantModel model = JsonUtils.fromJson(
                    json, SeedDetailUnPlantModel.class,
                    new SeedDetailUnPlantModel());

            // Only code 0 with a non-null datainfo is applied; code 2 closes the page and any
            // other code just shows a toast.
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                datainfo = model.getDatainfo();
                if (datainfo.getBean().isCanShare()) {
                    titleRightLayout.setVisibility(View.VISIBLE);
                } else {
                    titleRightLayout.setVisibility(View.GONE);
                }
                // Both lists are refilled in place; a missing watering list leaves waterRecords
                // empty rather than null.
                contentItems.clear();
                contentItems.addAll(model.getDatainfo().getContentItems());
                waterRecords.clear();
                if (model.getDatainfo().getWateringRecords() != null) {
                    waterRecords.addAll(model.getDatainfo().getWateringRecords());
                }
                // A first batch of 10 or more means more records may follow: 10 records set
                // hasMore and add the footer, while 7 records clear it and remove the footer.
                if (model.getDatainfo().getWateringRecords() != null && model.getDatainfo().getWateringRecords().size() >= 10) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                updateFooter();
                adapter.setType(model.getDatainfo().getBean().getType());
                adapter.notifyDataSetChanged();


                // With a plant limit the count reads total over maximum, so 3 planted of 20 shows
                // "3/20"; without a limit it shows just "3".
                if (datainfo.getBean().isHasPlantLimit()) {
                    plantCountText = datainfo.getBean().getTotalPlant() + "/" + datainfo.getBean().getMaxPlant();
                } else {
                    plantCountText = String.valueOf(datainfo.getBean().getTotalPlant());
                }

                // Restriction type 1 shows the begin and end dates; every other type shows the
                // creation time instead.
                if (datainfo.getBean().getRestrictionType() == 1) {
                    timeText = String.format(getString(R.string.seed_start_and_end),
                            datainfo.getBean().getBeginDate(), datainfo.getBean().getEndDate());
                } else {
                    timeText = String.format(getString(R.string.seed_create_time),
                            datainfo.getBean().getCreationTime());
                }

                // A creator of type 13 gets its name decorated through MessageHelper and converted
                // to a spannable; any other type gets its plain name.
                if (datainfo.getBean().getCreator().getType() == 13) {
                    creatorNameText = MessageHelper.toSpannable(this, MessageHelper.decorateName(datainfo.getBean().getCreator().getName()));
                } else {
                    creatorNameText = new SpannableString(datainfo.getBean().getCreator().getName());
                }

                String resultText = String.format(getString(R.string.seed_result_numbers), datainfo.getBean().getResultLimit());

                // An empty tag leaves tagText empty instead of formatting the tag string around
                // nothing.
                if (TextUtils.isEmpty(datainfo.getBean().getTag())) {
                    tagText = "";
                } else {
                    tagText = String.format(getString(R.string.seed_tag_format), datainfo.getBean().getTag());
                }

                headerView.bindUnplantedData(datainfo.getBean().getCreator().getPhoto(), creatorNameText,
                        datainfo.getBean().getName(), plantCountText,
                        datainfo.getBean().getTotalWater(), tagText, timeText, resultText, buildRestrictionText(datainfo.getBean().getWateringRestriction(), datainfo.getBean().isAcceptVideo())
                        , datainfo.getBean().getPicture());

                // Only status 1 gives the plant button its active colors; onPlantClick uses the
                // same status to decide what a tap does.
                if (datainfo.getStatus() == 1) {
                    setPlantButtonStyle(true);
                } else {
                    setPlantButtonStyle(false);
                }

                if (datainfo.getNotice() != null) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeNameText.setText(datainfo.getNotice().getTitle());
                    noticeDateText.setText(datainfo.getNotice().getTargetTime());
                    ImageLoader.getInstance().displayImage(datainfo.getNotice().getPicture(),
                            noticeImage, ImageOptions.getDefaultOptions());
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            } else if (model.getCode() == 2) {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
                finish();
            } else if (TextUtils.isEmpty(model.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(model.getMessage());
            }


        } else if (ApiUrls2.plantedCode == requestId) {
            BaseModelBoolean baseModel = JsonUtils.fromJson(
                    json, BaseModelBoolean.class,
                    new BaseModelBoolean());
            if (baseModel.getCode() == 0 && baseModel.isDatainfo()) {
                // 已种下,不进行处理
            } else {
                showPlantTipDialog();
            }
        } else if (240 == requestId) {
            SeedShareModel model = JsonUtils.fromJson(
                    json, SeedShareModel.class,
                    new SeedShareModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                showShareDialog(model.getDatainfo().getTitle(),
                        model.getDatainfo().getContent(),
                        model.getDatainfo().getUrl());
            } else if (TextUtils.isEmpty(model.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(model.getMessage());
            }

        } else if (207 == requestId) {
            BaseModel baseModel = JsonUtils.fromJson(
                    json, BaseModel.class, new BaseModel());

            if (baseModel.getCode() == 0) {
                waterRecords.get(position).setLiked(true);
                adapter.notifyDataSetChanged();
                showLoading(false);
                seedService.fetchWateringStatus(this, seedId,
                        waterRecords.get(position).getId());
            } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseModel.getMessage());
            }

        } else if (208 == requestId) {
            BaseModel baseModel = JsonUtils.fromJson(
                    json, BaseModel.class, new BaseModel());

            if (baseModel.getCode() == 0) {
                waterRecords.get(position).setLiked(false);
                adapter.notifyDataSetChanged();
                showLoading(false);
                seedService.fetchWateringStatus(this, seedId,
                        waterRecords.get(position).getId());
            } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseModel.getMessage());
            }

        } else if (206 == requestId) {
            BaseModel baseModel = JsonUtils.fromJson(
                    json, BaseModel.class, new BaseModel());

            if (baseModel.getCode() == 0) {
                // 点赞后 刷新浇水数据
                showLoading(false);
                seedService.fetchWateringStatus(this, seedId,
                        waterRecords.get(position).getId());
            } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseModel.getMessage());
            }

        } else if (209 == requestId) {
            SeedWaterRecordDetailModel baseModel = JsonUtils.fromJson(
                    json, SeedWaterRecordDetailModel.class,
                    new SeedWaterRecordDetailModel());

            if (baseModel.getCode() == 0 && baseModel.getDatainfo() != null) {
                SeedWaterRecordModel model = waterRecords.get(position);
                // Fields are copied only when the ids match, so a list that changed since the
                // action cannot receive another record's data; the list is redrawn either way.
                if (model.getId() == baseModel.getDatainfo().getId()) {
                    model.setMessageCount(baseModel.getDatainfo().getMessageCount());
                    model.setMessages(baseModel.getDatainfo().getMessages());
                    model.setLikedCount(baseModel.getDatainfo().getLikedCount());
                    model.setLikes(baseModel.getDatainfo().getLikes());
                    model.setLiked(baseModel.getDatainfo().isLiked());
                    model.setWaterInfoItems(baseModel.getDatainfo().getWaterInfoItems());
                    model.setStatus(baseModel.getDatainfo().getStatus());
                    model.setRedFlag(baseModel.getDatainfo().isRedFlag());
                }
                adapter.notifyDataSetChanged();
            } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(baseModel.getMessage());
            }

        } else if (217 == requestId) {
            SeedDetailPlantPageModel model = JsonUtils.fromJson(json,
                    SeedDetailPlantPageModel.class,
                    new SeedDetailPlantPageModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                Logger.getInstance().debug("获取分页成功");
                waterRecords.addAll(model.getDatainfo());
                adapter.notifyDataSetChanged();
                if (model.getDatainfo() != null && model.getDatainfo().size() >= 10) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                updateFooter();
            } else if (TextUtils.isEmpty(model.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(model.getMessage());
            }
            // Cleared whether the page succeeded or not, so a failed page can be asked for again
            // the next time the end of the list shows.
            lastLoadedId = -1;
        } else if (requestId == 324) {

            GetScoreByShareVo share = JsonUtils.fromJson(json, GetScoreByShareVo.class, new GetScoreByShareVo());

            if (share.getCode() == 0 && share.getDatainfo().getState() == 0) {
                toastMessage = share.getDatainfo().getToast();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(toastMessage)) {
            ToastUtil.showToast(getCallback(), toastMessage);
            toastMessage = null;

        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        if (ApiUrls2.plantedCode == requestId) {
            showPlantTipDialog();
        } else {
            super.onError(requestId, error);
        }
        // A failed page request clears lastLoadedId so the same page can be asked for again.
        if (217 == requestId) {
            lastLoadedId = -1;
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        if (ApiUrls2.plantedCode == requestId) {
            showPlantTipDialog();
        } else {
            super.onNetworkError(requestId);
        }
        if (217 == requestId) {
            lastLoadedId = -1;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // 分享
                if (datainfo != null) {
                    showLoading();
                    seedService.fetchBeanInfo(this, seedId);
                }
                break;
            case R.id.llNotice:
                if (datainfo != null) {
                    // Opens the notice list for the bean id with request code 4, whose result
                    // onActivityResult ignores.
                    SeedDetailNoticeListActivity.start(getCallback(), 4, datainfo.getBean().getId());
                }
                break;
            case R.id.tvPlantSeed:
                onPlantClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void like(int position) {
        showLoading(false);
        this.position = position;
        if (this.position < waterRecords.size()) {
            seedService.submitWatering(this, seedId,
                    waterRecords.get(position).getId());
        }
    }

    @Override
    public void unlike(int position) {
        showLoading(false);
        this.position = position;
        if (this.position < waterRecords.size()) {
            seedService.submitWateringUpdate(this, seedId,
                    waterRecords.get(position).getId());
        }
    }

    @Override
    public void onRecordClick(int position) {
        this.position = position;
        if (this.position < waterRecords.size()) {
            SeedRecordDetailActivity.launchForResult(getCallback(), 2,
                    seedId, waterRecords.get(position).getId());
        }
    }

    @Override
    public void onUserClick(int position) {

    }

    @Override
    public void onReplyClick(int position, String reply, String content,
                             boolean isParent, long replyId) {
        this.position = position;
        this.replyName = reply;
        this.replyFlag = isParent;
        this.replyId = replyId;
        SeedCommentEditActivity.start(getCallback(), 5, content);
    }

    /**
     * Brings the footer in line with hasMore and footerAdded, so repeated calls with the same
     * hasMore change nothing.
     */
    public void updateFooter() {
        if (this.hasMore) {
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

    /**
     * 加载更多
     */
    private void loadMoreRecords() {
        if (hasMore && waterRecords != null && waterRecords.size() > 0) {
            if (lastLoadedId != waterRecords.get(waterRecords.size() - 1).getId()) {
                lastLoadedId = waterRecords.get(waterRecords.size() - 1).getId();
                seedService.fetchRecordPage(this, seedId, waterRecords.get(waterRecords.size() - 1).getId());
            }
        }
    }

    /**
     * Status 1 opens the plant chooser with request code 0; status 2 says it is already being
     * planted, 4 that the activity time has ended, 8 that the keeper's limits exclude the user, 16
     * that the plant limit is reached, and any other status returns silently.
     */
    private void onPlantClick() {
        if (datainfo != null) {
            if (datainfo.getStatus() != 1) {
                if (datainfo.getStatus() == 2) {
                    ToastUtils.show("这个豆苗在种植中，去我家的苗圃找到它！");
                } else if (datainfo.getStatus() == 4) {
                    ToastUtils.show("该豆苗的活动时间已经截止，去看看其他豆苗吧！");
                } else if (datainfo.getStatus() == 8) {
                    ToastUtils.show("因园长限制，您不在可种植范围");
                } else if (datainfo.getStatus() == 16) {
                    ToastUtils.show("已达到种植数量上限");
                }
                return;
            }
            PlantSeedChooseActivity.start(getCallback(), 0, seedId, datainfo.getBean().getName());
        }
    }

    /**
     * Active colors for a plantable seed, muted colors for any other status.
     */
    private void setPlantButtonStyle(boolean isPlant) {
        if (isPlant) {
            plantButton.setTextColor(getResources().getColor(R.color.white));
            plantButton.setBackgroundColor(getResources().getColor(R.color.text_17));
        } else {
            plantButton.setTextColor(getResources().getColor(R.color.text_29));
            plantButton.setBackgroundColor(getResources().getColor(R.color.text_30));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 4) {
            // 通知详情
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            showLoading(false);
            seedService.sendMessage(this, seedId, waterRecords.get(position).getId(), replyName, data.getStringExtra("content"), replyFlag, replyId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the adapter the page is leaving the foreground.
        adapter.pause();
    }

    /**
     * "返回" only closes the dialog, while "立刻种下" runs onPlantClick, so the same status checks and
     * toasts apply as for the plant button.
     */
    private void showPlantTipDialog() {
        //先进行设置
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setTitleVisible(true);
        builder.setShowCancel(true);
        builder.setTitleVisible(false);
        builder.setNegativeButton("返回", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("立刻种下", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                onPlantClick();
            }
        });

        // The message tells the user the ranking list is visible only after the seed is planted.
        builder.setMessage("种下豆苗后才可以查看排行榜哦！");
        plantDialog = builder.create();
        plantDialog.setCancelable(true);
        plantDialog.setCanceledOnTouchOutside(true);
        plantDialog.show();
    }

    /**
     * The dialog is built once and then only shown again, so its buttons keep the title, content
     * and url from the call that built it.
     */
    private void showShareDialog(final String title, final String content, final String url) {
        if (null == shareDialog) {
            shareDialog = new AlertDialog.Builder(this).create();
            View bindPhone = LayoutInflater.from(this).inflate(
                    R.layout.seed_rewards_share_im_dialog, null);
            ImageView wx_friends = (ImageView) bindPhone
                    .findViewById(R.id.ivFriends);
            wx_friends.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != shareDialog) {
                        shareDialog.dismiss();
                    }
                    // The first icon shares with platform id 0 and the second with platform id 1;
                    // both close the dialog first.
                    shareToPlatform(0, title, content, url);
                }
            });
            ImageView wx_friend = (ImageView) bindPhone
                    .findViewById(R.id.ivFriend);
            wx_friend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != shareDialog) {
                        shareDialog.dismiss();
                    }
                    shareToPlatform(1, title, content, url);
                }
            });
            ImageView iv_im = (ImageView) bindPhone
                    .findViewById(R.id.ivIM);
            iv_im.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != shareDialog) {
                        shareDialog.dismiss();
                    }
                    shareToIm(title, content);
                }
            });

            shareDialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before the custom layout is added so its window content exists
            // to receive the view.
            shareDialog.show();

            shareDialog.addContentView(bindPhone, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    /**
     * Shares to IM with the bean id as a string inside a JSON-encoded ShareSeedModel, using
     * request code 3; nothing happens before datainfo is loaded.
     */
    private void shareToIm(String title, String content) {
        if (datainfo != null) {
            ShareSeedModel model = new ShareSeedModel(title, content, datainfo.getBean().getId() + "", "");
            ChooseImObjectActivityApp.startForShare(
                    getCallback(), 3, true, 2,
                    103, JsonUtils.toJson(model),
                    1, true);
        }
    }

    /**
     * Used only to report share events before a platform share starts.
     */
    RecordApi homeLibService = (RecordApi) LibServiceLocator.getService(ServiceType.HOME_LIB);

    private void shareToPlatform(int plantformId, String title, String content, String url) {
        // Platform 0 is reported with type 2, and any other platform with type 1. The platform id
        // itself goes unchanged to WxUtils.shareWebPage.
        if (plantformId == 0) {
            homeLibService.reportShare(this, 2, 1);
        } else {
            homeLibService.reportShare(this, 1, 1);
        }
        // The share uses the application context and a fixed seed image drawable as the page
        // thumbnail.
        WxUtils.shareWebPage(getApplication(), plantformId,
                title, content, url, R.drawable.ic_seed_share_image);
    }

    /**
     * Lists text, picture and audio, and video only when acceptVideo is true, marking each
     * required item with "(必填)".
     */
    private String buildRestrictionText(SeedDetailUnPlantModel.DatainfoBean.BeanBean.WateringRestriction restriction, boolean acceptVideo) {
        StringBuilder builder = new StringBuilder();
        builder.append("浇水内容：");
        // 视频文字图片语音
        if (restriction.isText()) {
            builder.append("文字(必填)、");
        } else {
            builder.append("文字、");
        }

        if (restriction.isPicture()) {
            builder.append("图片(必填)、");
        } else {
            builder.append("图片、");
        }

        if (restriction.isAudio()) {
            builder.append("语音(必填)");
        } else {
            builder.append("语音");
        }

        // The separator before video is added only when video is accepted; text required with
        // picture, audio and video optional gives "浇水内容：文字(必填)、图片、语音、视频", and without video the
        // text ends at "语音".
        if (acceptVideo) {
            builder.append("、");
        }
        if (acceptVideo) {
            if (restriction.isVideo()) {
                builder.append("视频(必填)");
            } else {
                builder.append("视频");
            }
        }

        return builder.toString();
    }
}
