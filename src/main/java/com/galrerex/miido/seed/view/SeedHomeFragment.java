/*
 * Drives the seed home screen: a pull-to-refresh list of seed groups, topped by an auto-scrolling
 * ad pager and shortcut buttons. onResume and pull-to-refresh ask the shared presenters for ads
 * (only while none are held) and for the seed list. onExecute routes each reply by its request
 * code into adItems, into seeds or into a navigation. Taps from the list adapter, the ad pager and
 * the title bar open other screens; some first save the tapped indices in groupIndex and
 * childIndex for a later reply to read. A Handler reposts adRunnable every five seconds to page
 * the ads, and EventBus events refresh the message red point.
 */
package com.galrerex.miido.seed.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.MessageHelper;
import com.common.Navigator;
import com.config.MiidoEventBus;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.PrefsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.AdLogManager;
import com.manage.ParentHintManager;
import com.manage.UpdateManager;
import com.galrerex.miido.R;
import com.galrerex.miido.fragment.BaseFragment;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationMainActivity;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.HomeNewAdModel;
import com.galrerex.miido.home.model.JumpRecommendModel;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.seed.adapter.AdPagerAdapter;
import com.galrerex.miido.seed.adapter.SeedHomeListAdapter;
import com.galrerex.miido.seed.model.SeedHomeListModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.galrerex.miido.seed.view.footprint.SeedFootPrintActivity;
import com.short_video.VideoListActivity;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 种豆苗首页
 */

