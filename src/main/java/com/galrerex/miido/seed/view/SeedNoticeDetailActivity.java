/*
 * Shows one notice's detail: a header with picture, title and date, a list of content items, and a
 * horizontal row of recommended seeds. The seed and notice ids arrive as intent extras, and
 * requestData asks PlantRequest for the detail. The response comes back through onExecute by task
 * id, which fills contentList (shared with SeedContentAdapter), the header views and
 * recommendList, then redraws the recommendation row. The bottom button either returns to the
 * caller with RESULT_OK or fetches the user's plantings of this seed and routes to the matching
 * seed page. initViews must run before loadIntentData, because loadIntentData writes to
 * goSeedDetailText.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.PlantUserAdapter;
import com.galrerex.miido.seed.adapter.SeedContentAdapter;
import com.galrerex.miido.seed.model.NoticeSeedModel;
import com.galrerex.miido.seed.model.PlantUserModel;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.galrerex.miido.seed.model.SeedNoticeDetailModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.DateUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:公告详情
 */
public class SeedNoticeDetailActivity extends BaseActivity3 {
    /**
     * Obtained from the service factory by type and cast, so the SEEDNEW entry must be a
     * PlantRequest or construction of this activity fails with ClassCastException.
     */
    private PlantRequest seedPresenter = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    /**
     * The adapter holds this same list, so updates must clear and refill it in place and then call
     * notifyDataSetChanged; replacing the reference would leave the adapter on the old list.
     */
    private ArrayList<SeedContentModel> contentList = new ArrayList<>();
    private SeedContentAdapter contentAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View footerView;
    //头部视图
    private ImageView noticeImage;
    private TextView noticeName;
    private TextView noticeTime;
    private TextView goSeedDetailText;

    //推荐信息
    private LinearLayout recommendLayout;
    /**
     * Set from the intent; the code treats 1 and 2 specially, 2 also relabels the bottom button,
     * and any other value, including the default 0, makes the button look up the user's plantings.
     */
    private int fromType; //来源
    private long seedId;  //种子id
    private long noticeId;  //公告id
    /**
     * Stays null until a detail response succeeds, which is why the image click checks it first.
     */
    private SeedNoticeDetailModel.DatainfoBean noticeDetail;
    private HorizontalScrollView recommendScrollView;
    private LinearLayout recommendContainer;
    private ArrayList<NoticeSeedModel> recommendList = new ArrayList<>(); //推荐信息列表
    private List<PlantUserModel.DatainfoBean> plantUserList = new ArrayList<>();
    /**
     * Kept as a field so plantItemClickListener can dismiss it after a choice.
     */
    private Dialog plantDialog;

