/*
 * Runs the home tab for the currently selected child device: an AMap map with a bouncing position
 * marker and accuracy circle, battery, address and "time since last fix", quick-action buttons, a
 * grid panel of device operations, a sliding pay-status banner, a multi-step purchase-progress
 * view, and a paged three-column short-video grid. Every server call goes through presenter with
 * this fragment as callback, and results come back into onExecute, onError or onNetworkError keyed
 * by an integer request type. uiHandler message codes 0 to 3 drive self-rescheduling chains for
 * the time label, location polling and the banner. EventBus events reload deviceEntity from
 * UserSession and redraw the affected parts. onCreateView binds views, starts the marker thread
 * and loads videos, and onResume, onPause and onDestroyView start and stop the timers, polling and
 * thread.
 */
package com.galrerex.miido.home.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.CustomerServiceChat;
import com.common.MessageHelper;
import com.common.Navigator;
import com.common.WxUtils;
import com.config.AppPrefs;
import com.config.BaseModel;
import com.config.BaseModelInteger;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.galrerex.miido.R;
import com.galrerex.miido.fragment.BaseFragment;
import com.galrerex.miido.home.adapter.ChangeDeviceAdapter;
import com.galrerex.miido.home.adapter.DeviceOperationAdapter;
import com.galrerex.miido.home.adapter.VideoListAdapter;
import com.galrerex.miido.home.api.HomeApi;
import com.hjq.toast.ToastUtils;
import com.manage.ParentHintManager;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.honor.view.HonorActivity;
import com.garrelor.message.view.MessageActivity;
import com.garrelor.miido.view.AreaActivity;
import com.garrelor.miido.view.FriendsActivity;
import com.garrelor.miido.view.RemoteControlActivity;
import com.garrelor.miido.view.WIFIActivity;
import com.garrelor.remind.view.RemindHomeActivity;
import com.garrelor.telephone.model.DataInfo;
import com.garrelor.trajectory.TrajectoryActivity;
import com.galrerex.miido.commonview.LineGridView;
import com.galrerex.miido.commonview.MiidoVideoPayerActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.home.model.DeviceBuyConfigModel;
import com.galrerex.miido.home.model.DeviceBuyStateModel;
import com.galrerex.miido.home.model.DeviceOptItemEntity;
import com.galrerex.miido.home.model.DeviceOptType;
import com.galrerex.miido.home.model.JumpRecommendModel;
import com.galrerex.miido.im.model.ShopShareDetailModel;
import com.galrerex.miido.im.view.ChooseImObjectActivityApp;
import com.galrerex.miido.pay.view.ServicePayActivity;
import com.short_video.VideoListActivity;
import com.short_video.net.model.AdmireEvent;
import com.short_video.net.model.MiidoBean;
import com.short_video.net.model.MiidoVideoModel;
import com.short_video.net.model.VideoInfoVo;
import com.short_video.view.CustomRefreshFooter;
import com.short_video.view.GridSpacingItemDecoration;
import com.tencent.stat.StatService;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.PhoneUtils;
import com.util.PrefsUtil;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.textview.AlwaysMarqueeTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

/**
 * Besides the map camera callbacks, which are left empty, and the video header callbacks, the
 * fragment is passed as the click listener of many views and as the callback of every presenter
 * request, so onClick and onExecute are the two central dispatch points for taps and network
 * results.
 */