public class SeedHomeFragment extends BaseFragment implements
        AdPagerAdapter.ItemClickListener, SeedHomeListAdapter.OnSeedActionListener, SeedHomeListAdapter.OnInnerItemClickListener {
    /**
     * Tag used by the lifecycle log calls below.
     */
    private String logTag = SeedHomeFragment.class.getSimpleName();
    /**
     * Both presenters come from ServiceFactory by type, and their replies come back to onExecute,
     * onError and onNetworkError because this fragment is passed as the callback.
     */
    private PlantRequest seedPresenter = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    private HomeApi homePresenter = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);
    private SeedHomeListAdapter listAdapter;
    private ListView listView;
    private PullToRefreshListView pullListView;
    /**
     * Shared by reference with listAdapter, so onExecute clears and refills this same list in
     * place and then calls notifyDataSetChanged instead of giving the adapter a new list.
     */
    private ArrayList<SeedHomeListModel.DatainfoBean> seeds = new ArrayList<>();
    private ViewPager adPager;
    private AdPagerAdapter adPagerAdapter;
    /**
     * Shared by reference with both AdPagerAdapter instances; loadSeedsIfEmpty also reads its size
     * to decide whether to send its request at all.
     */
    private List<HomeNewAdModel.DatainfoBean.ItemsBean> adItems = new ArrayList<>();

    /**
     * Created when the fragment is constructed, and adRunnable is posted to it, so every
     * auto-scroll tick runs on that thread and may touch adPager directly.
     */
    private Handler handler = new Handler();
    /**
     * Set to the last ad passed to onItemClick3.
     */
    private HomeNewAdModel.DatainfoBean.ItemsBean selectedAd;
    /**
     * Advances the pager by one page and reposts itself through startAdAutoScroll, so once posted
     * it ticks every 5000 ms until stopAdAutoScroll removes it; e.g. with 3 ads set at page 300,
     * the next tick moves to 301.
     */
    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            // With no ads the page is left alone, but the runnable still reposts itself below.
            if (adItems.size() > 0) {
                int current = adPager.getCurrentItem();
                // getCurrentItem can never exceed Integer.MAX_VALUE, so this only wraps to 0 at
                // the very top, which keeps current++ from overflowing to a negative page.
                if (current >= Integer.MAX_VALUE) {
                    current = 0;
                } else {
                    current++;
                }
                adPager.setCurrentItem(current);
            }

            startAdAutoScroll();
        }
    };

    /**
     * Title bar views, all looked up in initTitleBar from the fragment layout.
     */
    protected ViewGroup titleBar;

    protected ViewGroup titleLeft;
    protected ViewGroup titleRight;

    protected ImageView titleLeftIcon;
    protected ImageView titleLeftRedPoint;
    protected ImageView titleRightIcon;

    protected TextView titleText;
    protected TextView titleRightText;
    protected TextView titleLeftText;

    /**
     * These two also get this fragment as click listener, but onClick has no case for their ids,
     * so taps on them reach the default branch.
     */
    protected ViewGroup titleLeft1;
    protected ImageView titleLeft1Icon;
    protected ViewGroup titleRight1;
    protected ImageView titleRight1Icon;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Kept across onCreateView calls, so the layout is inflated and initViews runs once, and a
     * recreated view hierarchy reuses the same views and listeners.
     */
    private View rootView;
    private LinearLayout operationShopLayout;
    private LinearLayout operationRankingLayout;
    private LinearLayout operationMsgLayout;
    /**
     * Message red point, shown or hidden only by refreshRedPoint.
     */
    private TextView redPointView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registration is guarded because onCreateView can run more than once for this fragment,
        // and greenrobot EventBus throws on registering the same subscriber twice; onDestroyView
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Only the first call inflates and wires the views; later calls return the saved rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_seed_home, container, false);
            initViews(rootView);
        }

        // Runs on every onCreateView, so each call attaches a fresh adapter over the same seeds
        // list.
        setupListAdapter();
        return rootView;
    }

    /**
     * The title views must be found by initTitleBar before setupTitleBar uses them, and the header
     * must be moved into the list before the adapter is set in setupListAdapter.
     */
    private void initViews(View view) {

        initTitleBar(view);
        {//title
            setupTitleBar();
        }


        initAdPager(view);

        {
            initPullRefresh(view);
        }

        operationShopLayout = (LinearLayout) view.findViewById(R.id.ll_operation_shop);
        // The three shortcut layouts send their clicks to the matching cases in onClick.
        operationShopLayout.setOnClickListener(this);
        operationRankingLayout = (LinearLayout) view.findViewById(R.id.ll_operation_ranking);
        operationRankingLayout.setOnClickListener(this);
        operationMsgLayout = (LinearLayout) view.findViewById(R.id.ll_operation_msg);
        operationMsgLayout.setOnClickListener(this);
        redPointView = (TextView) view.findViewById(R.id.tv_top_msg_red_point);
    }

    /**
     * The right icon gets no listener here because initTitleBar already gave titleRight this
     * fragment as listener.
     */
    private void setupTitleBar() {
        titleText.setText("种豆苗");

        titleLeft.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleLeft.setOnClickListener(this);

        titleRight.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.ic_seed_home_create);
    }

    /**
     * Moves the ID_HEAD_VIEW block out of the fragment layout and into the list as a header, so
     * the ad pager and shortcuts scroll together with the seed rows.
     */
    private void initPullRefresh(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        listView = pullListView.getRefreshableView();

        ViewGroup allView = (ViewGroup) view.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup topView = (ViewGroup) view.findViewById(R.id.ID_HEAD_VIEW);
        // A view can have only one parent, so the header is detached from its layout parent before
        // the ListView takes it.
        allView.removeView(topView);
        // ListView needs AbsListView.LayoutParams on its header views; the params left over from
        // the old parent are of another type, so they are replaced here.
        topView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(topView);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads ads only while adItems is empty, then always reloads the seed
                // list; the pull indicator ends when the request-code 200 reply or error arrives.
                loadSeedsIfEmpty();
                loadData();
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Only pulling down from the top triggers a refresh; there is no pull-up loading.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void setupListAdapter() {
        // The adapter gets this fragment both as its action listener and, on the next line, as its
        // inner-item listener.
        listAdapter = new SeedHomeListAdapter(activity, seeds, this);
        listAdapter.setOnInnerItemClickListener(this);
        pullListView.setAdapter(listAdapter);
    }

    /**
     * The loading view appears only when the list is empty, so a refresh over existing rows keeps
     * showing them; the reply arrives in onExecute.
     */
    private void loadData() {
        if (seeds == null || seeds.size() == 0) {
            showLoading();
        }
        seedPresenter.fetchPlantDetail(this);
    }

    /**
     * Shows the loading view and submits the given plant record id through seedPresenter.
     */
    private void loadPlantDetail(long plantId) {

            showLoading();

        seedPresenter.submitPlant(this, plantId);
    }

    @Override
    public void onMoreClick(int position) {
        SeedMyHomeActivity.start(activity);
    }

    @Override
    public void onPlantItemClick(int groupPosition, int childPosition) {
        // Type 0 rows open the planted detail screen straight from the record id. Other types
        // first need a server lookup, so the tapped indices are saved for the 303 branch of
        // onExecute to read the bean id back.
        if (seeds.get(groupPosition).getType() == 0) {
            SeedDetailPlantActivity.start(activity, 0, seeds.get(groupPosition).getPlantBeans().get(childPosition).getPlantRecord().getId());
        } else {
            groupIndex = groupPosition;
            childIndex = childPosition;
            showLoading();
            homePresenter.getRecommendBean(this, seeds.get(groupPosition).getPlantBeans().get(childPosition).getBean().getId());
        }
    }

    @Override
    public void onInnerItemClick(int groupPosition, int childPosition) {

        // Submits the plant record id of the tapped child row.
        loadPlantDetail(seeds.get(groupPosition).getPlantBeans().get(childPosition).getPlantRecord().getId());
    }

    /**
     * Hold the row tapped in onPlantItemClick until the 303 reply arrives in onExecute.
     */
    private int groupIndex;
    private int childIndex;

    @Override
    public void onTypeClick(int comeFrom) {
        // Only comeFrom 3 opens the footprint screen; any other value opens the shop.
        if (comeFrom != 3) {
            openShop();
        } else {
            startActivity(new Intent(activity, SeedFootPrintActivity.class));
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Replies can arrive after the fragment has left its activity; returning early keeps them
        // from touching views or starting screens.
        if (activity == null || isDetached()) {
            return;
        }

        // The loading view is hidden for every request code before branching; the 200 branch hides
        // it again.
        hideLoading();

        if (247 == requestCode) {
            // Request code 247 is parsed as HomeNewAdModel and feeds the ad pager.
            HomeNewAdModel responseModel = JsonUtils.fromJson(response, HomeNewAdModel.class, new HomeNewAdModel());
            if (responseModel.getCode() == 0 && responseModel.getDatainfo() != null) {
                if (responseModel.getDatainfo().getItems().size() > 0) {
                    adPager.setVisibility(View.VISIBLE);

                    // Auto-scroll is stopped before the adapter is swapped and restarted after it,
                    // so no tick runs against the pager mid-swap.
                    stopAdAutoScroll();
                    {
                        adItems.clear();
                        adItems.addAll(responseModel.getDatainfo().getItems());
                        adPagerAdapter = new AdPagerAdapter(activity, adItems, this);
                        adPager.setAdapter(adPagerAdapter);
                        // Jumps without animation to page adItems.size() * 100 rather than 0; e.g.
                        // 4 ads start on page 400.
                        adPager.setCurrentItem(adItems.size() * 100, false);
                    }
                    startAdAutoScroll();
                } else {
                    // An empty item list hides the pager but leaves the previous adItems in place.
                    adPager.setVisibility(View.GONE);
                }

            } else {
                // A non-zero code or a null datainfo shows the server message.
                MessageHelper.showMessage(activity, responseModel.getMessage());
            }
        } else if (200 == requestCode) {
            hideLoading();
            // Request code 200 ends the pull-to-refresh indicator and replaces the whole seed list
            // with the reply.
            pullListView.onRefreshComplete();

            SeedHomeListModel responseModel = JsonUtils.fromJson(response, SeedHomeListModel.class, new SeedHomeListModel());
            if (responseModel.getCode() == 0 && responseModel.getDatainfo() != null) {

                seeds.clear();
                seeds.addAll(responseModel.getDatainfo());

                listAdapter.notifyDataSetChanged();
            } else {
                // An empty server message falls back to the generic failure string; the 303 branch
                // does the same.
                if (TextUtils.isEmpty(responseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(responseModel.getMessage());
                }
            }
        } else if (303 == requestCode) {
            JumpRecommendModel model = JsonUtils.fromJson(response, JumpRecommendModel.class, new JumpRecommendModel());
            if (model.getCode() == 0) {
                // Opens the plant screen with the plant id and planted flag from the reply, plus
                // the bean id of the row saved by onPlantItemClick.
                Navigator.openPlant(activity, model.getDatainfo().getPlantId(), model.getDatainfo().isPlanted(), seeds.get(groupIndex).getPlantBeans().get(childIndex).getBean().getId());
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
        // Only request code 200 ends the pull indicator; errors for other codes just hide the
        // loading view.
        if (isDetached()) {
            return;
        }

        hideLoading();

        if (200 == requestCode) {
            pullListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        if (isDetached()) {
            return;
        }

        // Same handling as onError, for requests that failed to reach the network.
        hideLoading();

        if (200 == requestCode) {
            pullListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                ((NewSeedHomeActivity) activity).finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                CreateSeedStepOneActivity.start(activity,   0);
                break;
            case R.id.ll_operation_msg:
                SeedMessageActivity.start(SeedHomeFragment.this.activity,  0);
                break;
            case R.id.ll_operation_ranking:
               // The ranking shortcut only shows a toast.
               ToastUtils.show("排行榜");
                break;
            case R.id.ll_operation_shop:
                openShop();
                break;
            default:
                break;
        }
    }

    private void openShop() {
        SeedShopCategoryActivity.start(activity);
    }


    /**
     * greenrobot EventBus delivers posted MiidoEventBus events to this method on the main thread.
     * Only the values 310, 311 and 312 re-check the red point; all others are ignored.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 310:
            case 311:
            case 312:
                refreshRedPoint();
                break;
            default:
                break;
        }
    }

    private void refreshRedPoint() {
        // Visibility follows ParentHintManager.hasAnySeedRedPoint on each call, and nothing is
        // cached here.
        if (ParentHintManager.hasAnySeedRedPoint()) {
            redPointView.setVisibility(View.VISIBLE);

        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(logTag, "onResume");

        // Each return to the screen re-checks the red point, requests ads if none are held, and
        // reloads the seed list.
        refreshRedPoint();
        loadSeedsIfEmpty();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(logTag, "onPause");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(logTag, "onSaveInstanceState");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(logTag, "onDestroyView");

        // Undoes the registration made in onCreateView, so events stop reaching a fragment whose
        // views are gone.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy");
        // Removes any pending auto-scroll tick so the handler doesn't run adRunnable after the
        // fragment is destroyed.
        stopAdAutoScroll();
    }

    private void loadSeedsIfEmpty() {
        // Sends the request only while adItems is empty; once ads are held, resume and
        // pull-to-refresh skip it.
        if (adItems.size() <= 0) {
            seedPresenter.fetchPlantPosition13(this);
        }
    }

    private void initAdPager(View view) {
        adPager = (ViewPager) view.findViewById(R.id.ADViewPager);
        // The pager starts with an adapter over the still-empty adItems; the 247 reply later gives
        // it a new one.
        adPagerAdapter = new AdPagerAdapter(activity, adItems, this);
        adPager.setAdapter(adPagerAdapter);
        adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page cancels the pending tick; the countdown restarts when scrolling
                // goes idle.
                stopAdAutoScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The cases follow ViewPager's scroll states: 0 (idle) restarts the five-second
                // countdown and 1 (dragging) stops it, so the timer never moves the page under the
                // user's finger; state 2 (settling) changes nothing.
                switch (state) {
                    case 0:
                        startAdAutoScroll();
                        break;
                    case 1:
                        stopAdAutoScroll();
                        break;
                }
            }
        });
    }

    private void startAdAutoScroll() {
        // The first tick comes 5000 ms after this call.
        handler.postDelayed(adRunnable, 5000);
    }

    private void stopAdAutoScroll() {
        // Removes every pending post of adRunnable on this handler, not just the most recent one.
        handler.removeCallbacks(adRunnable);
    }

    @Override
    public void onItemClick3(HomeNewAdModel.DatainfoBean.ItemsBean item) {
        // Records event 3 with the ad's relId, then branches on jumpType 0 to 8; any other value
        // starts an update check.
        selectedAd = item;

        AdLogManager.getInstance().recordEvent(3, item.getRelId());

        if (item.getJumpType() == 0) {
            // When preContent is non-empty, a web view opens for it first; then one opens for
            // content in every case.
            String shareUrl = item.getPreContent();
            if (!TextUtils.isEmpty(shareUrl)) {
                MiidoWebViewActivity.open(activity, shareUrl);
            }
            MiidoWebViewActivity.open(activity, item.getContent());

        } else if (item.getJumpType() == 1) {
            // Content must be non-empty and numeric before it is parsed as a long id; the screen
            // starts for a result with 50, and anything else only shows a toast.
            if (!TextUtils.isEmpty(item.getContent()) && DateUtils.isNumeric(item.getContent())) {
                SeedDetailUnPlantActivity.startForResult(activity, 50, Long.parseLong(item.getContent()));
            } else {
                ToastUtils.show("无效的ID");
            }

        } else if (item.getJumpType() == 2) {
            // Same shape as type 0, but it opens the shop web view with preContent and then with
            // content.
            String id = item.getContent();
            String baseUrl = item.getPreContent();
            if (!TextUtils.isEmpty(baseUrl)) {
                MiidoShopWebViewActivity.open(activity, baseUrl);
            }
            MiidoShopWebViewActivity.open(activity, id);
        } else if (item.getJumpType() == 3) { //种豆答-全部问题
            // Empty content opens the answer home; numeric content opens that question by int id;
            // other content only shows a toast.
            if (TextUtils.isEmpty(item.getContent())) {
                AnswerHomeActivity.start(activity);
            } else {
                if (DateUtils.isNumeric(item.getContent())) { //问题详情
                    QuestionDetailActivity.start(activity, Integer.parseInt(item.getContent()));
                } else {
                    ToastUtils.show("无效的ID");
                }
            }
        } else if (item.getJumpType() == 4) {
            StatService.trackCustomKVEvent(activity, "layout_button_douxiangting", null);

            MiidoListenActivity.start(activity, 1, -1);
            // Stores the tap date under listen_clicked_date after opening the listen screen.
            PrefsUtil.put(activity, "listen_clicked_date", DateUtils.getCurrentDate());
        } else if (item.getJumpType() == 5) {
            StatService.trackCustomKVEvent(activity, "layout_button_miido", null);
            // Posts event 60011 on the default bus for other subscribers to handle; this fragment
            // itself only reacts to 310 to 312.
            EventBus.getDefault().post(new MiidoEventBus(60011, ""));
        } else if (item.getJumpType() == 6) {
            Intent intent = new Intent(activity, VideoListActivity.class);
            intent.putExtra("isShow", true);
            startActivity(intent);
        } else if (item.getJumpType() == 7) {
            Intent intent = new Intent(activity, HomeTabActivity.class);
            intent.putExtra("tab", 1);
            activity.startActivity(intent);
        } else if (item.getJumpType() == 8) {
            Intent intent = new Intent(activity, AssociationMainActivity.class);
            activity.startActivity(intent);
        } else {
            // Any other jump type starts an update check with the up_version_tips text, and
            // attaches a callback whose methods all do nothing.
            UpdateManager.getInstance().checkUpdateWithUrl(getString(R.string.up_version_tips));
            UpdateManager.getInstance().attach(new UpdateManager.UpdateCallback() {
                @Override
                public void onCheckResult(boolean hasUpdate) {

                }

                @Override
                public void onDownloadResult(boolean isDownloadFail, boolean isNotEnoughSpace) {

                }

                @Override
                public void onUpdateAccepted() {

                }

                @Override
                public void onExitChoice(boolean userAgree) {

                }
            }, activity);
        }
    }

    private void initTitleBar(View v) {
        titleBar = (ViewGroup) v.findViewById(R.id.ID_VIEW_TITLE);

        // Only the title container is null-checked; the lookups below assume the layout contains
        // every other id and would fail with NullPointerException on the setOnClickListener calls
        // if one were missing.
        if (titleBar == null)
            throw new RuntimeException("Error haven't find title view");

        titleLeft = (ViewGroup) v.findViewById(R.id.ID_VIEW_TITLE_LEFT);
        titleLeft.setOnClickListener(this);
        titleRight = (ViewGroup) v.findViewById(R.id.ID_VIEW_TITLE_RIGHT);
        titleRight.setOnClickListener(this);

        titleLeftIcon = (ImageView) v.findViewById(R.id.ID_IV_TITLE_LEFT);
        titleLeftRedPoint = (ImageView) v.findViewById(R.id.ID_TV_TITLE_LEFT_RED_POINT);
        titleRightIcon = (ImageView) v.findViewById(R.id.ID_IV_TITLE_RIGHT);
        titleText = (TextView) v.findViewById(R.id.ID_TV_TITLE_TEXT);

        titleRightText = (TextView) v.findViewById(R.id.ID_TV_TITLE_RIGHT);
        titleLeftText = (TextView) v.findViewById(R.id.ID_TV_TITLE_LEFT);

        titleLeft1 = (ViewGroup) v.findViewById(R.id.ID_VIEW_TITLE_LEFT1);
        titleLeft1.setOnClickListener(this);
        titleLeft1Icon = (ImageView) v.findViewById(R.id.ID_IV_TITLE_LEFT1);
        titleRight1 = (ViewGroup) v.findViewById(R.id.ID_VIEW_TITLE_RIGHT1);
        titleRight1.setOnClickListener(this);
        titleRight1Icon = (ImageView) v.findViewById(R.id.ID_IV_TITLE_RIGHT1);
    }

}
