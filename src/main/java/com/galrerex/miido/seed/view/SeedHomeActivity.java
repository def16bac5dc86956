/*
 * Home screen for planting seeds: an ad carousel at the top, a grouped plant list below, and
 * shortcut buttons for the shop, ranking and messages. onInit registers with EventBus, builds the
 * views, then asks for the ads and the plant list. Every response comes back through onExecute,
 * which branches on request code: 247 is parsed as the ad list, 200 as the plant list, and 139001
 * as a link string. The carousel advances every 5 seconds through a self-reposting handler
 * runnable that page changes stop and idle scroll states restart. An ad click dispatches on its
 * jump type. Type 2 stores its URL and waits for the 139001 response to build the page address.
 */
package com.galrerex.miido.seed.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModelString;
import com.config.MiidoEventBus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.AdLogManager;
import com.manage.ParentHintManager;
import com.manage.UpdateManager;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationMainActivity;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.HomeNewAdModel;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.seed.adapter.AdPagerAdapter;
import com.galrerex.miido.seed.adapter.SeedHomeListAdapter;
import com.galrerex.miido.seed.model.SeedHomeListModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.galrerex.miido.seed.view.footprint.SeedFootPrintActivity;
import com.short_video.VideoListActivity;
import com.tencent.stat.StatService;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.PrefsUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SeedHomeActivity extends BaseActivity3 implements AdPagerAdapter.ItemClickListener, SeedHomeListAdapter.OnSeedActionListener {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private SeedHomeListAdapter listAdapter;
    private LinearLayout shopLayout;
    private LinearLayout rankingLayout;
    private LinearLayout msgLayout;
    /**
     * Requests pass this activity as the callback, so their results arrive in onExecute, onError
     * or onNetworkError.
     */
    PlantRequest presenter = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    /**
     * The list adapter reads this same list. Each entry is a group holding its own plant beans,
     * and onPlantItemClick indexes it first by group, then by position inside the group.
     */
    private ArrayList<SeedHomeListModel.DatainfoBean> homeList = new ArrayList<>();
    private TextView msgRedPoint;
    private ViewPager adPager;
    private AdPagerAdapter adPagerAdapter;
    private List<HomeNewAdModel.DatainfoBean.ItemsBean> adItems = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so the carousel runnable
     * posted to it runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Set only by an ad with jump type 2, and later URL-encoded into the redirect parameter in the
     * 139001 branch of onExecute.
     */
    private String pendingUrl;
    /**
     * Set on every ad click. The 139001 branch opens a page only when it is non-null.
     */
    private HomeNewAdModel.DatainfoBean.ItemsBean selectedAdItem;

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (adItems.size() > 0) {
                // If the current page has reached Integer.MAX_VALUE, the carousel goes to page 0
                // instead of overflowing to a negative index.
                int nextItem = adPager.getCurrentItem() >= Integer.MAX_VALUE ? 0 : adPager.getCurrentItem() + 1;
                adPager.setCurrentItem(nextItem);
            }
            // Reposts itself on every run, even with no ads, so the loop continues until
            // stopAutoScroll removes it.
            startAutoScroll();
        }
    };

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_seed_home;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        // Guarded so a repeated init does not register twice. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(getCallback())) {
            EventBus.getDefault().register(getCallback());
        }

        initViews();
        loadData();

    }

    private void initViews() {
        initTitleBar();
        initAdPager();
        initListView();
        shopLayout = (LinearLayout) findViewById(R.id.ll_operation_shop);
        shopLayout.setOnClickListener(this);

        rankingLayout = (LinearLayout) findViewById(R.id.ll_operation_ranking);
        rankingLayout.setOnClickListener(this);
        msgLayout = (LinearLayout) findViewById(R.id.ll_operation_msg);
        msgLayout.setOnClickListener(this);
        msgRedPoint = (TextView) findViewById(R.id.tv_top_msg_red_point);


    }

    private void initTitleBar() {
        titleText.setText("种豆苗");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);

        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.ic_seed_home_create);
    }

    private void initListView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullToRefreshListView.getRefreshableView();
        ViewGroup rootView = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        // The header is moved from the root layout into the list with list-compatible layout
        // params, so it scrolls with the rows.
        rootView.removeView(headView);
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads ads only if none have loaded yet. The plant list is always
                // refreshed.
                if (adItems.size() <= 0) {
                    loadHomeList();
                }
                refreshData();
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Only a pull from the top of the list triggers onRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }

    private void loadData() {
        // The adapter is created here, after initListView has found the list, with this activity
        // as its action listener.
        listAdapter = new SeedHomeListAdapter(this, homeList, this);
        pullToRefreshListView.setAdapter(listAdapter);
        loadHomeList();
        refreshData();
    }


    private void refreshData() {
        showLoading();
        presenter.fetchPlantDetail(this);
    }

    @Override
    public void onMoreClick(int type) {
        SeedMyHomeActivity.start(getCallback());

    }

    @Override
    public void onPlantItemClick(int type, int position) {
        // The parameter named type is used as the group index into homeList. A group whose type is
        // 0 opens planted detail with the plant record id, and any other group opens unplanted
        // detail with the bean id.
        if (homeList.get(type).getType() == 0) {
            SeedDetailPlantActivity.start(getCallback(), 0, homeList.get(type).getPlantBeans().get(position).getPlantRecord().getId());
        } else {
            SeedDetailUnPlantActivity.startForResult(getCallback(), 0, homeList.get(type).getPlantBeans().get(position).getBean().getId());
        }
    }

    @Override
    public void onTypeClick(int type) {
        // The value 3 opens the footprint screen, and every other value opens the shop.
        if (type != 3) {
            openShop();
        } else {
            startActivity(new Intent(this, SeedFootPrintActivity.class));
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isPageClosed()) return;
        if (247 == requestCode) {
            HomeNewAdModel model = JsonUtils.fromJson(result, HomeNewAdModel.class, new HomeNewAdModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                // An empty item list leaves the current carousel as it was.
                if (model.getDatainfo().getItems().size() > 0) {
                    // Stops the pending tick before swapping adapters, so it does not fire against
                    // the old pager state, then restarts the timer after.
                    stopAutoScroll();
                    adItems.clear();
                    adItems.addAll(model.getDatainfo().getItems());
                    adPagerAdapter = new AdPagerAdapter(getCallback(), adItems, this);
                    adPager.setAdapter(adPagerAdapter);
                    // Starts on page ad count × 100 without animation, for example page 400 for 4
                    // ads, which is a multiple of the ad count.
                    adPager.setCurrentItem(adItems.size() * 100, false);
                    startAutoScroll();
                }
            } else {
                MessageHelper.showMessage(this, model.getMessage());
            }
        } else if (139001 == requestCode) {
            // Hides the indicator that loadHomeAds showed before this link request.
            hideLoading();
            BaseModelString model = JsonUtils.fromJson(result, BaseModelString.class, new BaseModelString());
            if (model.getCode() == 0) {
                if (selectedAdItem != null) {
                    String url = null;
                    try {
                        // Builds the page address as the returned data, plus "&redirect=", plus
                        // the encoded pending URL. For example, a pending URL of "a b/c" is
                        // appended as "a+b%2Fc".
                        url = model.getDatainfo() + "&redirect=" + URLEncoder.encode(pendingUrl, "UTF-8");
                        Log.e("Tag", url);
                        MiidoShopWebViewActivity.start(this, "", true, url, false, false);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                }
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (200 == requestCode) {
            // Only the list response ends the pull-to-refresh animation. The ad branch leaves
            // loading and refresh state alone.
            hideLoading();
            pullToRefreshListView.onRefreshComplete();
            SeedHomeListModel model = JsonUtils.fromJson(result, SeedHomeListModel.class, new SeedHomeListModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                homeList.clear();
                homeList.addAll(model.getDatainfo());
                listAdapter.notifyDataSetChanged();
            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (isPageClosed()) return;
        hideLoading();
        // Any failure hides loading, but only a failed list request (200) ends the refresh
        // animation.
        if (200 == requestCode) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (isPageClosed()) return;
        hideLoading();
        if (200 == requestCode) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                CreateSeedStepOneActivity.start(getCallback(), 0);


                break;
            case R.id.ll_operation_shop:
                openShop();
                break;
            case R.id.ll_operation_ranking:
                ToastUtils.show("排行榜");
                break;
            case R.id.ll_operation_msg:
                SeedMessageActivity.start(getCallback(), 0);
                break;
        }
    }

    private void openShop() {
        SeedShopCategoryActivity.start(getCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the red-dot state from ParentHintManager each time the screen returns to the
        // front.
        updateMsgRedPoint();
    }

    /**
     * EventBus delivers events to this method on the main thread. Events 310, 311 and 312 refresh
     * the red dot, and all others are ignored.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 310:
            case 311:
            case 312:
                updateMsgRedPoint();
                break;
            default:
                break;
        }
    }

    private void updateMsgRedPoint() {
        if (ParentHintManager.hasAnySeedRedPoint()) {
            msgRedPoint.setVisibility(View.VISIBLE);
        } else {
            msgRedPoint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen reloads only the plant list, not the ads.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending carousel tick so the runnable stops reposting after the activity is
        // destroyed.
        stopAutoScroll();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void loadHomeList() {
        presenter.fetchPlantPosition13(this);
    }

    private void initAdPager() {
        adPager = (ViewPager) findViewById(R.id.ADViewPager);
        adPagerAdapter = new AdPagerAdapter(getCallback(), adItems, this);
        adPager.setAdapter(adPagerAdapter);
        adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change cancels the pending tick. onPageScrollStateChanged restarts it
                // once scrolling is idle, so the 5-second wait begins again after each change.
                stopAutoScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        startAutoScroll();
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        stopAutoScroll();
                        break;
                }
            }
        });
    }

    private void startAutoScroll() {
        // Schedules the next carousel advance 5000 ms from now.
        handler.postDelayed(autoScrollRunnable, 5000);
    }

    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void onItemClick3(HomeNewAdModel.DatainfoBean.ItemsBean item) {
        selectedAdItem = item;
        // Logs the click with the item's relId before navigating.
        AdLogManager.getInstance().recordEvent(3, item.getRelId());

        // Jump type 0 opens the item's content directly as a web page address.
        if (item.getJumpType() == 0) {
            MiidoWebViewActivity.openWithOptions(this, "", true, item.getContent(), false, false);
        } else if (item.getJumpType() == 1) {
            // Checks that the content is non-empty and numeric before Long.parseLong, so text that
            // is not a number shows a toast instead of throwing.
            if (!TextUtils.isEmpty(item.getContent()) && DateUtils.isNumeric(item.getContent())) {
                SeedDetailUnPlantActivity.startForResult(this, 50, Long.parseLong(item.getContent()));
            } else {
                ToastUtils.show("无效的ID");
            }
        } else if (item.getJumpType() == 2) {//打开指定网页
            pendingUrl = item.getContent();
            // Nothing is opened here; opening continues in onExecute once the link response
            // arrives and combines with pendingUrl.
            loadHomeAds();
        } else if (item.getJumpType() == 3) {//打开答疑
            // An empty content string opens the answer home screen. A numeric string opens that
            // question. Anything else shows a toast.
            if (TextUtils.isEmpty(item.getContent())) {
                AnswerHomeActivity.start(this);
            } else if (DateUtils.isNumeric(item.getContent())) {
                QuestionDetailActivity.start(this, Integer.parseInt(item.getContent()));
            } else {
                ToastUtils.show("无效的ID");
            }
        } else if (item.getJumpType() == 4) {//豆象听
            StatService.trackCustomKVEvent(getCallback(), "layout_button_douxiangting", null);
            MiidoListenActivity.start(getCallback(), 1, -1);
            // Saves today's date under "listen_clicked_date" after opening the listen screen.
            PrefsUtil.put(getCallback(), "listen_clicked_date", DateUtils.getCurrentDate());
        } else if (item.getJumpType() == 5) {
            StatService.trackCustomKVEvent(getCallback(), "layout_button_miido", null);
            Intent intent = new Intent(getCallback(), HomeTabActivity.class);
            // Jump types 5 and 7 both open HomeTabActivity, on tab 2 and tab 1 respectively.
            intent.putExtra("tab", 2);
            startActivity(intent);
        } else if (item.getJumpType() == 6) {//短视频
            Intent intent = new Intent(getCallback(), VideoListActivity.class);
            intent.putExtra("isShow", true);
            startActivity(intent);
        } else if (item.getJumpType() == 7) {
            Intent intent = new Intent(getCallback(), HomeTabActivity.class);
            intent.putExtra("tab", 1);
            startActivity(intent);
        } else if (item.getJumpType() == 8) {
            Intent intent = new Intent(getCallback(), AssociationMainActivity.class);
            startActivity(intent);
        } else {//跳转版本更新
            // Reached for any jump type not matched above, including values above 8 or below 0. It
            // starts an update check and attaches an empty callback with this activity.
            UpdateManager.getInstance().checkUpdateWithUrl(getString(R.string.up_version_tips));
            UpdateManager.getInstance().attach(new UpdateManager.UpdateCallback() {
                @Override
                public void onCheckResult(boolean updateRequired) {
                }

                @Override
                public void onUpdateAccepted() {
                }

                @Override
                public void onDownloadResult(boolean downloadSuccess, boolean userPause) {
                }

                @Override
                public void onExitChoice(boolean exitApp) {
                }
            }, this);
        }

    }

    /**
     * Shows the loading indicator and sends the home-service request. The 139001 branch of
     * onExecute hides the indicator again.
     */
    public void loadHomeAds() {
        showLoading();
        HomeApi api = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);
        api.getUserInfoDetail(this);
    }
}