    /**
     * Extra keys must match those read in loadIntentData; started for a result so the caller sees
     * RESULT_OK when this page hands control back.
     */
    public static void start(Activity activity, int requestCode, int fromType, long seedId, long noticeId) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedNoticeDetailActivity.class);
        intent.putExtra("fromType", fromType);
        intent.putExtra("seedId", seedId);
        intent.putExtra("noticeId", noticeId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_notice_detail;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {

        // Applied before super.onInit, ahead of the base class setup.
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initViews();
        //填充数据
        loadIntentData();
    }

    //初始化界面控件
    private void initViews() {
        initTitleBar();
        initListView();

        //公告头部视图相关控件
        noticeImage = (ImageView) findViewById(R.id.ivNoticeImage);
        noticeImage.setOnClickListener(this);
        noticeName = (TextView) findViewById(R.id.tvNoticeName);
        noticeTime = (TextView) findViewById(R.id.tvNoticeTime);
        goSeedDetailText = (TextView) findViewById(R.id.tvGoSeedDetail);
        goSeedDetailText.setOnClickListener(this);
    }

    //初始化标题栏
    private void initTitleBar() {
        titleText.setText("公告详情");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    /**
     * The pull gesture is turned off below with Mode.DISABLED, so requestData normally runs only
     * from loadIntentData; the refresh listener covers the case where the mode is changed.
     */
    private void initListView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullToRefreshListView.getRefreshableView();

        ViewGroup viewGroup1 = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup header = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        // The header is detached from its layout parent first, since a view with a parent cannot
        // be added again; it is then given AbsListView params because ListView needs that params
        // type for header views, and it scrolls with the content.
        viewGroup1.removeView(header);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(header);

        //添加推荐底部视图
        footerView = LayoutInflater.from(this).inflate(R.layout.seed_notice_foot_seed_layout, null);
        recommendLayout = (LinearLayout) footerView.findViewById(R.id.llAllFoot);
        recommendScrollView = (HorizontalScrollView) footerView.findViewById(R.id.ID_SCROLLVIEW);
        recommendContainer = (LinearLayout) footerView.findViewById(R.id.ID_GROUP);
        // The footer holds the recommendation row, which stays hidden until renderRecommendList
        // finds items.
        listView.addFooterView(footerView);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The screen width in pixels is handed to the content adapter.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        contentAdapter = new SeedContentAdapter(this, contentList, dm.widthPixels);
        pullToRefreshListView.setAdapter(contentAdapter);
    }

    //填充传递过来的页面数据
    private void loadIntentData() {
        // Missing extras default to 0, so a page started without ids still sends a request with
        // seedId and noticeId of 0.
        fromType = getIntent().getIntExtra("fromType", 0);
        seedId = getIntent().getLongExtra("seedId", 0);
        noticeId = getIntent().getLongExtra("noticeId", 0);

        if (fromType == 2) {
            goSeedDetailText.setText("返回继续浇水");
        }

        //请求数据
        requestData();
    }

    //请求数据
    private void requestData() {
        showLoading();
        //获取公告详情
        seedPresenter.fetchBeanItem(this, seedId, noticeId);
    }

    //网络请求回调
    @Override
    public void onExecute(int TASK_ID, String result) {
        // Callbacks may arrive after the page is closed; the check keeps them from touching views
        // that are gone. The loading and refresh state are cleared for every task id.
        if (!isPageClosed()) {
            hideLoading();
            pullToRefreshListView.onRefreshComplete();

            if (236 == TASK_ID) {
                //fetchBeanItem()获取公告详情
                SeedNoticeDetailModel what = JsonUtils.fromJson(result, SeedNoticeDetailModel.class, new SeedNoticeDetailModel());
                // Success requires both code 0 and a non-null datainfo; a code of 2 closes the
                // page with a message, and any other result only shows a toast.
                if (what.getCode() == 0 && what.getDatainfo() != null) {
                    noticeDetail = what.getDatainfo();
                    //绑定listView
                    contentList.clear();
                    // Adding the items' list straight to contentList assumes getInfoItems returns
                    // a list on success.
                    contentList.addAll(what.getDatainfo().getInfoItems());
                    contentAdapter.notifyDataSetChanged();

                    //显示数据
                    noticeTime.setText("公告发布日期：" + noticeDetail.getTargetTime());
                    noticeName.setText(noticeDetail.getTitle());

                    //刷新推荐信息列表
                    recommendList.clear();
                    // Recommendations are optional in the response; when absent the list stays
                    // empty and renderRecommendList hides the footer row.
                    if (what.getDatainfo().getRecommendBeans() != null) {
                        recommendList.addAll(what.getDatainfo().getRecommendBeans());
                    }
                    renderRecommendList(false);
                    //当天的公告，保存公告id到偏好文件
                    if (noticeDetail.getTargetTime().equals(DateUtils.formatDate(System.currentTimeMillis()))) {
                        PrefsUtil.put(getCallback(), "KEY_DETAIL_NOTICE_ID_ALERT_TODAY" + UserSession.getUserId()+seedId, noticeId);
                    }

                }else if(what.getCode() ==2){
                    if (TextUtils.isEmpty(what.getMessage())){
                        ToastUtils.show("该公告已被删除");
                    }else {
                        ToastUtils.show(what.getMessage());
                    }

                    // Code 2 closes the page after the toast, so no stale detail remains on
                    // screen.
                    finish();
                }else if (TextUtils.isEmpty(what.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(what.getMessage());
                }

            } else if (237 == TASK_ID){
                //fetchBeanSummary()获取用户种植列表
                PlantUserModel what = JsonUtils.fromJson(result, PlantUserModel.class, new PlantUserModel());
                // The number of plantings picks the next page: none opens the unplanted seed page,
                // exactly one opens the planting page with that plantId, and two or more show a
                // chooser dialog. For example, a list of three entries shows the dialog and this
                // page stays open.
                if (what.getCode() == 0 && what.getDatainfo() != null) {
                    plantUserList.clear();
                    plantUserList.addAll(what.getDatainfo());
                    //用户是否种植该种子
                    //用户未种植该种子,启动未种植该种子页面--SeedDetailUnPlantActivity
                    if (plantUserList.size() == 0) {
                        SeedDetailUnPlantActivity.startForResult(getCallback(), 0, seedId);
                        // RESULT_OK is set before finish so the caller that used start() receives
                        // it.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (plantUserList.size() == 1) {
                        //用户种植了1颗，启动种植种子页面--SeedDetailPlantActivity
                        SeedDetailPlantActivity.start(getCallback(), 0, plantUserList.get(0).getPlantId());
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        //用户种植了多颗，弹出选择种植列表弹出框
                        showPlantDialog();
                    }
                } else {
                    if (TextUtils.isEmpty(what.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(what.getMessage());
                    }
                }
            }

        }
    }

    /**
     * Only the loading indicator and refresh state are reset here; the base class handles the
     * error itself.
     */
    @Override
    public void onError(int TASK_ID, VolleyError error) {
        super.onError(TASK_ID, error);
        if (!isPageClosed()) {
            hideLoading();
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int TASK_ID) {
        super.onNetworkError(TASK_ID);
        if (!isPageClosed()) {
            hideLoading();
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ivNoticeImage:
                if (noticeDetail != null) {
                    //显示大图
                    MiidoBigImageActivity.start(getCallback(), noticeDetail.getPicture());
                }
                break;
            case R.id.tvGoSeedDetail: //返回继续浇水

                // For fromType 1 or 2 the button only returns RESULT_OK to the caller; otherwise
                // the plantings are fetched and the answer arrives in onExecute under task 237.
                if (fromType == 1|| fromType ==2) {
                    setResult(RESULT_OK);
                    finish();
                } else {//查询用户的种植列表
                    showLoading();
                    seedPresenter.fetchBeanSummary(this, seedId);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentAdapter != null) {
            // The adapter has a release step, run when the page is destroyed.
            contentAdapter.release();
        }
    }

    //显示种植种子列表
    private void showPlantDialog() {
        // Guarded so an empty list never produces an empty dialog; the AlertDialog is created bare
        // and the list view is added as content after show().
        if (!plantUserList.isEmpty()) {
            plantDialog = new AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.seed_plant_layer_list_dialog, null);
            ListView listView = (ListView) dialogView.findViewById(R.id.list);
            listView.setAdapter(new PlantUserAdapter(this, plantUserList));
            listView.setOnItemClickListener(plantItemClickListener);
            plantDialog.setCancelable(true);
            plantDialog.setCanceledOnTouchOutside(true);
            plantDialog.show();
            plantDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    //种植列表选择点击事件
    AdapterView.OnItemClickListener plantItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            plantDialog.dismiss();
            //启动种植种子页面--SeedDetailPlantActivity
            SeedDetailPlantActivity.start(getCallback(), 0, plantUserList.get(position).getPlantId());
            setResult(Activity.RESULT_OK);
            finish();
        }
    };


    //推荐列表数据
    private void renderRecommendList(boolean isUpdate) {
        // The container is emptied first so calling this again rebuilds the row rather than
        // appending duplicates.
        recommendContainer.removeAllViews();
        if (recommendList != null && recommendList.size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < recommendList.size(); i++) {
                View view = LayoutInflater.from(SeedNoticeDetailActivity.this).inflate(R.layout.item_notice_foot_seed, recommendContainer, false);
                LinearLayout llContent = (LinearLayout) view.findViewById(R.id.llContent);
                ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
                TextView textView = (TextView) view.findViewById(R.id.tvSeedName);

                NoticeSeedModel recommendBean = recommendList.get(i);
                textView.setText(recommendBean.getName());
                // The image choice: a non-empty cover is loaded by ImageLoader; otherwise a
                // numeric picture string picks one of four bundled styles, "0" to "3", so "2"
                // gives the style3 drawable, while any other number or a non-numeric value falls
                // back to style1.
                if (TextUtils.isEmpty(recommendBean.getCover())) {
                    if (DateUtils.isNumeric(recommendBean.getPicture())) {
                        int toNewType = Integer.parseInt(recommendBean.getPicture());
                        switch (toNewType) {
                            case 0:
                                imageView.setImageResource(R.drawable.ic_seed_new_style1_list10);
                                break;
                            case 1:
                                imageView.setImageResource(R.drawable.ic_seed_new_style2_list10);
                                break;
                            case 2:
                                imageView.setImageResource(R.drawable.ic_seed_new_style3_list10);
                                break;
                            case 3:
                                imageView.setImageResource(R.drawable.ic_seed_new_style4_list10);
                                break;
                            default:
                                imageView.setImageResource(R.drawable.ic_seed_new_style1_list10);
                                break;
                        }
                    } else {
                        imageView.setImageResource(R.drawable.ic_seed_new_style1_list10);
                    }
                } else {

                    ImageLoader.getInstance().displayImage(recommendBean.getCover(),
                            imageView, ImageOptions.getDefaultOptions());
                }


                llContent.setOnClickListener(recommendClickListener);
                // The tag stores the index into recommendList, read back by
                // recommendClickListener, so the list must not change between rendering and a
                // click.
                llContent.setTag(i);
                recommendContainer.addView(view);
            }
        } else {
            recommendLayout.setVisibility(View.GONE);
        }


        // Only when isUpdate is true does the row scroll to its right end; the 100 ms delay lets
        // the new children be laid out before fullScroll runs. The detail response passes false.
        if (isUpdate) {
            recommendScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //滚动到右边
                    recommendScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }


    }

    /**
     * Each recommended seed opens the unplanted seed page for that seed's id.
     */
    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();

            //启动未种植该种子页面--SeedDetailUnPlantActivity
            SeedDetailUnPlantActivity.start(getCallback(), recommendList.get(position).getId());
        }
    };


}