public class MiidoHomeFragment extends BaseFragment
        implements AMap.OnCameraChangeListener, VideoListAdapter.HeaderListener {

    // ==================== 字段 ====================

    private String TAG = MiidoHomeFragment.class.getSimpleName();

    /**
     * The map view's lifecycle is forwarded by hand: onCreate in onCreateView, onResume and
     * onPause in the matching callbacks, onSaveInstanceState, and onDestroy in onDestroyView.
     */
    private TextureMapView mapView;
    /**
     * Taken from mapView in onCreateView; showLocation clears it and redraws one marker and one
     * circle on each full redraw.
     */
    private AMap aMap;

    /**
     * Resolved once when the fragment is constructed; each request passes this fragment so its
     * result is delivered to onExecute with the request type used there (4, 5 and 6 for location,
     * 62 for the phone check, 306 for videos and so on).
     */
    private HomeApi presenter = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    // 根布局
    private View rootView;
    private RelativeLayout deviceLayout;      // 设备信息区域
    private LinearLayout topOperationLayout;  // 顶部快捷操作（电话、消息、提醒、奖励）
    private RelativeLayout phoneLayout;
    private RelativeLayout msgLayout;
    private RelativeLayout remindLayout;
    private RelativeLayout rewardsLayout;
    private TextView msgRedPoint;
    private TextView remindRedPoint;

    // 设备操作面板（更多功能）
    private LinearLayout allOperationLayout;   // 半透明遮罩层
    private LinearLayout allOperationInLayout; // 操作面板内容
    private LineGridView operationGridView;
    private DeviceOperationAdapter operationAdapter;
    /**
     * Mirrors whether the operation panel is open; showOperationPanel sets it and
     * hideOperationPanel clears it, and refreshDeviceInfo reapplies it without animation after the
     * device data changes.
     */
    private boolean operationExpanded = false;

    // 完整操作选项列表和简版操作选项列表
    private List<DeviceOptItemEntity> fullOperationOptions = new ArrayList<>();
    /**
     * Both lists are rebuilt from scratch by buildOperationOptions; refreshDeviceView hands one of
     * them to operationAdapter depending on the device's friendship type.
     */
    private List<DeviceOptItemEntity> simpleOperationOptions = new ArrayList<>();

    private RelativeLayout openAllOperationLayout;
    private TextView moreRedPoint;

    // 支付状态提示区域
    private LinearLayout payStatusLayout;
    private TextView payStatusText;
    /**
     * True after showPayStatus, false after hidePayStatusAnimated; onClick uses it so that a tap
     * on a shown banner opens a payment page while a tap on a slid-away banner brings it back.
     */
    private boolean payStatusShown = false;

    // 设备电量与位置信息
    private ImageView batteryIcon;
    private TextView batteryText;
    private AlwaysMarqueeTextView addressText;
    private TextView timeText;
    private ImageView refreshLocationIcon;

    // 无设备时显示的区域
    private RelativeLayout noDeviceLayout;

    // 视频区域
    private ImageView videoImage;

    // 数据
    private DeviceEntity deviceEntity;

    // 购买状态数据
    private DeviceBuyStateModel buyState;
    private DeviceBuyConfigModel buyConfig;

    /**
     * Gate for the message-1 chain: requestLocationRefresh only sends a poll and reschedules
     * itself while this is true, so clearing it ends the chain after at most one pending message.
     */
    private boolean locationPolling = false;
    /**
     * Gate for the message-0 chain that rewrites timeText; handleMessage stops rescheduling once
     * this is false.
     */
    private boolean timeUpdating = false;
    /**
     * Last accepted location fix; its userid is stamped with the device's friendUserID so later
     * code can check that the cached fix belongs to the device currently shown.
     */
    private DataInfo.DatainfoEntity locationInfo;  // 当前设备位置信息
    /**
     * 30 seconds between polls; used by startLocationPolling and requestLocationRefresh for every
     * reschedule.
     */
    private long pollInterval = 30 * 1000;  // 定时刷新地图位置间隔

    // Handler
    private Handler uiHandler = new Handler() {
        // Handler messages: 0 updates the "last reported" label and reschedules itself at a rate
        // matching the age, 1 polls the location, 2 slides the pay banner out, 3 slides it in once
        // the home tab at index 2 is in front.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 更新位置上报时间提示
                case 0:
                    // Detaching or clearing timeUpdating ends the chain because no further message
                    // is posted from this branch.
                    if (timeUpdating && !isDetached()) {
                        // Falls back to the failure text and retries each second when there is no
                        // device or fix, the fix belongs to another device, or create_time is 10
                        // or less, which treats near-zero timestamps as missing.
                        if (deviceEntity == null || locationInfo == null ||
                                !locationInfo.getUserid().equals(deviceEntity.getFriendUserID()) ||
                                locationInfo.getCreate_time() <= 10) {
                            timeText.setText(getResources().getString(R.string.home_location_fail));
                            uiHandler.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            // create_time is in seconds, so it is scaled to milliseconds before
                            // subtracting; for a fix 90 s old, delta is 90000, which lands in the
                            // minutes branch and shows (90000/1000)/60 = 1 minute.
                            long delta = System.currentTimeMillis()
                                    - ((long) (locationInfo.getCreate_time()) * 1000);
                            // A day or older shows the absolute formatted time and only checks
                            // again after another day.
                            if (delta >= 86400000) {
                                timeText.setText(
                                        getResources().getString(R.string.home_location_time)
                                                + " " + DateUtils.formatTime(
                                                (long) (locationInfo.getCreate_time())));
                                uiHandler.sendEmptyMessageDelayed(0, 86400000);
                            } else if (delta >= 3600000) {
                                timeText.setText(
                                        getResources().getString(R.string.home_location_time)
                                                + " " + (delta / 1000 / 60 / 60) + "小时前");
                                uiHandler.sendEmptyMessageDelayed(0, 1800000);
                            } else if (delta >= 60000) {
                                timeText.setText(
                                        getResources().getString(R.string.home_location_time)
                                                + " " + ((delta / 1000) / 60) + "分钟前");
                                uiHandler.sendEmptyMessageDelayed(0, 20000);
                            } else if (delta > 1000) {
                                timeText.setText(
                                        getResources().getString(R.string.home_location_time)
                                                + " " + (delta / 1000) + "秒前");
                                uiHandler.sendEmptyMessageDelayed(0, 1000);
                            } else if (delta > -1500) {
                                timeText.setText(
                                        getResources().getString(R.string.home_location_time)
                                                + " " + 1 + "秒前");
                                uiHandler.sendEmptyMessageDelayed(0, 1000);
                            } else {
                                timeText.setText(
                                        getResources().getString(R.string.home_location_time)
                                                + " " + DateUtils.formatTime(
                                                (long) (locationInfo.getCreate_time())));
                                uiHandler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }
                    }
                    break;
                // 定时请求刷新位置
                case 1:
                    // requestLocationRefresh both sends the poll and posts the next message 1, so
                    // this single case keeps the polling loop alive.
                    requestLocationRefresh();
                    break;
                // 隐藏支付状态区域（延迟触发）
                case 2:
                    // Posted 6 s after showPayStatus slides the banner in.
                    hidePayStatusAnimated();
                    break;
                // 首页当前标签为 2 时显示支付状态区域，否则稍后重试
                case 3:
                    // Keeps retrying every 1.5 s while another tab is in front, so the banner only
                    // slides in when the user is actually on this tab; if the host is gone the
                    // chain simply stops.
                    if (getHomeTabActivity() != null) {
                        if (getHomeTabActivity().getCurrentTabIndex() == 2) {
                            showPayStatus();
                        } else {
                            uiHandler.sendEmptyMessageDelayed(3, 1500);
                        }
                    }
                    break;
            }
        }
    };

    // 地图标记点闪动
    private Marker positionMarker;
    /**
     * Both are recreated on each full redraw in showLocation after aMap.clear(), so older
     * references point to removed overlays.
     */
    private Circle accuracyCircle;
    private Thread markerThread;
    /**
     * markerRunning keeps the background loop alive for the fragment's view lifetime; markerMoving
     * selects between playing the bounce path and sleeping.
     */
    private boolean markerRunning = false;
    private boolean markerMoving = false;

    protected ViewGroup titleLayout;
    protected ViewGroup titleLeftLayout;
    protected ViewGroup titleRightLayout;
    protected ImageView titleLeftIcon;
    protected ImageView titleLeftRedPoint;
    protected ImageView titleRightIcon;
    protected TextView titleText;
    protected TextView titleRightText;
    protected TextView titleLeftText;
    protected ViewGroup titleLeft1Layout;
    protected ImageView titleLeft1Icon;
    protected ViewGroup titleRight1Layout;
    protected ImageView titleRight1Icon;

    /**
     * Body of the marker thread. While markerMoving is set it walks the 181-point path from
     * buildMarkerPath at 8 ms per step, about 1.45 s per bounce, then starts over from the current
     * fix. Otherwise it sleeps for ten minutes, and showLocation interrupts it to wake it early.
     * Interrupts are swallowed so the loop just re-checks its flags; an interrupt during a bounce
     * cuts that bounce short.
     */
    private Runnable markerRunnable = new Runnable() {
        @Override
        public void run() {
            while (markerRunning) {
                try {
                    if (markerMoving && positionMarker != null && locationInfo != null) {
                        LatLng startLatLng = new LatLng(
                                locationInfo.getLat(), locationInfo.getLon());
                        // Rebuilt every cycle so the bounce follows a newly received fix and the
                        // current map zoom.
                        List<LatLng> pathPoints = buildMarkerPath(startLatLng);
                        for (int index = 0; index < pathPoints.size(); index++) {
                            positionMarker.setPosition(pathPoints.get(index));
                            // 标记点闪动（8ms 移动一步）
                            Thread.sleep(8);
                        }
                    } else {
                        Thread.sleep(1000 * 60 * 10);
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }
    };

    /**
     * Casts the host context; only valid while the fragment lives inside HomeTabActivity, whose
     * current tab index is read by message 3.
     */
    private HomeTabActivity getHomeTabActivity() {
        return (HomeTabActivity) context;
    }

    // ==================== 生命周期方法 ====================

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the view tree, wires the map and all listeners, starts loading videos and starts the
     * marker thread; deviceEntity is read here but the device views are drawn later, from
     * onResume.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check keeps a recreated view from registering the same instance twice; onDestroyView
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Log.e(TAG, "onCreateView");

        rootView = inflater.inflate(R.layout.fragment_miido, container, false);

        // 地图初始化
        mapView = (TextureMapView) rootView.findViewById(R.id.mapView);
        // The saved state has to reach the map view before getMap and any drawing, which is why
        // this precedes every other map call.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(2);
        aMap.setOnCameraChangeListener(this);

        // The title bar and views must be bound before initData, because responses to the video
        // request write into refreshLayout and videoAdapter, and later device refreshes write into
        // the title views.
        initTitleBar(rootView);
        initViews(rootView);

        initData();

        // The thread has to exist before any showLocation call, since showLocation interrupts it
        // unconditionally.
        startMarkerThread();

        return rootView;
    }

    /**
     * 初始化所有视图控件和事件监听
     *
     * @param root 根视图
     */
    private void initViews(View root) {
        // --- 设备信息视图 ---
        deviceLayout = (RelativeLayout) root.findViewById(R.id.rl_device);

        // --- 顶部操作按钮 ---
        topOperationLayout = (LinearLayout) root.findViewById(R.id.ll_top_operation);

        phoneLayout = (RelativeLayout) root.findViewById(R.id.rl_opt_top_phone);
        // All of these top buttons route to the shared onClick switch, which dispatches on the
        // view id.
        phoneLayout.setOnClickListener(this);

        msgLayout = (RelativeLayout) root.findViewById(R.id.rl_opt_top_msg);
        msgLayout.setOnClickListener(this);

        remindLayout = (RelativeLayout) root.findViewById(R.id.rl_opt_top_remind);
        remindLayout.setOnClickListener(this);

        rewardsLayout = (RelativeLayout) root.findViewById(R.id.rl_opt_top_rewards);
        rewardsLayout.setOnClickListener(this);

        msgRedPoint = (TextView) root.findViewById(R.id.tv_msg_red_point);
        remindRedPoint = (TextView) root.findViewById(R.id.tv_remind_red_point);

        // --- 设备操作面板 ---
        allOperationLayout = (LinearLayout) root.findViewById(R.id.ll_all_operation);
        // The dim overlay closes the panel on the first touch-down, and returning true for every
        // event keeps touches from reaching the map and list underneath while it is visible.
        allOperationLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideOperationPanel(true);
                        break;
                }
                return true;
            }
        });

        allOperationInLayout = (LinearLayout) root.findViewById(R.id.ll_all_operation_in);

        operationGridView = (LineGridView) root.findViewById(R.id.operationGridView);
        operationAdapter = new DeviceOperationAdapter(context);
        operationGridView.setAdapter(operationAdapter);
        operationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                // Guards against a tap position beyond the adapter's current items before casting
                // the item.
                if (operationAdapter.getItems() != null &&
                        operationAdapter.getItems().size() > position) {
                    onOptionClick((DeviceOptItemEntity) operationAdapter.getItems().get(position));
                }
            }
        });
        // On first creation deviceEntity is still null here, because initData runs afterwards, so
        // the school-only entries and the remind button start hidden until refreshDeviceView
        // rebuilds the lists.
        buildOperationOptions();

        openAllOperationLayout = (RelativeLayout) root.findViewById(R.id.ll_open_all_operation);
        openAllOperationLayout.setOnClickListener(this);
        moreRedPoint = (TextView) root.findViewById(R.id.tv_more_red_point);

        // --- 支付状态 ---
        payStatusLayout = (LinearLayout) root.findViewById(R.id.ll_pay_status);
        payStatusLayout.setOnClickListener(this);
        payStatusText = (TextView) root.findViewById(R.id.tv_pay_status);

        // --- 设备电量和位置 ---
        batteryIcon = (ImageView) root.findViewById(R.id.iv_device_battery);
        batteryText = (TextView) root.findViewById(R.id.tv_device_battery);
        addressText = (AlwaysMarqueeTextView) root.findViewById(R.id.tv_device_address);
        timeText = (TextView) root.findViewById(R.id.tv_device_time);

        refreshLocationIcon = (ImageView) root.findViewById(R.id.iv_refresh_location);
        refreshLocationIcon.setOnClickListener(this);

        // --- 无设备提示 ---
        noDeviceLayout = (RelativeLayout) root.findViewById(R.id.rl_no_device);

        // --- 视频展示 ---
        videoImage = (ImageView) root.findViewById(R.id.iv_video_image);
        videoImage.setOnClickListener(this);

        // --- 短视频列表 ---
        refreshLayout = (SmoothRefreshLayout) root.findViewById(R.id.smooth_refresh_layout);

        // Three equal columns with a 1 dp gap converted to pixels.
        RecyclerView videoRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerv_miido_video);
        videoRecyclerView.setLayoutManager(
                new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
        videoRecyclerView.addItemDecoration(
                new GridSpacingItemDecoration(MessageHelper.dp2px(context, 1.0F), 1));
        videoRecyclerView.setHasFixedSize(true);

        // The adapter shares the videoList instance, so onExecute mutates that same list and then
        // calls notifyDataSetChanged instead of handing over a new list.
        videoAdapter = new VideoListAdapter(context, videoList);
        videoAdapter.setHeaderListener(this);
        videoRecyclerView.setAdapter(videoAdapter);

        setupRefreshLayout();

        // In this listener, a(true) restarts from page 1 before reloading, while a(false) requests
        // whatever page pageNumber already points to; b calls a(0, false) on the layout when its
        // state is not 0.
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.h() {
            @Override
            public void a(boolean b) {
                if (b) {
                    pageNumber = 1;
                }
                refreshVideos();
            }

            @Override
            public void b(boolean b) {
                if (refreshLayout.getState() != 0) {
                    refreshLayout.a(0, false);
                }
            }
        });

    }

    /**
     * 刷新视频列表（分页加载）
     */
    private void refreshVideos() {
        // The page result arrives in onExecute as request type 306; pageNumber must already be set
        // to the page wanted.
        presenter.getRecommendPage(this, pageNumber);
    }

    /**
     * Starts with pull-to-refresh enabled and load-more disabled; onVideosLoaded turns load-more
     * on only after a full page arrives.
     */
    protected void setupRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.setDisableRefresh(false);
            refreshLayout.setDisableLoadMore(true);
            refreshLayout.setHeaderView(new ClassicHeader(context));
            refreshLayout.setFooterView(new CustomRefreshFooter(context));
            refreshLayout.setEnableKeepRefreshView(true);
            refreshLayout.setRatioOfHeaderHeightToRefresh(1f);
            refreshLayout.setOffsetRatioToKeepRefreshViewWhileLoading(1f);
            refreshLayout.setEnableScrollToBottomAutoLoadMore(true);
        }
    }

    /**
     * 构建设备操作选项列表
     */
    private void buildOperationOptions() {
        // --- 完整操作选项 ---
        fullOperationOptions.clear();
        // Both lists are cleared first so repeated calls do not duplicate entries. The full list
        // holds Phone, Message, Rewards, Wifi, Guardian, Friends, Pay, RemoteControl, SafeArea and
        // Trajectory, 10 items, plus Remind, Sport and Question when the school state is above 1,
        // making 13.
        fullOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Phone,
                R.string.operation_miido_phone,
                R.drawable.miido_layer_telephone));
        fullOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Message,
                R.string.operation_miido_message,
                R.drawable.miido_layer_news));
        // The same school-state test (school info present and state above 1) gates Remind, Sport,
        // Question and the top remind button, so all four appear or disappear together.
        if (deviceEntity != null
                && deviceEntity.getSchoolInfo() != null
                && deviceEntity.getSchoolInfo().getState() > 1) {
            fullOperationOptions.add(new DeviceOptItemEntity(
                    DeviceOptType.Remind,
                    R.string.operation_miido_remind,
                    R.drawable.miido_layer_told));
        }
        fullOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Rewards,
                R.string.operation_miido_rewards,
                R.drawable.miido_layer_evaluate));
        fullOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Wifi,
                R.string.operation_miido_wifi,
                R.drawable.miido_layer_wifi));
        fullOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Guardian,
                R.string.operation_miido_guardian,
                R.drawable.miido_layer_guardian));
        fullOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Friends,
                R.string.operation_miido_friends,
                R.drawable.miido_layer_friends));
        fullOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Pay,
                R.string.operation_miido_pay,
                R.drawable.miido_layer_pay));
        fullOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.RemoteControl,
                R.string.operation_miido_remoteControl,
                R.drawable.miido_layer_control));
        fullOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.SafeArea,
                R.string.operation_miido_safeArea,
                R.drawable.miido_layer_security));
        fullOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Trajectory,
                R.string.operation_miido_trajectory,
                R.drawable.miido_layer_move));
        if (deviceEntity != null
                && deviceEntity.getSchoolInfo() != null
                && deviceEntity.getSchoolInfo().getState() > 1) {
            fullOperationOptions.add(new DeviceOptItemEntity(
                    DeviceOptType.Sport,
                    R.string.operation_miido_sport,
                    R.drawable.miido_layer_sport));
            fullOperationOptions.add(new DeviceOptItemEntity(
                    DeviceOptType.Question,
                    R.string.operation_miido_question,
                    R.drawable.miido_layer_question));
        }

        // --- 简版操作选项 ---
        simpleOperationOptions.clear();
        // The simple list leaves out Wifi, Friends and SafeArea: 7 items without the school
        // entries, 10 with them.
        simpleOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Phone,
                R.string.operation_miido_phone,
                R.drawable.miido_layer_telephone));
        simpleOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Message,
                R.string.operation_miido_message,
                R.drawable.miido_layer_news));
        if (deviceEntity != null
                && deviceEntity.getSchoolInfo() != null
                && deviceEntity.getSchoolInfo().getState() > 1) {
            simpleOperationOptions.add(new DeviceOptItemEntity(
                    DeviceOptType.Remind,
                    R.string.operation_miido_remind,
                    R.drawable.miido_layer_told));
        }
        simpleOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Rewards,
                R.string.operation_miido_rewards,
                R.drawable.miido_layer_evaluate));
        simpleOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Guardian,
                R.string.operation_miido_guardian,
                R.drawable.miido_layer_guardian));
        simpleOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Pay,
                R.string.operation_miido_pay,
                R.drawable.miido_layer_pay));
        simpleOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.RemoteControl,
                R.string.operation_miido_remoteControl,
                R.drawable.miido_layer_control));
        simpleOperationOptions.add(new DeviceOptItemEntity(
                DeviceOptType.Trajectory,
                R.string.operation_miido_trajectory,
                R.drawable.miido_layer_move));
        if (deviceEntity != null
                && deviceEntity.getSchoolInfo() != null
                && deviceEntity.getSchoolInfo().getState() > 1) {
            simpleOperationOptions.add(new DeviceOptItemEntity(
                    DeviceOptType.Sport,
                    R.string.operation_miido_sport,
                    R.drawable.miido_layer_sport));
            simpleOperationOptions.add(new DeviceOptItemEntity(
                    DeviceOptType.Question,
                    R.string.operation_miido_question,
                    R.drawable.miido_layer_question));
        }

        // 家长通知按钮可见性控制
        if (deviceEntity != null
                && deviceEntity.getSchoolInfo() != null
                && deviceEntity.getSchoolInfo().getState() > 1) {
            // Touches remindLayout, so initViews must have bound it before the first call.
            remindLayout.setVisibility(View.VISIBLE);
        } else {
            remindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据（获取视频列表和当前设备信息）
     */
    private void initData() {
        // Starts the first video page; the device itself is only drawn when onResume calls
        // refreshBuyState.
        refreshVideos();
        deviceEntity = UserSession.getCurrentDevice();
    }

    /**
     * 刷新设备视图（无设备 / 有设备状态切换）
     */
    private void refreshDeviceView() {
        // A null device leaves the views untouched apart from refreshDeviceInfo, which also does
        // nothing for null.
        if (deviceEntity != null) {
            if (deviceEntity.getHasDevice() == 0) {
                // 无设备：隐藏设备信息区域，显示无设备提示
                deviceLayout.setVisibility(View.GONE);
                noDeviceLayout.setVisibility(View.VISIBLE);
            } else {
                // 有设备：显示设备信息区域
                deviceLayout.setVisibility(View.VISIBLE);
                noDeviceLayout.setVisibility(View.GONE);

                // Rebuilt on each refresh because the school state, and with it the Remind, Sport
                // and Question entries, can change between devices.
                buildOperationOptions();

                // Friendship type 1 gets the full panel; every other value gets the simple one.
                if (deviceEntity.getFriendShipType() == 1) {
                    // 关系类型为 1：显示完整操作选项
                    operationAdapter.setItems(fullOperationOptions);
                } else {
                    // 其他关系类型：显示简版操作选项
                    operationAdapter.setItems(simpleOperationOptions);
                }

                // 已有当前设备的位置信息时先显示，然后请求定位
                if (locationInfo != null
                        && locationInfo.getUserid().equals(deviceEntity.getFriendUserID())) {
                    showLocation(locationInfo, true, true);
                    presenter.requestLocation(this, deviceEntity.getFriendUserID(), 4, 2);
                } else {
                    showLoading();
                    presenter.requestLocation(this, deviceEntity.getFriendUserID(), 4, 2);
                }
            }
        }

        refreshDeviceInfo();
    }

    /**
     * 刷新设备信息（标题、支付状态、未读角标）
     */
    private void refreshDeviceInfo() {
        // Repeats the has-device visibility switch and, for a device, resets the title, badges and
        // pay banner; called on its own for pay-status events, without a location request.
        if (deviceEntity != null) {
            if (deviceEntity.getHasDevice() == 0) {
                deviceLayout.setVisibility(View.GONE);
                noDeviceLayout.setVisibility(View.VISIBLE);
                showServiceTitle();
            } else {
                deviceLayout.setVisibility(View.VISIBLE);
                noDeviceLayout.setVisibility(View.GONE);

                // Applies the stored panel state without animation so a data refresh does not
                // replay the slide.
                if (operationExpanded) {
                    showOperationPanel(false);
                } else {
                    hideOperationPanel(false);
                }

                // The device title is the child's name followed by a fixed suffix, and the service
                // button on the right is hidden.
                titleText.setText(deviceEntity.getFriendUserName() + "的觅豆");
                titleRightLayout.setVisibility(View.GONE);

                refreshUnreadBadges();
                refreshPayStatus();
            }
        }
    }

    /**
     * 显示服务说明标题（无设备时）
     */
    private void showServiceTitle() {
        // Used whenever no device view is shown: fixed title plus the customer-service and share
        // buttons on the right.
        titleText.setText("觅豆机");
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.icon_top_service);
        titleRight1Layout.setVisibility(View.VISIBLE);
        titleRight1Icon.setVisibility(View.VISIBLE);
        titleRight1Icon.setImageResource(R.drawable.ic_seed_share);
    }

    /**
     * 获取当前购买状态选中的 tab 索引
     */
    private int getBuyStateIndex() {
        // Returns 1 to 3 for the selected tab and 0 when none is selected; the tab fields are only
        // bound by showBuyStateView, so this must not run before it.
        int buyStateIndex = 0;
        if (buyStateTab1.isSelected()) {
            buyStateIndex = 1;
        } else if (buyStateTab2.isSelected()) {
            buyStateIndex = 2;
        } else if (buyStateTab3.isSelected()) {
            buyStateIndex = 3;
        }
        return buyStateIndex;
    }

    // 购买状态各区域视图
    private TextView buyStateTab1;
    /**
     * All of these are looked up again on every showBuyStateView call and stay null until the
     * first one.
     */
    private TextView buyStateTab2;
    private TextView buyStateTab3;
    private TextView buyStateTitle;
    private TextView buyStateDate;
    private TextView buyStateContent;
    private ImageView scheduleIcon;
    private View otherInfoView;
    private TextView otherInfoTitle;
    private TextView otherInfoSummary;
    private Button startUseButton;

    /**
     * 清空所有 tab 的选中状态
     */
    private void clearBuyStateSelection() {
        // selectBuyStateTab clears all three before selecting one, so at most one tab reads as
        // selected.
        buyStateTab1.setSelected(false);
        buyStateTab2.setSelected(false);
        buyStateTab3.setSelected(false);
    }

    /**
     * 显示购买状态视图（多步骤流程）
     */
    private void showBuyStateView() {
        // Replaces the device area and the video list with the purchase-progress view, rebinds its
        // views and listener, and opens the newest step.
        deviceLayout.setVisibility(View.GONE);
        noDeviceLayout.setVisibility(View.VISIBLE);
        showServiceTitle();
        rootView.findViewById(R.id.layout_miido_video).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_buy_state).setVisibility(View.VISIBLE);

        buyStateTitle = (TextView) rootView.findViewById(R.id.tv_buy_state_title);
        buyStateDate = (TextView) rootView.findViewById(R.id.tv_buy_state_date);
        buyStateContent = (TextView) rootView.findViewById(R.id.tv_buy_state_content);
        startUseButton = (Button) rootView.findViewById(R.id.bt_start_use);
        scheduleIcon = (ImageView) rootView.findViewById(R.id.iv_schedule);
        otherInfoView = rootView.findViewById(R.id.view_other_info);
        otherInfoTitle = (TextView) rootView.findViewById(R.id.tv_other_info_title);
        otherInfoSummary = (TextView) rootView.findViewById(R.id.tv_other_info_summary);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step count is read at click time, so tab 2 or 3 only responds when that many
                // steps exist; tab 1 always does.
                int size = buyState.getDatainfo().size();
                switch (view.getId()) {
                    case R.id.tv_buy_state_1:
                        selectBuyStateTab(1);
                        break;
                    case R.id.tv_buy_state_2:
                        if (size >= 2) {
                            selectBuyStateTab(2);
                        }
                        break;
                    case R.id.tv_buy_state_3:
                        if (size >= 3) {
                            selectBuyStateTab(3);
                        }
                        break;
                    case R.id.bt_start_use:
                        // The start button's action depends on the selected tab: step 1 opens
                        // identity submission with the first step's order, step 2 opens the second
                        // step's web page, step 3 requests the school's teachers for the device.
                        int index = getBuyStateIndex();
                        if (index == 1) {
                            DeviceBuyStateModel.BuyStateModel stateModel =
                                    (DeviceBuyStateModel.BuyStateModel) buyState.getDatainfo().get(0);
                            IDCardCommitActivity.start(activity, 0, stateModel.getItemorder());
                        } else if (index == 2) {
                            DeviceBuyStateModel.BuyStateModel stateModel =
                                    (DeviceBuyStateModel.BuyStateModel) buyState.getDatainfo().get(1);
                            String url = stateModel.getUrl();
                            MiidoWebViewActivity.openWithOptions(context, "", true, url, false, false);
                        } else if (index == 3) {
                            presenter.getSchoolTeachers(MiidoHomeFragment.this, deviceEntity.getFriendUserID());
                        }
                        break;
                }
            }
        };

        buyStateTab1 = (TextView) rootView.findViewById(R.id.tv_buy_state_1);
        buyStateTab1.setOnClickListener(listener);
        buyStateTab2 = (TextView) rootView.findViewById(R.id.tv_buy_state_2);
        buyStateTab2.setOnClickListener(listener);
        buyStateTab3 = (TextView) rootView.findViewById(R.id.tv_buy_state_3);
        buyStateTab3.setOnClickListener(listener);

        startUseButton.setOnClickListener(listener);

        // The progress icon matches the number of steps received.
        scheduleIcon.setImageResource(getScheduleIcon(buyState.getDatainfo().size()));

        // Opens the newest step; showBuyState only routes here when there are neither 0 nor 4
        // steps, so with 1 to 3 steps this selects the last one, for example tab 2 for two steps.
        selectBuyStateTab(buyState.getDatainfo().size());
    }

    /**
     * 选中指定的购买状态 tab
     *
     * @param tabIndex tab 索引（1-based）
     */
    private void selectBuyStateTab(int tabIndex) {
        // The tab must be selected before showBuyStateDetail runs, because that method reads the
        // selection back through getBuyStateIndex; the data index is the 1-based tab minus one.
        clearBuyStateSelection();
        switch (tabIndex) {
            case 1:
                buyStateTab1.setSelected(true);
                break;
            case 2:
                buyStateTab2.setSelected(true);
                break;
            case 3:
                buyStateTab3.setSelected(true);
                break;
        }
        showBuyStateDetail((DeviceBuyStateModel.BuyStateModel) buyState.getDatainfo().get(tabIndex - 1));
    }

    /**
     * 显示购买状态详细信息
     *
     * @param buyStateModel 购买状态数据模型
     */
    private void showBuyStateDetail(DeviceBuyStateModel.BuyStateModel buyStateModel) {
        // Resets the extra-info box and the button first, so each case only turns on what it
        // needs.
        int index = getBuyStateIndex();
        otherInfoView.setVisibility(View.GONE);
        startUseButton.setVisibility(View.GONE);
        buyStateTitle.setText(buyStateModel.getTitle());
        buyStateDate.setText(buyStateModel.getAddtime());
        buyStateContent.setText(buyStateModel.getContent());

        // On step 1 the extra info reflects the review state: 0 hides the title and offers
        // submission, 1 shows a waiting icon, 2 shows an error icon and offers resubmission, 3
        // shows a success icon; other values keep the text without icon or button.
        if (index == 1) {
            if (buyStateModel.getOther() != null) {
                otherInfoView.setVisibility(View.VISIBLE);
                otherInfoTitle.setVisibility(View.VISIBLE);
                otherInfoTitle.setText(buyStateModel.getOther().getStateinfo());
                otherInfoSummary.setText(buyStateModel.getOther().getMessage());

                if (buyStateModel.getOther().getState() == 0) {
                    otherInfoTitle.setVisibility(View.GONE);
                    otherInfoSummary.setTextColor(Color.rgb(255, 111, 41));
                    startUseButton.setVisibility(View.VISIBLE);
                    startUseButton.setText("去提交");
                } else if (buyStateModel.getOther().getState() == 1) {
                    otherInfoTitle.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.pay_icon_time, 0, 0, 0);
                    otherInfoTitle.setTextColor(Color.rgb(255, 111, 41));
                    otherInfoSummary.setTextColor(Color.rgb(31, 31, 31));
                } else if (buyStateModel.getOther().getState() == 2) {
                    otherInfoTitle.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.pay_icon_error, 0, 0, 0);
                    otherInfoTitle.setTextColor(Color.rgb(255, 78, 78));
                    otherInfoSummary.setTextColor(Color.rgb(31, 31, 31));
                    startUseButton.setVisibility(View.VISIBLE);
                    startUseButton.setText("重新提交");
                } else if (buyStateModel.getOther().getState() == 3) {
                    otherInfoTitle.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.pay_icon_success, 0, 0, 0);
                    otherInfoTitle.setTextColor(Color.rgb(22, 215, 99));
                    otherInfoSummary.setTextColor(Color.rgb(31, 31, 31));
                }
            }
        } else if (index == 2) {
            // Step 2 only offers online verification when istrue is 1.
            if (buyStateModel.getIstrue() == 1) {
                startUseButton.setVisibility(View.VISIBLE);
                startUseButton.setText("在线实名认证");
            } else {
                startUseButton.setVisibility(View.GONE);
            }
        } else if (index == 3) {
            // Step 3 always offers the start button; any other index leaves it hidden.
            startUseButton.setVisibility(View.VISIBLE);
            startUseButton.setText("开始使用");
        } else {
            startUseButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据步骤数获取对应的进度图标资源
     *
     * @param size 总步骤数
     * @return 图标资源 ID
     */
    private int getScheduleIcon(int size) {
        // Only 2 and 3 have their own icons; 1 and every other count fall back to the first icon.
        int scheduleIconRes = R.drawable.icon_schedule1;
        switch (size) {
            case 2:
                scheduleIconRes = R.drawable.icon_schedule2;
                break;
            case 3:
                scheduleIconRes = R.drawable.icon_schedule3;
                break;
        }
        return scheduleIconRes;
    }

    /**
     * 刷新支付状态（根据设备当前状态控制支付提示显示）
     */
    private void refreshPayStatus() {
        // schedulePayHide queues message 3, which is removed again by cancelPayMessages when a
        // device exists, so only the branch below decides. Status 0 with an empty remark hides the
        // banner; 5, 8 and 9 show trial expired; 7 shows remaining trial days derived from the
        // remark; 0 with a remark, and 11, defer to showServiceFee; anything else hides it.
        schedulePayHide();
        if (deviceEntity != null) {
            cancelPayMessages();
            int status = deviceEntity.getStatus();
            if (status == 0 && TextUtils.isEmpty(deviceEntity.getRemark())) {
                hidePayStatus();
            } else {
                switch (status) {
                    case 5:
                    case 8:
                    case 9:
                        payStatusText.setText("试用过期，去购买");
                        schedulePayHide();
                        break;
                    case 7:
                        payStatusText.setText("试用剩" + DateUtils.formatDate(deviceEntity.getRemark(), 1)
                                + "天，去购买");
                        schedulePayHide();
                        break;
                    case 0:
                    case 11:
                        showServiceFee();
                        break;
                    default:
                        hidePayStatus();
                        break;
                }
            }
        }
    }

    /**
     * 显示服务费提示（当服务状态为 1 时才显示）
     */
    private void showServiceFee() {
        // Only serviceStatus 1 gets the renewal text and a delayed slide-in; other values hide the
        // banner.
        if (deviceEntity.getServiceStatus() == 1) {
            payStatusText.setText("请您为通信服务续费");
            schedulePayHide();
        } else {
            hidePayStatus();
        }
    }

    /**
     * 刷新各处未读消息角标
     */
    private void refreshUnreadBadges() {
        // The message dot uses the small background below 10 and the wide one from 10 up, and
        // above 99 shows a fixed string instead of the number: 7 gives a small "7", 42 a wide
        // "42", 120 a wide dot with that string.
        if (deviceEntity != null) {
            // 更新操作面板未读角标
            operationAdapter.setUserBadge(deviceEntity.getFriendUserID(), deviceEntity.getNotread());

            // 更新消息红点
            if (deviceEntity.getNotread() <= 0) {
                msgRedPoint.setVisibility(View.GONE);
            } else {
                msgRedPoint.setVisibility(View.VISIBLE);
                if (deviceEntity.getNotread() < 10) {
                    msgRedPoint.setBackground(getResources().getDrawable(R.drawable.ic_red_point_new));
                } else {
                    msgRedPoint.setBackground(getResources().getDrawable(R.drawable.ic_red_point_bg_new));
                }
                if (deviceEntity.getNotread() > 99) {
                    msgRedPoint.setText(getString(R.string.tencent_im_demo_ui_time_more));
                } else {
                    msgRedPoint.setText(String.valueOf(deviceEntity.getNotread()));
                }
            }

            // 更新家长通知红点
            if (AppPrefs.getRemindMessageCount(deviceEntity.getFriendUserID()) <= 0) {
                remindRedPoint.setVisibility(View.GONE);
            } else {
                remindRedPoint.setVisibility(View.VISIBLE);
            }

            // 更新"更多"按钮红点
            boolean hasMoreRedPoint = deviceEntity.getNotread() > 0
                    || AppPrefs.getRemindMessageCount(deviceEntity.getFriendUserID()) > 0
                    || ParentHintManager.hasSportDealHint(deviceEntity.getFriendUserID())
                    || ParentHintManager.hasQuestionDealHint(deviceEntity.getFriendUserID());
            if (!hasMoreRedPoint) {
                moreRedPoint.setVisibility(View.GONE);
            } else {
                moreRedPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Results are dropped once the fragment is detached or has no activity; otherwise the loading
     * indicator is hidden for every request type before dispatching on it.
     */
    @Override
    public void onExecute(int requestType, String result) {
        if (getActivity() != null && !isDetached()) {
            hideLoading();

            if (4 == requestType) {
                // --- 获取设备位置 ---
                DataInfo dataInfo = JsonUtils.fromJson(result, DataInfo.class, new DataInfo());
                if (dataInfo.getDatainfo() != null && dataInfo.getCode() == 0) {
                    dataInfo.getDatainfo().setUserid(deviceEntity.getFriendUserID());
                    if (locationPolling) {
                        startLocationPolling();
                    }
                    locationInfo = dataInfo.getDatainfo();
                    showLocation(locationInfo, true, true);
                } else {
                    showLocationFailure();
                }
            } else if (5 == requestType) {
                // --- 获取设备位置（定时刷新） ---
                DataInfo dataInfo = JsonUtils.fromJson(result, DataInfo.class, new DataInfo());
                if (dataInfo.getDatainfo() != null && dataInfo.getCode() == 0) {
                    // A fix that names its own device keeps it, so a poll that answers after a
                    // switch is not shown as the new device's.
                    if (dataInfo.getDatainfo().getUserid() == null)
                        dataInfo.getDatainfo().setUserid(deviceEntity.getFriendUserID());
                    // A fix for another device is dropped without touching the display.
                    if (deviceEntity.getFriendUserID().equals(dataInfo.getDatainfo().getUserid())) {
                        if (locationInfo == null) {
                            locationInfo = dataInfo.getDatainfo();
                            showLocation(locationInfo, true, true);
                        } else {
                            // The marker is redrawn, and battery, address and time refreshed, only
                            // when status or coordinates changed; with both unchanged,
                            // showLocation only clamps the precision.
                            boolean statusChanged = locationInfo.getStatus() != dataInfo.getDatainfo().getStatus();
                            boolean posChanged = locationInfo.getLat() != dataInfo.getDatainfo().getLat()
                                    || locationInfo.getLon() != dataInfo.getDatainfo().getLon();

                            locationInfo = dataInfo.getDatainfo();
                            showLocation(locationInfo, statusChanged || posChanged, false);
                        }
                    }
                } else {
                    showLocationFailure();
                }
            } else if (6 == requestType) {
                // --- 手动刷新位置 ---
                DataInfo dataInfo = JsonUtils.fromJson(result, DataInfo.class, new DataInfo());
                if (dataInfo.getDatainfo() != null && dataInfo.getCode() == 0) {
                    dataInfo.getDatainfo().setUserid(deviceEntity.getFriendUserID());
                    locationInfo = dataInfo.getDatainfo();
                    showLocation(locationInfo, true, true);
                } else {
                    showLocationFailure();
                }
            } else if (62 == requestType) {
                // --- 检查是否允许拨打电话 ---
                BaseModelInteger baseModelInteger = JsonUtils.fromJson(
                        result, BaseModelInteger.class, new BaseModelInteger());
                if (baseModelInteger.getCode() == 0) {
                    if (baseModelInteger.getDatainfo() == 0) {
                        showCallPhoneDialog();
                    } else if (baseModelInteger.getDatainfo() == 1) {
                        showSchoolModelAlert(deviceEntity.getFriendUserName());
                    }
                } else {
                    showCallPhoneDialog();
                }
            } else if (294 == requestType) {
                // --- 获取服务配置 ---
                buyConfig = JsonUtils.fromJson(result, DeviceBuyConfigModel.class, new DeviceBuyConfigModel());
            } else if (295 == requestType) {
                // --- 获取购买状态 ---
                DeviceBuyStateModel buyStateModel = JsonUtils.fromJson(
                        result, DeviceBuyStateModel.class, new DeviceBuyStateModel());
                if (buyStateModel.getCode() == 0) {
                    String localValue = PrefsUtil.getString(
                            context, deviceEntity.getFriendUserID() + "_" + "buy_state");
                    if (TextUtils.isEmpty(localValue) || !localValue.equals(result)) {
                        PrefsUtil.put(context,
                                deviceEntity.getFriendUserID() + "_" + "buy_state",
                                result);
                        showBuyState(buyStateModel);
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            } else if (296 == requestType) {
                // --- 激活设备 ---
                BaseModel baseModel = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    // The device is marked active locally before redrawing, so refreshDeviceView
                    // takes the has-device branch and requests a location.
                    deviceEntity.setHasDevice(1);
                    startLocationPolling();
                    refreshDeviceView();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            } else if (requestType == 303) {
                // --- 跳转推荐（种子） ---
                JumpRecommendModel model = JsonUtils.fromJson(
                        result, JumpRecommendModel.class, new JumpRecommendModel());
                if (model.getCode() == 0) {
                    Navigator.openPlant(context,
                            model.getDatainfo().getPlantId(),
                            model.getDatainfo().isPlanted(),
                            lastPlantId);
                } else {
                    MessageHelper.showMessage(context, model.getMessage());
                }
            } else if (requestType == 306) {
                // --- 获取视频列表 ---
                MiidoVideoModel videoModel = JsonUtils.fromJson(
                        result, MiidoVideoModel.class, new MiidoVideoModel());
                // Header buttons are only replaced when exactly two arrive, matching onBuyClick
                // and onSeedClick reading entries 0 and 1.
                if (videoModel.getCode() == 0 && videoModel.getDatainfo().getBtn() != null
                        && videoModel.getDatainfo().getBtn().size() == 2) {
                    // 更新列表头部按钮数据
                    shareButtons = videoModel.getDatainfo().getBtn();
                }

                if (videoModel.getCode() == 0 && videoModel.getDatainfo().getVideos() != null) {
                    List<VideoInfoVo> videos = videoModel.getDatainfo().getVideos();
                    // Page 1 replaces the list; later pages append to it.
                    if (pageNumber == 1) {
                        videoList.clear();
                    }
                    videoList.addAll(videos);
                    onVideosLoaded(videos.size());

                    videoAdapter.notifyDataSetChanged();
                } else {
                    // On failure the refresh still finishes and onVideosLoaded(0) disables
                    // load-more; pageNumber still advances.
                    finishRefresh();
                    onVideosLoaded(0);
                }
            }
        }
    }

    /**
     * A page under 15 items is treated as the last one and disables load-more, while exactly 15 or
     * more keeps it on; either way pageNumber moves to the next page, so after loading page 1 it
     * holds 2.
     */
    public void onVideosLoaded(int count) {
        if (15 > count) {
            refreshLayout.setDisableLoadMore(true);
        } else {
            refreshLayout.setDisableLoadMore(false);
        }
        finishRefresh();
        pageNumber++;
    }

    protected void finishRefresh() {
        // Null until initViews has run.
        if (refreshLayout != null) {
            refreshLayout.a(500L);
        }
    }

    @Override
    public void onError(int requestType, VolleyError error) {
        if (getActivity() != null && !isDetached()) {
            hideLoading();
            // A failed phone check still opens the call dialog, a failed poll is ignored so the
            // current display stays, and a failed first fetch redraws the cached fix or the
            // fallback map.
            if (62 == requestType) {
                showCallPhoneDialog();
            } else if (5 == requestType) {
                // 定时位置刷新失败时不做处理
            } else if (4 == requestType) {
                showLocationFailure();
            } else {
                super.onError(requestType, error);
            }
        }
    }

    @Override
    public void onNetworkError(int requestType) {
        if (getActivity() != null && !isDetached()) {
            hideLoading();
            // Same per-type handling as onError, for requests that never reached the server.
            if (62 == requestType) {
                showCallPhoneDialog();
            } else if (5 == requestType) {
                // 定时位置刷新失败时不做处理
            } else if (4 == requestType) {
                showLocationFailure();
            } else {
                super.onNetworkError(requestType);
            }
        }
    }

    /**
     * 操作面板选项点击处理
     *
     * @param operationItem 操作项
     */
    private void onOptionClick(DeviceOptItemEntity operationItem) {
        boolean hasUnreadMessage;

        // The panel is closed without animation before acting on the item.
        hideOperationPanel(false);

        switch (operationItem.getType()) {
            case Phone:
                // Phone goes through the same type-62 school check as the top phone button instead
                // of dialing directly.
                if (deviceEntity != null) {
                    showLoading();
                    presenter.getSchoolByMiidoUser(this, deviceEntity.getFriendUserID());
                }
                break;
            case Message:
                if (deviceEntity != null) {
                    MessageActivity.start(context, deviceEntity.getFriendUserID());
                }
                break;
            case Rewards:
                if (deviceEntity != null) {
                    HonorActivity.start(context,
                            1,
                            1,
                            deviceEntity.getFriendUserID(),
                            deviceEntity.getFriendUserName());
                }
                break;
            case Remind:
                if (deviceEntity != null) {
                    // Flags unread reminders only when the stored count is above 0 and the stored
                    // remind time falls on an earlier calendar day than now; both times are in
                    // seconds. A count of 3 last set yesterday gives true, set today gives false.
                    hasUnreadMessage = AppPrefs.getRemindMessageCount(deviceEntity.getFriendUserID()) > 0
                            && !DateUtils.format("yyyy-MM-dd",
                            AppPrefs.getRemindMessageTime(deviceEntity.getFriendUserID()))
                            .equals(DateUtils.format("yyyy-MM-dd",
                                    System.currentTimeMillis() / 1000));

                    // The count is reset before the activity opens, so the red dots clear on the
                    // next badge refresh.
                    AppPrefs.resetRemindMessageCount(deviceEntity.getFriendUserID());
                    RemindHomeActivity.start(context,
                            deviceEntity.getFriendUserID(),
                            deviceEntity.getFriendUserName(),
                            hasUnreadMessage);
                }
                break;
            case RemoteControl:
                startActivity(new Intent(context, RemoteControlActivity.class));
                break;
            case Wifi:
                if (deviceEntity != null) {
                    WIFIActivity.start(activity, deviceEntity.getFriendUserID());
                }
                break;
            case Guardian:
                if (deviceEntity != null) {
                    MemberManagerActivity.start(activity, 1,
                            deviceEntity.getFriendUserID(),
                            deviceEntity.getFriendUserName());
                }
                break;
            case Friends:
                if (deviceEntity != null) {
                    startActivity(new Intent(context, FriendsActivity.class));
                }
                break;
            case Pay:
                DevicePayActivity.start(activity, deviceEntity);
                break;
            case SafeArea:
                startActivity(new Intent(context, AreaActivity.class));
                break;
            case Trajectory:
                startActivity(new Intent(context, TrajectoryActivity.class));
                break;
            case Sport:
                if (deviceEntity != null) {
                    StatService.trackCustomKVEvent(context.getApplicationContext(), "action_h5_sport", null);
                    // The hint is cleared and the adapter notified so the grid badge disappears;
                    // the page URL is the base URL followed by the device id.
                    ParentHintManager.clearSportDealHint(deviceEntity.getFriendUserID());
                    operationAdapter.notifyDataSetChanged();
                    MiidoWebViewActivity.openWithOptions(
                            context,
                            deviceEntity.getFriendUserName() + "的运动量班级排行",
                            true,
                            ApiUrls2.sportIndexUrl + deviceEntity.getFriendUserID(),
                            false,
                            false);
                }
                break;
            case Question:
                if (deviceEntity != null) {
                    StatService.trackCustomKVEvent(context.getApplicationContext(), "action_h5_answerQuestion", null);
                    // Same handling as Sport, using the question hint and the answer ranking URL.
                    ParentHintManager.clearQuestionDealHint(deviceEntity.getFriendUserID());
                    operationAdapter.notifyDataSetChanged();
                    MiidoWebViewActivity.openWithOptions(
                            context,
                            deviceEntity.getFriendUserName() + "的答题班级排行",
                            true,
                            ApiUrls2.answerIndexUrl + deviceEntity.getFriendUserID(),
                            false,
                            false);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        boolean hasUnread;
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT: {
                // 切换孩子：选中的孩子成为当前设备，本页随 50001 重画
                final List<DeviceEntity> devices = UserSession.getDeviceList();
                // The adapter receives the current device id to mark the selected entry.
                new AlertDialog.Builder(context)
                        .setAdapter(new ChangeDeviceAdapter(context, devices,
                                        deviceEntity == null ? "" : deviceEntity.getFriendUserID()),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UserSession.setCurrentDevice(devices.get(which));
                                    }
                                })
                        .show();
                break;
            }
            case R.id.ID_VIEW_TITLE_RIGHT1:
                // 分享给朋友
                showShareDialog(
                        "觅小豆的精彩日常视频",
                        "点击了解觅小豆",
                        ApiUrls2.pureWebUiUrl);
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // 客户服务
                CustomerServiceChat chat = new CustomerServiceChat(
                        context, "YOUR_CHANNEL_ID");
                // The chat is opened with the parent's real name plus a suffix and the user id.
                chat.startChat(
                        "YOUR_GROUP_ID",
                        UserSession.getRealName() + "(家长)",
                        UserSession.getUserId());
                break;
            case R.id.rl_opt_top_phone:
                // 拨打电话
                if (deviceEntity != null) {
                    showLoading();
                    presenter.getSchoolByMiidoUser(this, deviceEntity.getFriendUserID());
                }
                break;
            case R.id.rl_opt_top_msg:
                // 打开消息
                if (deviceEntity != null) {
                    MessageActivity.start(context, deviceEntity.getFriendUserID());
                }
                break;
            case R.id.rl_opt_top_remind:
                // 家长通知
                if (deviceEntity != null) {
                    hasUnread = AppPrefs.getRemindMessageCount(deviceEntity.getFriendUserID()) > 0
                            && !DateUtils.format("yyyy-MM-dd",
                            AppPrefs.getRemindMessageTime(deviceEntity.getFriendUserID()))
                            .equals(DateUtils.format("yyyy-MM-dd",
                                    System.currentTimeMillis() / 1000));

                    AppPrefs.resetRemindMessageCount(deviceEntity.getFriendUserID());

                    RemindHomeActivity.start(context,
                            deviceEntity.getFriendUserID(),
                            deviceEntity.getFriendUserName(),
                            hasUnread);
                }
                break;
            case R.id.rl_opt_top_rewards:
                // 奖励记录
                if (deviceEntity != null) {
                    HonorActivity.start(context,
                            1,
                            1,
                            deviceEntity.getFriendUserID(),
                            deviceEntity.getFriendUserName());
                }
                break;
            case R.id.iv_refresh_location:
                // 刷新位置
                if (deviceEntity != null) {
                    showLoading();
                    presenter.requestLocation(this, deviceEntity.getFriendUserID(), 6, 2);
                }
                break;
            case R.id.ll_open_all_operation:
                // 打开更多功能面板
                showOperationPanel(true);
                break;
            case R.id.ll_pay_status:
                // 点击支付状态区域
                if (payStatusShown) {
                    if (deviceEntity != null) {
                        if (deviceEntity.getStatus() == 0
                                || deviceEntity.getStatus() == 11) {
                            if (deviceEntity.getServiceStatus() == 1) {
                                ServicePayActivity.start(context, deviceEntity);
                            }
                        } else {
                            DevicePayActivity.start(activity, deviceEntity);
                        }
                    }
                } else {
                    showPayStatus();
                }
                break;
            case R.id.iv_video_image:
                // 打开视频播放页
                MiidoVideoPayerActivity.start(context, 1, "");
                break;
        }
    }

    /**
     * 显示操作面板
     *
     * @param animated 是否使用动画
     */
    private void showOperationPanel(boolean animated) {
        // When animated, the overlay stays transparent while the panel slides in and only turns
        // dim when the animation ends; without animation it goes dim at once.
        if (animated) {
            allOperationLayout.setVisibility(View.VISIBLE);
            allOperationLayout.setBackgroundColor(
                    getResources().getColor(R.color.color_transparent));

            Animation animation = AnimationUtils.loadAnimation(
                    context, R.anim.translate_operation_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    allOperationLayout.setBackgroundColor(
                            getResources().getColor(R.color.blank_transparent));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            allOperationInLayout.startAnimation(animation);
            allOperationInLayout.setVisibility(View.VISIBLE);
        } else {
            allOperationInLayout.setVisibility(View.VISIBLE);
            allOperationLayout.setBackgroundColor(
                    getResources().getColor(R.color.blank_transparent));
            allOperationLayout.setVisibility(View.VISIBLE);
        }
        operationExpanded = true;
    }

    /**
     * 隐藏操作面板
     *
     * @param animated 是否使用动画
     */
    private void hideOperationPanel(boolean animated) {
        // When animated, the overlay turns transparent at once and is hidden when the slide-out
        // ends, while the inner panel is set GONE right after starting, so the animation plays on
        // the view being hidden; operationExpanded is cleared immediately in both paths.
        if (animated) {
            allOperationLayout.setBackgroundColor(
                    getResources().getColor(R.color.color_transparent));

            Animation animation = AnimationUtils.loadAnimation(
                    context, R.anim.translate_operation_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    allOperationLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            allOperationInLayout.startAnimation(animation);
            allOperationInLayout.setVisibility(View.GONE);
        } else {
            allOperationInLayout.setVisibility(View.GONE);
            allOperationLayout.setBackgroundColor(
                    getResources().getColor(R.color.color_transparent));
            allOperationLayout.setVisibility(View.GONE);
        }
        operationExpanded = false;
    }

    /**
     * 显示设备位置信息区域
     *
     * @param locationData  位置数据
     * @param autoAnimate   是否重绘标记并刷新电量、地址和时间
     * @param adjustCamera  是否调整地图视角
     */
    private void showLocation(DataInfo.DatainfoEntity locationData,
                              boolean autoAnimate,
                              boolean adjustCamera) {
        // The precision is floored at 30 m on the passed entity itself, so a 12 m fix draws a 30 m
        // circle and the camera frames 3 x 30 = 90 m around it.
        if (locationData.getPrecision() < 30.0) {
            locationData.setPrecision(30.0);
        }

        // Every caller passes locationInfo, so moveCameraToLocation, which centers on
        // locationInfo, uses the same fix as this radius.
        if (adjustCamera) {
            moveCameraToLocation(locationData.getPrecision(), false);
        }

        if (autoAnimate) {
            // The bounce is stopped and the thread interrupted before the redraw so it stops
            // moving the old marker; after 100 ms the map is cleared, the new marker and circle
            // added, markerMoving set for status 0, and the thread interrupted again to end its
            // ten-minute sleep and start bouncing.
            markerMoving = false;

            markerThread.interrupt();

            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 0.9 vertical anchor puts the point near the bottom of the marker image.
                    MarkerOptions markerOptions = new MarkerOptions()
                            .anchor(0.5f, 0.9f)
                            .position(new LatLng(locationData.getLat(), locationData.getLon()));
                    // 根据位置状态设置标记图标
                    if (locationData.getStatus() == 0) {
                        markerOptions.icon(createMarkerIcon(true));
                        markerMoving = true;
                    } else {
                        markerOptions.icon(createMarkerIcon(false));
                        markerMoving = false;
                    }

                    aMap.clear();
                    positionMarker = aMap.addMarker(markerOptions);
                    accuracyCircle = aMap.addCircle(new CircleOptions()
                            .center(new LatLng(locationData.getLat(), locationData.getLon()))
                            .radius(locationData.getPrecision())
                            .fillColor(Color.parseColor("#2600CDEC"))
                            .strokeWidth(3.0f)
                            .strokeColor(Color.parseColor("#4D00CDEC")));

                    markerThread.interrupt();
                }
            }, 100);

            // Battery, address and the time label are only refreshed on a full redraw, and the
            // time chain restarts from the new fix.
            updateBattery(locationData.getPower());
            addressText.setText(locationData.getAddress());
            startLocationTimer();
        }
    }

    /**
     * 显示支付状态提示（带动画）
     */
    private void showPayStatus() {
        // Any pending slide-out is cancelled and a new one is posted 6 s after the slide-in; a
        // GONE banner uses one entry animation and a visible one uses the other.
        if (canShowPayStatus()) {
            uiHandler.removeMessages(2);

            if (payStatusLayout.getVisibility() == View.GONE) {
                payStatusShown = true;
                payStatusLayout.startAnimation(
                        AnimationUtils.loadAnimation(
                                context, R.anim.translate_pay_right_in_100));
                payStatusLayout.setVisibility(View.VISIBLE);
                uiHandler.sendEmptyMessageDelayed(2, 6000);
            } else {
                payStatusShown = true;
                payStatusLayout.startAnimation(
                        AnimationUtils.loadAnimation(
                                context, R.anim.translate_pay_right_in));
                payStatusLayout.setVisibility(View.VISIBLE);
                uiHandler.sendEmptyMessageDelayed(2, 6000);
            }
        }
    }

    /**
     * 隐藏支付状态提示（带动画）
     */
    private void hidePayStatusAnimated() {
        // Only plays the slide-out animation; visibility stays VISIBLE, so the next showPayStatus
        // takes its second branch.
        if (canShowPayStatus()) {
            payStatusShown = false;
            payStatusLayout.startAnimation(
                    AnimationUtils.loadAnimation(
                            context, R.anim.translate_pay_right_out));
        }
    }

    /**
     * 判断是否可以显示支付状态提示
     *
     * @return true 如果可以显示
     */
    private boolean canShowPayStatus() {
        // Applies the same status rules as refreshPayStatus and hides the banner as a side effect
        // whenever it returns false; it also returns false before the view is bound or without a
        // context.
        boolean canShow = false;

        if (payStatusLayout != null && context != null) {
            if (deviceEntity == null) {
                hidePayStatus();
            } else {
                int status = deviceEntity.getStatus();
                if (status == 0 && TextUtils.isEmpty(deviceEntity.getRemark())) {
                    hidePayStatus();
                } else if (status == 0 || status == 11) {
                    if (deviceEntity.getServiceStatus() == 1) {
                        canShow = true;
                    } else {
                        hidePayStatus();
                    }
                } else {
                    canShow = true;
                }
            }
        }

        return canShow;
    }

    /**
     * 立即隐藏支付状态提示
     */
    private void hidePayStatus() {
        // Clears any running animation before setting GONE so a slide-in in progress cannot leave
        // the banner drawn.
        cancelPayMessages();
        payStatusLayout.clearAnimation();
        payStatusLayout.setVisibility(View.GONE);
    }

    /**
     * 调度支付状态显示（延迟后显示）
     */
    private void schedulePayHide() {
        // Replaces any pending messages 2 and 3 with a single message 3 after 1.5 s, which slides
        // the banner in once this tab is in front.
        cancelPayMessages();
        uiHandler.sendEmptyMessageDelayed(3, 1500);
    }

    /**
     * 取消所有支付状态相关消息
     */
    private void cancelPayMessages() {
        uiHandler.removeMessages(2);
        uiHandler.removeMessages(3);
    }

    /**
     * 请求刷新设备位置（定时器轮询）
     */
    private void requestLocationRefresh() {
        // Sends a type-5 poll and posts the next message 1; without a device it still reschedules,
        // only skipping the request.
        if (locationPolling) {
            if (deviceEntity != null) {
                presenter.requestLocation(this, deviceEntity.getFriendUserID(), 5, 2);
            }
            uiHandler.sendEmptyMessageDelayed(1, pollInterval);
        }
    }

    /**
     * 启动位置定时刷新
     */
    private void startLocationPolling() {
        // Pending messages are removed first so a restart never runs two chains; the first poll
        // comes one full interval later.
        locationPolling = true;
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessageDelayed(1, pollInterval);
    }

    /**
     * 停止位置定时刷新
     */
    private void stopLocationPolling() {
        locationPolling = false;
        uiHandler.removeMessages(1);
    }

    /**
     * 启动位置定时器（更新时间显示）
     */
    private void startLocationTimer() {
        // Sends message 0 without delay so the label updates at once, after removing any queued
        // one.
        timeUpdating = true;
        uiHandler.removeMessages(0);
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * 停止位置定时器
     */
    private void stopLocationTimer() {
        timeUpdating = false;
        uiHandler.removeMessages(0);
    }

    /**
     * 移动相机到指定位置（以指定精度为半径定位）
     *
     * @param radius    半径（米）
     * @param animated  是否使用动画
     */
    private void moveCameraToLocation(double radius, boolean animated) {
        // Centers on locationInfo, which must be set, and frames three times the given radius.
        if (animated) {
            aMap.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                            buildBounds(
                                    new LatLng(locationInfo.getLat(), locationInfo.getLon()),
                                    radius * 3.0),
                            0));
        } else {
            aMap.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                            buildBounds(
                                    new LatLng(locationInfo.getLat(), locationInfo.getLon()),
                                    radius * 3.0),
                            0));
        }
    }

    /**
     * 根据中心点和半径计算地图边界
     *
     * @param center        中心点
     * @param radiusMeters  半径（米）
     * @return              地图边界
     */
    private LatLngBounds buildBounds(LatLng center, double radiusMeters) {
        // 半径在纬度方向和经度方向上对应的度数
        double degreeToMet = radiusMeters * 360.0 / 4.0075035535134405E07;
        // Converts the radius to degrees: the latitude offset, degreeToMet, divides radius x 360
        // by a fixed length, and the longitude offset, degreeToLat, further divides by
        // cos(latitude) using the degree-to-radian factor. For 90 m both are about 0.00081 degrees
        // at the equator, and at latitude 60 the longitude offset doubles to about 0.0016.
        double degreeToLat = radiusMeters * 360.0
                / (6.283185307179586 * Math.cos(0.017453292519943295 * center.latitude) * 6.37814E06);

        // The box is spanned by two opposite corners around the center.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(
                new LatLng(center.latitude + degreeToMet, center.longitude + degreeToLat));
        boundsBuilder.include(
                new LatLng(center.latitude - degreeToMet, center.longitude - degreeToLat));

        return boundsBuilder.build();
    }

    /**
     * 创建地图标记图标
     *
     * @param isOnline 设备是否在线
     * @return 标记图标描述符
     */
    private BitmapDescriptor createMarkerIcon(boolean isOnline) {
        // A new view is inflated on each call, choosing the online layout for status 0 and the
        // offline one otherwise.
        return BitmapDescriptorFactory.fromView(isOnline
                ? LayoutInflater.from(context).inflate(
                R.layout.home_map_marker_online, null)
                : LayoutInflater.from(context).inflate(
                R.layout.home_map_marker_offline, null));
    }

    /**
     * 事件总线消息处理
     *
     * @param event 事件消息
     */
    public void onEventMainThread(MiidoEventBus event) {
        // Event codes: 60 re-polls when the event names the current device, restarting the poll
        // timer first if polling is on; 234, 235 and 50002 refresh only the badges; 50000
        // refreshes title, badges and pay banner; 50001 reloads the purchase state and from it the
        // whole device view. Except for 60, each first reloads deviceEntity from UserSession.
        switch (event.getStringMsgData()) {
            case 60:
                if (deviceEntity != null) {
                    if (deviceEntity.getFriendUserID().equals(event.getMstrContent())) {
                        if (locationPolling) {
                            startLocationPolling();
                        }
                        presenter.requestLocation(this, deviceEntity.getFriendUserID(), 5, 3);
                    }
                }
                break;
            case 234:
            case 235:
                Log.e(TAG, "FragmentMiido = 234");
                deviceEntity = UserSession.getCurrentDevice();
                refreshUnreadBadges();
                break;
            case 50000:
                Log.e(TAG, "EVENT_DEVICE_PAY_STATUS_CHANGE = 50000");
                deviceEntity = UserSession.getCurrentDevice();
                refreshDeviceInfo();
                break;
            case 50001:
                Log.e(TAG, "EVENT_DEFAULT_DEVICE_CHANGE = 50001");
                deviceEntity = UserSession.getCurrentDevice();
                refreshBuyState();
                break;
            case 50002:
                Log.e(TAG, "EVENT_NOT_READ_MESSAGE_CHANGE = 50002");
                deviceEntity = UserSession.getCurrentDevice();
                refreshUnreadBadges();
                break;
        }
    }

    @Override
    public void onResume() {
        // Redraws from the purchase state each time the tab resumes; only active devices restart
        // the map, time label, polling and an immediate poll.
        super.onResume();
        Log.e(TAG, "onResume");

        if (deviceEntity != null) {
            refreshBuyState();

            if (deviceEntity.getHasDevice() == 1) {
                mapView.onResume();
                startLocationTimer();
                startLocationPolling();
                presenter.requestLocation(this, deviceEntity.getFriendUserID(), 5, 2);
            }
        } else {
            showServiceTitle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "onSaveInstanceState");

        // The map keeps its own state inside the fragment's bundle.
        if (mapView != null && outState != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        // The handler chains are stopped here so no labels or polls run while the fragment is not
        // visible; onResume restarts them.
        super.onPause();
        mapView.onPause();
        Log.e(TAG, "onPause");
        stopLocationTimer();
        stopLocationPolling();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus, ends every handler chain and the marker thread, and only then
        // destroys the map, so no later callback draws on a destroyed map.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopLocationTimer();
        stopLocationPolling();
        cancelPayMessages();
        stopMarkerThread();
        Log.e(TAG, "onDestroyView");
        mapView.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    /**
     * 刷新购买状态（从缓存或网络获取）
     */
    private void refreshBuyState() {
        // A cached purchase state is drawn at once; without one a loading indicator shows. A fresh
        // request is sent in either case.
        if (deviceEntity != null) {
            String localValue = PrefsUtil.getString(
                    context, deviceEntity.getFriendUserID() + "_" + "buy_state");
            if (TextUtils.isEmpty(localValue)) {
                showLoading();
            } else {
                showBuyState(
                        JsonUtils.fromJson(localValue, DeviceBuyStateModel.class, new DeviceBuyStateModel()));
            }

            presenter.getSchoolMiido(this, deviceEntity.getFriendUserID());
        }
    }

    /**
     * 显示购买状态数据
     *
     * @param model 购买状态模型
     */
    private void showBuyState(DeviceBuyStateModel model) {
        // Zero or four steps means the normal device view; any other count stops polling and shows
        // the step view, so two steps show tab 2 of the progress view.
        this.buyState = model;
        rootView.findViewById(R.id.layout_miido_video).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.view_buy_state).setVisibility(View.GONE);

        if (model.getDatainfo().size() == 0 || model.getDatainfo().size() == 4) {
            refreshDeviceView();
        } else {
            stopLocationPolling();
            showBuyStateView();
        }
    }

    /**
     * 更新电量显示
     *
     * @param battery 电量（0-100）
     */
    private void updateBattery(int battery) {
        // Only the exact values 0, 10, 25, 40, 55, 70 and 85 pick their own icon; any other value,
        // such as 50 or 100, shows the full icon, while the text shows the raw number.
        int iconResId = R.drawable.ic_battery_100;
        switch (battery) {
            case 0:
                iconResId = R.drawable.ic_battery_0;
                break;
            case 10:
                iconResId = R.drawable.ic_battery_10;
                break;
            case 25:
                iconResId = R.drawable.ic_battery_25;
                break;
            case 40:
                iconResId = R.drawable.ic_battery_40;
                break;
            case 55:
                iconResId = R.drawable.ic_battery_55;
                break;
            case 70:
                iconResId = R.drawable.ic_battery_70;
                break;
            case 85:
                iconResId = R.drawable.ic_battery_85;
                break;
        }
        batteryIcon.setImageResource(iconResId);
        batteryText.setText(battery + "%");
    }

    /**
     * 显示位置获取失败（尝试显示缓存位置）
     */
    private void showLocationFailure() {
        // A cached fix for the same device is redrawn in full; otherwise the failure texts and the
        // wide fixed map area are shown.
        if (deviceEntity != null && locationInfo != null) {
            if (deviceEntity.getFriendUserID().equals(locationInfo.getUserid())) {
                showLocation(locationInfo, true, true);
            } else {
                showLocationFallback();
            }
        } else {
            showLocationFallback();
        }
    }

    /**
     * 显示位置获取失败（显示中国地图）
     */
    private void showLocationFallback() {
        // Removes the marker and circle, sets battery to 0 and the failure texts, and frames the
        // fixed box given by the two corners below.
        aMap.clear();
        addressText.setText(getResources().getString(R.string.home_location_fail_message));
        updateBattery(0);
        timeText.setText(getResources().getString(R.string.home_location_fail));
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds.Builder()
                        .include(new LatLng(4.138234, 73.807171))
                        .include(new LatLng(53.59902, 135.418499))
                        .build(),
                0));
    }

    /**
     * 显示拨打电话确认对话框
     */
    private void showCallPhoneDialog() {
        // The dialog body is the relationship name and the phone number; without a device nothing
        // is shown.
        if (deviceEntity != null) {
            showCallDialog(
                    getString(R.string.callphone),
                    deviceEntity.getFriendShipName() + " " + deviceEntity.getFriendPhoneNumber(),
                    getString(R.string.canclephone),
                    getString(R.string.caollphonenext));
        }
    }

    /**
     * 显示通话确认对话框
     *
     * @param title       对话框标题
     * @param message     对话框消息
     * @param cancelText  取消按钮文字
     * @param confirmText 确认按钮文字
     */
    public void showCallDialog(String title, String message, String cancelText, String confirmText) {
        // The positive button dials the number read from deviceEntity at the moment of the tap and
        // records a call statistic.
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(context);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PhoneUtils.call(context, deviceEntity.getFriendPhoneNumber());
                // 统计调用事件
                StatService.trackCustomKVEvent(context.getApplicationContext(), "action_phonecall", null);
            }
        });
        builder.setTitle(title);
        builder.setMessage(message);
        builder.create().show();
    }

    /**
     * 显示学校模式提示对话框
     *
     * @param deviceName 设备名称
     */
    public void showSchoolModelAlert(String deviceName) {
        // The message is built from a formatted string with the device name filled in.
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(context);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(R.string.home_school_model_alert_title);
        builder.setMessage(getString(R.string.home_school_model_alert_message, deviceName));
        builder.create().show();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * 启动标记闪动线程
     */
    private void startMarkerThread() {
        // Creates a new thread on each call and overwrites the field.
        markerRunning = true;
        markerThread = new Thread(markerRunnable);
        markerThread.start();
    }

    /**
     * 停止标记闪动线程
     */
    private void stopMarkerThread() {
        // Clearing the flag and interrupting the sleep lets the loop exit promptly instead of
        // sleeping out its ten minutes.
        markerRunning = false;
        markerThread.interrupt();
    }

    /**
     * 构建标记闪动的路径点列表
     *
     * @param center 中心位置
     * @return 路径点列表
     */
    private ArrayList<LatLng> buildMarkerPath(LatLng center) {
        ArrayList<LatLng> pathPoints = new ArrayList<>();
        // The bounce height scales with the map's current meters per pixel, so it looks the same
        // size on screen at any zoom.
        double pixelScale = 30.0F * aMap.getScalePerPixel() * 9e-06;
        double step = pixelScale / 90;
        // 91 rising points start one third of the height above the fix, followed by 90 falling
        // ones, 181 in all, with longitude fixed; with a scale of 2 the height is 30 x 2 x 9e-06 =
        // 0.00054 and each step 0.000006.
        for (int index = 0; index <= 90; index++) {
            pathPoints.add(new LatLng(center.latitude + pixelScale / 3.0d + index * step,
                    center.longitude));
        }
        for (int index = 89; index >= 0; index--) {
            pathPoints.add(new LatLng(center.latitude + pixelScale / 3.0d + index * step,
                    center.longitude));
        }
        return pathPoints;
    }

    private void initTitleBar(View rootView) {
        // Throws at once if the layout lacks the title bar, because every later title access
        // assumes it is bound.
        titleLayout = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_TITLE);
        if (null == titleLayout) {
            throw new RuntimeException("Error haven't find title view");
        }
        titleLeftLayout = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_TITLE_LEFT);
        titleLeftLayout.setOnClickListener(this);
        titleRightLayout = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_TITLE_RIGHT);
        titleRightLayout.setOnClickListener(this);
        titleLeftIcon = (ImageView) rootView.findViewById(R.id.ID_IV_TITLE_LEFT);
        titleLeftRedPoint = (ImageView) rootView.findViewById(R.id.ID_TV_TITLE_LEFT_RED_POINT);
        titleRightIcon = (ImageView) rootView.findViewById(R.id.ID_IV_TITLE_RIGHT);
        titleText = (TextView) rootView.findViewById(R.id.ID_TV_TITLE_TEXT);
        titleRightText = (TextView) rootView.findViewById(R.id.ID_TV_TITLE_RIGHT);
        titleLeftText = (TextView) rootView.findViewById(R.id.ID_TV_TITLE_LEFT);

        titleLeft1Layout = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_TITLE_LEFT1);
        titleLeft1Layout.setOnClickListener(this);
        titleLeft1Icon = (ImageView) rootView.findViewById(R.id.ID_IV_TITLE_LEFT1);

        titleRight1Layout = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_TITLE_RIGHT1);
        titleRight1Layout.setOnClickListener(this);
        titleRight1Icon = (ImageView) rootView.findViewById(R.id.ID_IV_TITLE_RIGHT1);
    }

    // ==================== 短视频列表相关 ====================

    private SmoothRefreshLayout refreshLayout;                      // 下拉刷新布局
    /**
     * Holds the next page to request; after a load it is one ahead of the last loaded page, which
     * is why onVideoClick passes pageNumber - 1.
     */
    private int pageNumber = 1;                                     // 当前页码
    private ArrayList<VideoInfoVo> videoList = new ArrayList<>();   // 视频列表
    private VideoListAdapter videoAdapter;                          // 视频适配器
    /**
     * Set by onSeedClick before the recommendation request and passed on when the type-303 result
     * opens the plant page.
     */
    private long lastPlantId = 0;                                   // 最后的种子 ID
    /**
     * Only replaced with exactly two entries: entry 0 holds a web URL, entry 1 holds a numeric id
     * stored in its URL field.
     */
    private List<MiidoBean> shareButtons;                           // 视频列表头部按钮数据
    private Dialog shareDialog;                                     // 分享对话框

    /**
     * 视频播放回调
     *
     * @param position 视频位置
     */
    @Override
    public void onVideoClick(int position) {
        // Passes the whole loaded list and the last loaded page so the player can continue paging
        // from there.
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putParcelableArrayListExtra("videoList", videoList);
        intent.putExtra("isVideoList", 3);
        intent.putExtra("position", position);
        intent.putExtra("isShow", true);
        intent.putExtra("pageNumber", pageNumber - 1);
        activity.startActivity(intent);
    }

    /**
     * 头部第一个按钮点击回调：打开对应网页
     */
    @Override
    public void onBuyClick() {
        // Opens the first header button's page only when buttons were received and its URL is not
        // empty.
        if (shareButtons != null && !TextUtils.isEmpty(shareButtons.get(0).getUrl())) {
            MiidoWebViewActivity.openWithOptions(
                    context,
                    "",
                    true,
                    shareButtons.get(0).getUrl(),
                    false,
                    false);
        }
    }

    /**
     * 头部第二个按钮点击回调：请求跳转推荐种子
     */
    @Override
    public void onSeedClick() {
        // The second button's URL field is parsed as a long; a non-numeric value throws
        // NumberFormatException here.
        if (shareButtons != null && !TextUtils.isEmpty(shareButtons.get(1).getUrl())) {
            lastPlantId = Long.parseLong(shareButtons.get(1).getUrl());
            presenter.getRecommendBean(this,
                    Long.parseLong(shareButtons.get(1).getUrl()));
        }
    }

    /**
     * 显示分享对话框
     *
     * @param shareTitle   分享标题
     * @param shareContent 分享内容
     * @param shareUrl     分享 URL
     */
    private void showShareDialog(String shareTitle, String shareContent, String shareUrl) {
        // The dialog is built once and reused; its click handlers capture the title, text and URL
        // of the first call, and later calls only show it again.
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(context).create();
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.seed_rewards_share_im_dialog, null);
            ((ImageView) contentView.findViewById(R.id.ivFriends)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shareDialog != null) {
                                shareDialog.dismiss();
                            }
                            // Each share button dismisses the dialog before sharing; scene 0 and
                            // scene 1 are passed through to WxUtils.
                            shareToWechat(0, shareTitle, shareContent, shareUrl);
                        }
                    });
            ((ImageView) contentView.findViewById(R.id.ivFriend)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shareDialog != null) {
                                shareDialog.dismiss();
                            }
                            shareToWechat(1, shareTitle, shareContent, shareUrl);
                        }
                    });
            ((ImageView) contentView.findViewById(R.id.ivIM)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shareDialog != null) {
                                shareDialog.dismiss();
                            }
                            shareToIm(shareTitle, shareContent, shareUrl);
                        }
                    });
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            // The content view is attached after the first show, with full width and wrapped
            // height.
            shareDialog.addContentView(contentView,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    /**
     * 通过 IM 分享
     *
     * @param shareTitle   分享标题
     * @param shareContent 分享内容
     * @param shareUrl     分享 URL
     */
    private void shareToIm(String shareTitle, String shareContent, String shareUrl) {
        // The share card carries a fixed icon image; the model is sent as JSON to the chooser.
        ShopShareDetailModel shareModel = new ShopShareDetailModel(
                shareTitle,
                shareContent,
                shareUrl,
                "https://cdn.example/icon_no_delete.jpg");
        ChooseImObjectActivityApp.startForShare(context,
                3, true, 2, 105,
                JsonUtils.toJson(shareModel));
    }

    /**
     * 通过微信分享
     *
     * @param scene  分享场景（0=会话, 1=朋友圈）
     * @param title  分享标题
     * @param desc   分享描述
     * @param url    分享 URL
     */
    private void shareToWechat(int scene, String title, String desc, String url) {
        // Uses the application instance rather than the fragment's context.
        WxUtils.shareWebPage(MiidoApplication.getInstance(),
                scene, title, desc, url);
    }

    /**
     * 视频点赞事件处理
     *
     * @param event 点赞事件
     */
    public void onEventMainThread(AdmireEvent event) {
        // Updates like state and count on every video with a matching id, in place, without
        // notifying the adapter, so visible cells change only when they are bound again.
        for (VideoInfoVo videoInfoVo : videoList) {
            if (videoInfoVo.getVideoId().equals(event.getVideoId())) {
                videoInfoVo.setiLike(event.isAdmire());
                videoInfoVo.setLikeCount(event.getAdmireCount());
            }
        }
    }
}
