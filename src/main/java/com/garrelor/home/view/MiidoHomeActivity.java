/*
 * Runs the home screen, which shows the selected watch's last location on a map, a picker for the
 * bound devices, a drag-up panel of feature entries, title-bar actions and optional shop and
 * message banners. onInit builds the views and sends friend-list, config and notice requests.
 * Replies come back through onExecute, keyed by a `what` code, and feed UserSession.
 * refreshCurrentDevice then reloads the device list from DeviceManager, picks the current device
 * and asks for its location, which applyLocation draws. onStart starts two timers on timerHandler
 * and the locationThread that bounces the marker, and onStop stops them. EventBus events arriving
 * in onEventMainThread refresh the badges and device data.
 */
package com.garrelor.home.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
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
import com.common.OnItemClickListener;
import com.common.SpaceItemDecoration;
import com.config.BaseModelInteger;
import com.config.BaseModelString;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.config.BaseActivity3;
import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.DateUtils;
import com.util.PhoneUtils;
import com.hjq.toast.ToastUtils;
import com.manage.AppNavigator;
import com.manage.SystemMessageFlags;
import com.manage.NoticeCache;
import com.manage.ParentHintManager;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrelor.home.adapter.BottomGridAdapter;
import com.garrelor.home.request.HomeApi;
import com.garrelor.home.model.BottomItemEntity;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.home.model.SystemMessageDateModel;
import com.garrelor.honor.view.HonorActivity;
import com.garrelor.database.DeviceManager;
import com.garrelor.database.InteractionMessageDao;
import com.garrelor.message.model.MessageModel;
import com.garrelor.message.view.MessageActivity;
import com.garrelor.miido.view.AboutActivity;
import com.garrelor.miido.view.AreaActivity;
import com.garrelor.miido.view.FriendsActivity;
import com.garrelor.miido.view.GuardianshipActivity;
import com.garrelor.miido.view.MiidoSettingActivity;
import com.garrelor.miido.view.RemoteControlActivity;
import com.garrelor.miido.view.WIFIActivity;
import com.garrelor.remind.view.RemindHomeActivity;
import com.garrelor.service.NotificationActivity;
import com.garrelor.telephone.model.DataInfo;
import com.garrelor.trajectory.TrajectoryActivity;
import com.garrelor.useraction.view.UserInfoActivity;
import com.garrelor.useraction.view.binding.BarcodeActivity;
import com.garrelor.useraction.view.binding.BindingStudentActivity;
import com.garrelor.integral.api.IntegralService;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.tencent.stat.StatService;
import com.syvaza.audiobutton.AudioButtonHelper;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.textview.AlwaysMarqueeTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页
 */
public class MiidoHomeActivity extends BaseActivity3 implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, OnItemClickListener {

    /**
     * Supplies the layout that the base activity inflates before onInit runs, so every
     * findViewById in initViews depends on the ids in this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.miidohome_activity;
    }

    /**
     * Used when the activity is reused rather than recreated. An intent carrying logout_flag 1
     * relaunches the app's entry flow and closes this screen, matching the same check in onInit.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getIntExtra("logout_flag", 0) == 1) {
            AppNavigator.launchApp(this);
            finish();
        }
    }


    /**
     * The title's right-hand "more" button; tapping titleRightLayout toggles popupWindow, and
     * titleRightBadge is the small dot driven by updateRemindBadge.
     */
    private ImageView titleRightIcon;
    private ViewGroup titleRightLayout;
    private TextView titleRightBadge;
    private ImageView titleLeftImage;
    private ImageView titleLeftIcon;
    private ImageView titleLeftRedDot;
    private LinearLayout titleLeftButton;
    private TextView titleText;
    private ImageView shopLeftIcon;
    private ViewGroup shopLeftLayout;
    private RelativeLayout shopBannerLayout;
    private ImageView shopBannerImage;
    private ImageView shopBannerClose;
    private RelativeLayout titleLeftLayout;

    //留言板
    private ImageView messageBannerImage;
    /**
     * The message banner is shown only after its image finishes loading in the code-168 branch of
     * onExecute; the close button records today's day of year and hides it.
     */
    private ImageView messageBannerClose;
    private RelativeLayout messageBanner;

    //状态板
    private RelativeLayout statusBanner;
    /**
     * Filled by updateStatusBanner from currentDevice.getStatus(); tapping the banner opens the
     * device settings screen.
     */
    private TextView statusTitleText;
    private TextView statusDescText;


    //底部
    private RadioButton messageRadio;
    /**
     * messageRemindText is the overall unread indicator set by updateUnreadCounts,
     * remindCountText2 shows the current device's unread message count, and remindCountText is an
     * empty-text dot for pending reminders.
     */
    private RadioButton remindRadio;
    private TextView messageRemindText, remindCountText, remindCountText2;
    /**
     * The drag panel; its expanded state hides the first-run help overlay, and camera moves by the
     * user hide it again through onCameraChange.
     */
    private BottomLayout bottomLayout;
    private ImageView onlineHintImage;
    private RadioButton honorRadio;
    private RadioButton trajectoryRadio;
    private ImageView homeBottomImage;

    //中间
    private AMap aMap;
    /**
     * mapView must receive the activity lifecycle calls (onCreate in onInit, then onResume,
     * onPause and onDestroy) for aMap to work; currentMarker and accuracyCircle are replaced on
     * each redraw in applyLocation.
     */
    private MapView mapView;
    private Circle accuracyCircle;
    private Marker currentMarker;
    //上方
    private TextView deviceNameText;
    /**
     * positioningButton triggers an immediate location refresh for the current device; the other
     * views show the address, battery, online state and location age.
     */
    private ImageButton positioningButton;
    private AlwaysMarqueeTextView addressText;
    private TextView batteryText;
    private TextView statusText, locationTimeText;
    private ImageView batteryIcon;

    //更换手表
    private Button selectDevicesButton;

    /**
     * Tapping it checks with the server before the call dialog is shown; the outcome is handled
     * under code 62 in onExecute, onError and onNetworkError.
     */
    private Button callPhoneButton;

    //Buttom grid
    private ViewGroup bottomGridContainer;
    /**
     * A three-column grid whose contents switch between bottomItems and shortBottomItems in
     * updateBottomItems, depending on the device's friendship type.
     */
    private RecyclerView bottomRecycler;
    private BottomGridAdapter bottomAdapter;
    private ImageView bottomSelectIcon;

    /**
     * True between onStart and onStop; event handlers only refresh unread counts while it is set.
     */
    private boolean isStarted;

    /**
     * Set from the code-140 reply; updateShopBanner uses it to show or hide both the shop icon and
     * the shop welcome banner.
     */
    private boolean shopEnabled;
    //话题图片
    private String bannerUrl;

    /**
     * Tracks whether the device picker is open, so the select button, the back key and the device
     * taps know whether to collapse or expand it.
     */
    private boolean deviceListExpanded = false;

    //右上角弹出框
    private PopupWindow popupWindow;

    /**
     * Static flag that is true from onInit until onDestroy; it is shared by all instances and
     * readable from elsewhere in the app.
     */
    public static boolean isActive = false;


    //数据

    private boolean hasLocationData = false;
    /**
     * Guards the periodic location refresh (message 1 on timerHandler): set by restartRemindTimer,
     * cleared in onStop; onLocationTimer stops re-arming itself once it is false.
     */
    private boolean remindTimerActive = false;
    /**
     * Guards the location-age label (message 0 on timerHandler); when false, the handler leaves
     * the message chain unarmed.
     */
    private boolean locationUpdating = false;
    /**
     * False while a programmatic camera move settles (500 ms after moveToPrecision), so that
     * onCameraChange only hides the panel for moves the user makes.
     */
    private boolean cameraSettled = false;
    /**
     * bottomItems is the full six-entry grid; shortBottomItems reuses three of those same entries
     * for other device types.
     */
    private List<BottomItemEntity> bottomItems = new ArrayList<>();
    private List<BottomItemEntity> shortBottomItems = new ArrayList<>();
    /**
     * Set only when a double back press sends the task to the background; onResume uses it to
     * decide whether to reload the friend list and then resets it to 0.
     */
    private long lastPauseTime = 0;
    private DeviceEntity currentDevice;
    /**
     * Local mirror of the device list; its indices are the tags on the picker views and map to
     * deviceGroup child index plus one, because of the spacer view at child 0.
     */
    private List<DeviceEntity> devices = new ArrayList<>();

    private InteractionMessageDao messageDao;

    /**
     * Recreated in every onStart to run trackRunnable and interrupted in onStop; applyLocation
     * also interrupts it to wake it from its long sleep.
     */
    private Thread locationThread;

    /**
     * Set by the code-119 reply; read when the title popup opens to show or hide the integral row.
     */
    private Boolean integralEnabled = false;
    private View integralLayout;
    private TextView integralMessageText;
    //首次启用软件,全局仅有
    private View operateHelpView;
    /**
     * deviceScrollView and whiteBackground are made visible by expandDevicePicker and hidden again
     * when the collapse animation ends; deviceGroup holds one spacer followed by one view per
     * device.
     */
    private HorizontalScrollView deviceScrollView;
    private ViewGroup deviceGroup;
    private View whiteBackground;
    private ConfirmDialog errorDialog;

    /**
     * Requests sent through homeApi with this activity as the callback come back to onExecute,
     * onError or onNetworkError with the request's `what` code.
     */
    private HomeApi homeApi = (HomeApi) ServiceFactory.getService(ServiceType.HOME_OLD);

    /**
     * Each picker item carries its index into devices as its tag. Tapping another device starts
     * switchDevice; tapping the current one recentres the map (only once a location has arrived)
     * and opens the mid panel. The picker collapses in either case.
     */
    private View.OnClickListener deviceClickListener = new View.OnClickListener() {

        @SuppressLint({"NewApi", "UseValueOf"})
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            if (!devices.get(index).getFriendUserID().equals(currentDevice.getFriendUserID())) {
                switchDevice(devices.get(index));
            } else {
                if (hasLocationData) {
                    moveToPrecision(currentDevice.getPrecision(), false);
                }
                bottomLayout.showMidPanel();
            }
            collapseDevicePicker();
        }
    };

    /**
     * Toggled by events 902 and 903; while true, incoming message events from the current device
     * skip the prompt sound.
     */
    private boolean ignoreMessages = false;

    /**
     * Period of the background location refresh, 30 000 ms; restartRemindTimer and onLocationTimer
     * both schedule message 1 with it.
     */
    private long remindIntervalMs = 30 * 1000;

    //退出软件控制
    private boolean exitPending = false;

    /**
     * The activity serves as its own ActivityCallback; it is the object registered on EventBus and
     * passed to helpers that need a context.
     */
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Set before the logout check, so isActive is true even when this instance finishes
        // immediately.
        isActive = true;

        // Returning here skips the EventBus registration and all view setup, so none of the fields
        // below are initialised on this path.
        if (getIntent().getIntExtra("logout_flag", 0) == 1) {
            AppNavigator.launchApp(this);
            finish();
            return;
        }
        // The check avoids registering the same subscriber twice, which EventBus rejects;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(getCallback())) {

            EventBus.getDefault().register(getCallback());
        }
        // Order matters: initPopupWindow inflates against titleRightLayout and registers clicks on
        // this activity, so the title views must exist first; initBottomItems fills the list that
        // initViews has already handed to the adapter.
        initViews();
        initPopupWindow();
        initBottomItems();

        // The help overlay stays visible until the drag panel has been expanded once, which stores
        // APP_LAUNCHED_FLAG.
        if (!AppPrefs.getValue("APP_LAUNCHED_FLAG").isEmpty()) {
            operateHelpView.setVisibility(View.GONE);
        }

        // mapView.onCreate is called before getMap so that the map has its saved state and an AMap
        // instance to configure.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //禁止地图显示比例
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(2);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // The three requests answer under their own codes in onExecute; the friend-list reply
        // (code 2) is what first selects a device and starts the location flow.
        homeApi.requestFriendList(this);
        homeApi.requestHomeConfig(this);
        homeApi.requestHomeNotice(this);

        ((NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE))
                .cancel(1);

    }


    /**
     * 初始化底部菜单,不同watch bottom 菜单不同
     */
    public void initBottomItems() {
        // Builds both grid lists once. shortBottomItems takes the entries at indices 2, 4 and 5 of
        // bottomItems (guardian, settings, remote control), so reordering the adds above changes
        // the short grid. Calling this a second time would append duplicates.
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.WifiSet,
                R.string.wifisettings, R.drawable.ic_setting_wifi));
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.SafeArea,
                R.string.areainfo, R.drawable.ic_setting_safearea));
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.GuardianSet,
                R.string.guardian, R.drawable.ic_setting_guardian));
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.FriendSet,
                R.string.friend, R.drawable.ic_setting_friends));
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.Setting,
                com.m7.imkfsdk.R.string.setting, R.drawable.ic_setting_setting));
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.RemotecCntrol,
                R.string.remoteccntrol, R.drawable.ic_setting_telecontrol));

        shortBottomItems.add(bottomItems.get(2));
        shortBottomItems.add(bottomItems.get(4));
        shortBottomItems.add(bottomItems.get(5));


    }

    /**
     * 初始化界面中所有组件
     */
    private void initViews() {

        // The DAO is used by updateUnreadCounts to count unread messages per device.
        messageDao = new InteractionMessageDao();

        //标题栏设置
        titleText = findViewById(R.id.title_name);
        titleText.setText(R.string.welcome_miido);

        //右上角功能
        titleRightIcon = findViewById(R.id.title_rightimg);
        titleRightIcon.setBackgroundResource(R.drawable.ic_more);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightLayout = findViewById(R.id.title_right);
        titleRightLayout.setOnClickListener(this);
        // The badge is resized to an 8 dp square, 12 dp from the top and pinned right, so it
        // renders as a small dot on the "more" icon.
        titleRightBadge = findViewById(R.id.title_righttex);
        titleRightBadge.setBackgroundResource(R.drawable.ic_remind_s);
        titleRightBadge.setVisibility(View.GONE);
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) titleRightBadge.getLayoutParams();
        lParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        lParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        lParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        lParams.gravity = Gravity.RIGHT;

        //左上角功能
        titleLeftButton = findViewById(R.id.title_left);
        titleLeftButton.setVisibility(View.GONE);
        titleLeftButton.setOnClickListener(this);
        titleLeftIcon = findViewById(R.id.title_leftimg);
        titleLeftIcon.setVisibility(View.GONE);
        titleLeftLayout = findViewById(R.id.ID_TV_TITLE_LEFT_RL);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftImage = findViewById(R.id.ID_TV_TITLE_LEFT_RL_IMAGE);
        titleLeftImage.setImageResource(R.drawable.school);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftRedDot = findViewById(R.id.ID_TV_TITLE_LEFT_RL_RED_POINT);
        titleLeftRedDot.setImageResource(R.drawable.ic_interaction_remind);
        titleLeftRedDot.setVisibility(View.GONE);
        // Aligns the red dot to the top-right corner of the school image so it reads as a badge on
        // that icon.
        RelativeLayout.LayoutParams redDotParm = (RelativeLayout.LayoutParams) titleLeftRedDot
                .getLayoutParams();
        redDotParm.addRule(RelativeLayout.ALIGN_TOP, R.id.ID_TV_TITLE_LEFT_RL_IMAGE);
        redDotParm.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ID_TV_TITLE_LEFT_RL_IMAGE);


        shopLeftLayout = findViewById(R.id.ID_VIEW_TITLE_LEFT1);
        shopLeftLayout.setOnClickListener(this);
        shopLeftIcon = findViewById(R.id.ID_IV_TITLE_LEFT1);
        shopLeftIcon.setImageResource(R.drawable.shopping);
        shopBannerLayout = findViewById(R.id.rl_shop_welcome);
        shopBannerLayout.setOnClickListener(this);
        shopBannerImage = findViewById(R.id.iv_shop_welcome);
        shopBannerImage.setOnClickListener(this);
        shopBannerClose = findViewById(R.id.iv_shop_welcome_close);
        shopBannerClose.setOnClickListener(this);

        messageBanner = findViewById(R.id.rl_message_home);
        messageBannerImage = findViewById(R.id.iv_message_bg);
        messageBannerImage.setOnClickListener(this);
        messageBannerClose = findViewById(R.id.iv_message_close);
        messageBannerClose.setOnClickListener(this);

        statusBanner = findViewById(R.id.ID_VIEW_MIIDO_STATUS);
        statusBanner.setOnClickListener(this);
        statusTitleText = findViewById(R.id.ID_TV_MIIDO_STATUS);
        statusDescText = findViewById(R.id.ID_TV_MIIDO_STATUS_DES);

        //首页======================================
        deviceNameText = findViewById(R.id.devicesName);
        addressText = findViewById(R.id.devicesAddress);
        batteryIcon = findViewById(R.id.devicesQuantitycount);
        batteryText = findViewById(R.id.devicesQuantity);
        statusText = findViewById(R.id.devicesStatus);
        locationTimeText = findViewById(R.id.devicesTime);


        //更换设备
        selectDevicesButton = findViewById(R.id.selectDevices);
        selectDevicesButton.setOnClickListener(this);

        //中间
        mapView = findViewById(R.id.mapView);
        positioningButton = findViewById(R.id.home_positioning);
        positioningButton.setOnClickListener(this);

        bottomRecycler = findViewById(R.id.buttomgrid);
        bottomRecycler.setHasFixedSize(true);
        // Three grid columns; the two SpaceItemDecorations take 0 and 1 as their second argument.
        bottomRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        bottomRecycler.addItemDecoration(new SpaceItemDecoration(getCallback(), 0));
        bottomRecycler.addItemDecoration(new SpaceItemDecoration(getCallback(), 1));

        // The adapter starts with the full item list; updateBottomItems swaps it when the current
        // device's friendship type is known.
        bottomAdapter = new BottomGridAdapter(this, bottomItems);

        bottomAdapter.setOnItemClickListener(this);
        bottomRecycler.setAdapter(bottomAdapter);
        bottomSelectIcon = findViewById(R.id.home_buttom_select);
        bottomSelectIcon.setSelected(false);
        homeBottomImage = findViewById(R.id.home_bottom);
        homeBottomImage.setOnClickListener(this);

        //拨打
        callPhoneButton = findViewById(R.id.devicescallphone);
        callPhoneButton.setOnClickListener(this);

        operateHelpView = findViewById(R.id.ID_TV_OPERATE_HELP);

        //交流
        messageRadio = findViewById(R.id.home_message);
        honorRadio = findViewById(R.id.home_honor);
        trajectoryRadio = findViewById(R.id.home_traj);
        remindRadio = findViewById(R.id.home_remind);
        messageRadio.setOnClickListener(this);
        honorRadio.setOnClickListener(this);
        trajectoryRadio.setOnClickListener(this);
        remindRadio.setOnClickListener(this);
        messageRemindText = findViewById(R.id.messageRemind);
        //各watch消息
        remindCountText2 = findViewById(R.id.homeMessageCount);
        //提醒
        remindCountText = findViewById(R.id.homeRemindCount);


        bottomLayout = findViewById(R.id.ID_VIEW_DRAGLAYOUT);
        // Expanding the panel marks the first-run help as seen for good by writing
        // APP_LAUNCHED_FLAG; any other status only clears the arrow's selected state.
        bottomLayout.setOnBottomStatusChangedListenr(new BottomLayout.OnBottomStatusChangedListener() {

            @Override
            public void onStatusChanged(BottomLayout.PanelStatus status) {
                if (status == BottomLayout.PanelStatus.Expend) {
                    bottomSelectIcon.setSelected(true);
                    operateHelpView.setVisibility(View.GONE);
                    AppPrefs.putValue("APP_LAUNCHED_FLAG", "true");
                } else {
                    bottomSelectIcon.setSelected(false);
                }

            }
        });


        onlineHintImage = findViewById(R.id.home_buttom_online_hint);

        deviceScrollView = findViewById(R.id.ID_DEVICE_SCROLLVIEW);
        deviceGroup = findViewById(R.id.ID_DEVICE_GROUP);
        whiteBackground = findViewById(R.id.ID_WHITE_BG);
        bottomGridContainer = findViewById(R.id.buttom_2);
    }


    /**
     * 右上角弹出框
     */
    public void initPopupWindow() {
        // Inflates the menu against titleRightLayout without attaching it, then measures it with
        // unspecified specs (0, 0) so the window can take the content's natural size.
        View view = LayoutInflater.from(this).inflate(R.layout.main_dialog_layout,
                titleRightLayout, false);
        view.measure(0, 0);
        popupWindow = new PopupWindow(view,
                view.getMeasuredWidth(), view.getMeasuredHeight());
        // A non-null background together with outside-touchable and focusable lets a tap outside
        // or the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        view.findViewById(R.id.ID_VIEW_ADD_DEVICE).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_ADD_STUDENT).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_USER_SETTING).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_MESSAGE).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_INTEGRAL).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_ABOUT).setOnClickListener(this);

        // These two views are toggled later: the integral row when the popup opens, and the
        // message dot in updateMessageBadge.
        integralLayout = view.findViewById(R.id.ID_VIEW_INTEGRAL_LAYOUT);
        integralMessageText = view.findViewById(R.id.ID_TV_MESSAGE_POINT);
    }


    @Override
    public void onClick(View v) {
        // One handler serves the title bar, the banners, the bottom buttons and the popup rows;
        // each case is keyed by view id.
        Intent intent;
        switch (v.getId()) {

            case R.id.home_positioning:
                // Opens the mid panel, asks the server to refresh the device's position, then
                // requests the location with code 5, so the reply moves the camera but redraws the
                // marker only if the position or online state changed.
                if (currentDevice != null) {
                    bottomLayout.showMidPanel();
                    homeApi.requestLocationRefresh(this, currentDevice.getFriendUserID());
                    homeApi.requestLocation(this, currentDevice.getFriendUserID(), 5, 2);

                }

                break;

            case R.id.devicescallphone:
                if (currentDevice != null) {

                    // The loading indicator stays up until the reply is handled in onExecute or
                    // one of the error callbacks.
                    showLoading();
                    homeApi.checkCallAllowed(this, currentDevice.getFriendUserID());
                }
                break;

            case R.id.home_message:
                if (currentDevice != null) {
                    MessageActivity.start(this,
                            currentDevice.getFriendUserID());
                }
                break;
            case R.id.ID_VIEW_TITLE_LEFT1:
                openShopPage();
                break;
            case R.id.title_left:
                intent = new Intent(this, HomeSchoolInteractionActivity.class);
                startActivity(intent);
                break;
            case R.id.home_honor:
                if (currentDevice != null) {
                    HonorActivity.start(this, 1, 1,
                            currentDevice.getFriendUserID(), currentDevice.getFriendUserName());
                }
                break;
            case R.id.home_traj:
                intent = new Intent(this, TrajectoryActivity.class);
                startActivity(intent);
                break;
            case R.id.home_remind:
                if (currentDevice != null) {
                    // The remind screen gets true only when reminders are pending and the stored
                    // remind time (in seconds) falls on a different calendar day than now. For
                    // example, a count of 2 stored yesterday gives true, while the same count
                    // stored today gives false. The count is reset before the screen opens.
                    boolean remindMessageFlag = false;
                    if (AppPrefs.getRemindMessageCount(currentDevice.getFriendUserID()) > 0
                            && !DateUtils.format("yyyy-MM-dd", AppPrefs.getRemindMessageTime(currentDevice.getFriendUserID())).equals(DateUtils.format("yyyy-MM-dd", System.currentTimeMillis() / 1000))) {
                        remindMessageFlag = true;
                    }
                    AppPrefs.resetRemindMessageCount(currentDevice.getFriendUserID());
                    RemindHomeActivity.start(this, currentDevice.getFriendUserID(), currentDevice.getFriendUserName(), remindMessageFlag);
                }
                break;
            case R.id.selectDevices:
                if (this.deviceListExpanded) {
                    collapseDevicePicker();
                } else {
                    expandDevicePicker();
                }
                break;
            case R.id.iv_shop_welcome_close:
                shopBannerLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_shop_welcome:
                shopBannerLayout.setVisibility(View.GONE);
                AppPrefs.setShopWelcomeShown(false);
                openShopPage();
                break;

            case R.id.title_right:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Shifts the popup left so that its right edge lines up with the anchor's
                    // centre plus the offset. For example, an offset of 20 px, an anchor 96 px
                    // wide and a popup 300 px wide give 20 + 48 − 300 = −232 px.
                    int offset = getResources()
                            .getDimensionPixelSize(
                                    R.dimen.home_right_window_offest);
                    int xOffset = offset + titleRightLayout.getWidth() / 2
                            - popupWindow.getWidth();

                    // The integral row follows the last code-119 reply; it stays hidden if that
                    // request failed or has not answered.
                    if (integralEnabled) {
                        integralLayout.setVisibility(View.VISIBLE);
                    } else {
                        integralLayout.setVisibility(View.GONE);
                    }

                    popupWindow.showAsDropDown(titleRightLayout, xOffset, 0);
                }
                break;
            case R.id.ID_VIEW_ADD_DEVICE:
                intent = new Intent(this, BarcodeActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                break;
            case R.id.ID_VIEW_ADD_STUDENT:
                // Each popup action dismisses the popup itself, because the popup is not dismissed
                // automatically when one of its rows is clicked.
                BindingStudentActivity.start((this));
                popupWindow.dismiss();
                break;
            case R.id.ID_VIEW_USER_SETTING:
                UserInfoActivity.start(getCallback(), 0);
                popupWindow.dismiss();
                break;
            case R.id.ID_VIEW_MESSAGE:
                // Only the stored flag is cleared here; the title dot and the popup dot update on
                // the next onResume or event 400.
                SystemMessageFlags.setShowSystemMessagePoint(
                        false);
                popupWindow.dismiss();
                break;

            case R.id.ID_VIEW_INTEGRAL:
                popupWindow.dismiss();
                // The integral URL reply is handled in onExecute, which hides the loading
                // indicator and opens it in a web view.
                showLoading();
                ((IntegralService) ServiceFactory.getService(ServiceType.INTEGRAL)).requestIntegralUrl(this, 1);
                break;
            case R.id.ID_VIEW_ABOUT:
                AboutActivity.start(this, 1);
                popupWindow.dismiss();
                break;
            case R.id.ID_VIEW_MIIDO_STATUS:
                if (currentDevice != null) {
                    Intent settingIntent = new Intent(this, MiidoSettingActivity.class);
                    settingIntent.putExtra("device", currentDevice);
                    startActivity(settingIntent);
                }
                break;


            case R.id.home_buttom_select:
                collapseDevicePicker();

                break;
            case R.id.home_bottom:
                // The bottom image opens the mid panel only after a location result has arrived.
                if (hasLocationData) {
                    bottomLayout.showMidPanel();
                }
                break;

            case R.id.iv_message_bg:
                // bannerUrl is set only by a successful code-168 reply, so tapping the banner does
                // nothing before then.
                if (!TextUtils.isEmpty(bannerUrl)) {
                    MiidoWebViewActivity.open(this, bannerUrl);
                }
                break;
            case R.id.iv_message_close:
                // Stores today's day of year when the message banner is closed.
                SystemMessageFlags.setHomepageDayOfYear(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                messageBanner.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    public void onExecute(int what, String inputString) {
        // Replies that arrive after the page has closed are dropped. Otherwise the loading
        // indicator is hidden for every code before its branch runs.
        if (!isPageClosed()) {
            hideLoading();

            DataInfo dataInfo;
            // Code 4 is what refreshCurrentDevice passes to requestLocation after a device change.
            // A failed reply still sets hasLocationData, so the periodic refresh and the recentre
            // actions keep working after the failure screen is shown.
            if (4 == what) {
                dataInfo = JsonUtils.fromJson(inputString, DataInfo.class,
                        new DataInfo());
                if (dataInfo.getCode() == 0 && dataInfo.getDatainfo() != null) {
                    hasLocationData = true;
                    bottomLayout.showMidPanel();
                    applyLocation(dataInfo, true, true);
                } else {
                    hasLocationData = true;
                    showLocationFailure();
                }
            } else if (what == 5 || what == 6) {
                dataInfo = JsonUtils.fromJson(inputString,
                        DataInfo.class, new DataInfo());
                if (dataInfo.getCode() == 0 && dataInfo.getDatainfo() != null) {
                    //如果手机状态改变或者坐标改变,更新现实
                    boolean markChanged = false, cameraPositionChanged = false;
                    markChanged = (currentDevice.isOnline() != (dataInfo.getDatainfo().getStatus() == 0));
                    cameraPositionChanged = (currentDevice.getLat() != dataInfo.getDatainfo().getLat())
                            || (currentDevice.getLon() != dataInfo.getDatainfo().getLon());

                    applyLocation(dataInfo, markChanged || cameraPositionChanged,
                            what == 5);
                } else {
                    showLocationFailure();
                }
            } else if (2 == what) {
                // A successful friend list is stored in UserSession. refreshCurrentDevice then
                // reloads from DeviceManager, and only when it finds a current device are the
                // picker and the name and badges redrawn.
                MiidoFriendListEntity friend1 = JsonUtils.fromJson(
                        inputString,
                        MiidoFriendListEntity.class,
                        new MiidoFriendListEntity());
                if (friend1.getCode() == 0 && friend1.getDatainfo() != null) {
                    UserSession.setDeviceList(friend1.getDatainfo());
                    if (refreshCurrentDevice()) {
                        rebuildDeviceList();
                        updateDeviceInfo();
                    }
                    updateStatusBanner();

                    updateTitleLeft();

                }
            } else if (62 == what) {
                // Datainfo 0 shows the call dialog and 1 shows the school-mode alert naming the
                // device; other values show nothing. A non-zero reply code falls back to the call
                // dialog, so a failed check does not stop the call.
                BaseModelInteger baseModel = JsonUtils.fromJson(inputString,
                        BaseModelInteger.class, new BaseModelInteger());
                if (baseModel.getCode() == 0) {
                    if (baseModel.getDatainfo() == 0) {

                        showCallPhoneDialog();
                    } else if (baseModel.getDatainfo() == 1) {

                        showSchoolAlert(currentDevice.getFriendUserName());
                    }
                } else {

                    showCallPhoneDialog();
                }
            } else if (120 == what) {
                BaseModelString baseModelString = JsonUtils
                        .fromJson(inputString, BaseModelString.class,
                                new BaseModelString());
                // A reply code of 0 opens the returned URL in a web view titled with the integral
                // string; anything else shows a failure toast.
                if (baseModelString.getCode() == 0) {
                    MiidoWebViewActivity.openWithOptions(
                            this,
                            getString(R.string.home_right_integral), false,
                            baseModelString.getDatainfo(), false, false);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }

            } else if (119 == what) {
                BaseModelInteger baseModel = JsonUtils
                        .fromJson(inputString, BaseModelInteger.class,
                                new BaseModelInteger());
                // The integral menu row is enabled only when the reply code is 0 and datainfo is
                // exactly 1; any other value or a failed reply disables it.
                if (baseModel.getCode() == 0) {

                    if (baseModel.getDatainfo() == 1) {
                        integralEnabled = true;

                    } else {
                        integralEnabled = false;
                    }

                } else {
                    integralEnabled = false;
                }

            } else if (139 == what) {
                BaseModelString baseModel = JsonUtils
                        .fromJson(inputString, BaseModelString.class,
                                new BaseModelString());
                // On success the returned URL opens in the shop web view with an empty title.
                if (baseModel.getCode() == 0) {
                    MiidoShopWebViewActivity.start(this, "", true, baseModel.getDatainfo(), false, false);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }

            } else if (140 == what) {
                BaseModelInteger baseModel = JsonUtils
                        .fromJson(inputString, BaseModelInteger.class,
                                new BaseModelInteger());
                // Same rule as the integral flag: shopEnabled only for code 0 with datainfo 1. The
                // banner state is recomputed right away.
                if (baseModel.getCode() == 0) {
                    if (baseModel.getDatainfo() == 1) {
                        shopEnabled = true;
                    } else {
                        shopEnabled = false;
                    }
                } else {
                    shopEnabled = false;
                }
                updateShopBanner();

            } else if (168 == what) {
                SystemMessageDateModel systemMessageDateModel = JsonUtils
                        .fromJson(inputString, SystemMessageDateModel.class,
                                new SystemMessageDateModel());
                // The banner stays hidden until the image actually loads: completion shows it,
                // failure hides it, and a reply that is not recommended (recommend other than 1)
                // hides it at once.
                if (systemMessageDateModel.getCode() == 0
                        && systemMessageDateModel.getDatainfo() != null
                        && systemMessageDateModel.getDatainfo().getRecommend() == 1) {
                    bannerUrl = systemMessageDateModel.getDatainfo()
                            .getUrl();
                    ImageLoader.getInstance().displayImage(
                            systemMessageDateModel.getDatainfo()
                                    .getTitlepic(),
                            messageBannerImage,
                            ImageOptions.getDefaultOptions(),
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String arg0,
                                                             View arg1) {

                                }

                                @Override
                                public void onLoadingFailed(String arg0,
                                                            View arg1, FailReason arg2) {
                                    messageBanner.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String arg0,
                                                              View arg1, Bitmap arg2) {
                                    messageBanner
                                            .setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String arg0,
                                                               View arg1) {

                                }
                            });
                } else {
                    messageBanner.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * The shop icon follows shopEnabled. The welcome banner needs both shopEnabled and the stored
     * welcome flag, which tapping the banner clears.
     */
    private void updateShopBanner() {
        if (shopEnabled) {
            shopLeftLayout.setVisibility(View.VISIBLE);
            shopLeftIcon.setVisibility(View.VISIBLE);
        } else {
            shopLeftLayout.setVisibility(View.GONE);
            shopLeftIcon.setVisibility(View.GONE);
        }
        if (shopEnabled) {
            if (AppPrefs.isShopWelcomeShown()) {
                shopBannerLayout.setVisibility(View.VISIBLE);
            } else {
                shopBannerLayout.setVisibility(View.GONE);
            }
        } else {
            shopBannerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing without a current device; otherwise it shows the relation name and phone number
     * with type 1, which makes the positive button place the call.
     */
    private void showCallPhoneDialog() {
        if (currentDevice != null) {
            showConfirmDialog(getString(R.string.callphone), currentDevice.getFriendShipName()
                            + " " + currentDevice.getFriendPhoneNumber(), getString(R.string.canclephone),
                    getString(R.string.caollphonenext), 1);
        }
    }

    @Override
    public void onNetworkError(int what) {
        // Same rules as onError. Code 4 gets the blocking retry dialog, codes 6, 119 and 140 fail
        // silently, and all others show a toast. Code 62 also falls back to the call dialog, so a
        // network failure still lets the user call.
        if (!isPageClosed()) {
            hideLoading();
            if (4 == what) {
                showErrorDialog();
            } else if (6 != what && 119 != what && 140 != what) {

                ToastUtils.show(R.string.net_error);
            }
            if (62 == what) {

                showCallPhoneDialog();
            }

        }
    }

    @Override
    public void onError(int what, VolleyError arg1) {
        // Mirrors onNetworkError for server errors, with the same silent codes and the same
        // call-dialog fallback for code 62.
        if (!isPageClosed()) {
            hideLoading();
            if (4 == what) {
                showErrorDialog();
            } else if (6 != what && 119 != what && 140 != what) {

                ToastUtils.show(R.string.net_error);
            }
            if (62 == what) {

                showCallPhoneDialog();
            }
        }

    }


    //Bottom 项点击监听
    @Override
    public void onItemClick(View v, int pos, Object obj, int sign) {
        // obj is the BottomItemEntity bound to the tapped cell. WiFi, guardian and settings
        // entries need a current device and do nothing without one; the others open their screens
        // directly.
        BottomItemEntity entity = (BottomItemEntity) obj;

        Intent intent = null;
        switch (entity.getType()) {
            case WifiSet:
                if (currentDevice != null) {
                    WIFIActivity.start(this,
                            currentDevice.getFriendUserID());
                }
                break;

            case RemotecCntrol:
                intent = new Intent(this,
                        RemoteControlActivity.class);
                startActivity(intent);
                break;
            case FriendSet:
                intent = new Intent(this, FriendsActivity.class);
                startActivity(intent);
                break;
            case SafeArea:
                intent = new Intent(this, AreaActivity.class);
                startActivity(intent);
                break;
            case GuardianSet:
                if (currentDevice != null) {
                    GuardianshipActivity.start(this,
                            currentDevice.getFriendUserID(), currentDevice.getFriendUserName(), 1);
                }
                break;
            case Setting:
                if (currentDevice != null) {
                    intent = new Intent(this,
                            MiidoSettingActivity.class);
                    intent.putExtra("device",
                            currentDevice);
                    startActivity(intent);
                }
                break;
        }

    }

    public void onEventMainThread(MiidoEventBus event) {


        // EventBus calls this on the main thread for every MiidoEventBus post; the event's code
        // selects the branch.
        switch (event.getStringMsgData()) {
            case 10:
            case 11:
            case 54:
                // With ignoreMessages false the prompt always plays. When it is true, it plays
                // only if the sender differs from the current device, and in that case
                // currentDevice must be non-null.
                MessageModel messageModel = (MessageModel) event.getObject();
                if (!ignoreMessages || !currentDevice.getFriendUserID().equals(messageModel.From)) {
                    AudioButtonHelper.playPrompt(this);
                }

                if (isStarted) {
                    updateUnreadCounts();
                    updateDeviceInfo();
                }

                break;

            case 40:
            case 41:
            case 42:
            case 63:
            case 64:
            case 211:
            case 221:
            case 900:
            case 901:
                if (isStarted) {
                    updateUnreadCounts();
                    updateDeviceInfo();
                }
                break;
            case 48:
            case 49:
            case 67:
            case 68:
            case 471:
                // These codes all open the notification screen, even while this activity is
                // stopped.
                startActivity(new Intent(this, NotificationActivity.class));
                break;

            case 400:
                updateRemindBadge();
                updateMessageBadge();
                refreshPlaceholder();
                break;
            case 57:
            case 78:
            case 79:
            case 234:
            case 235:
                updateTitleRedDot();
                break;
            case 61:
            case 62:
                updateTitleLeft();
                break;

            case 201:
                refreshPlaceholder();
                break;

            case 60:
                //手机状态变更，更新咱时间
                if (currentDevice != null
                        && currentDevice.getFriendUserID().equals(event.getMstrContent())) {

                    if (remindTimerActive) {
                        restartRemindTimer();
                    }

                    homeApi.requestLocation(this, currentDevice.getFriendUserID(), 6, 3);
                }
                break;
            case 220:
            case 222:
                // The parsed list is only checked for a non-null datainfo. The device data itself
                // is reloaded from DeviceManager by refreshCurrentDevice.
                MiidoFriendListEntity friend = JsonUtils.fromJson(
                        event.getMstrContent(), MiidoFriendListEntity.class,
                        new MiidoFriendListEntity());

                if (friend.getDatainfo() != null) {
                    if (refreshCurrentDevice()) {
                        rebuildDeviceList();
                        updateDeviceInfo();
                    }
                    updateStatusBanner();
                }
                break;
            case 250:
                if (isStarted) {
                    updateUnreadCounts();
                    updateDeviceInfo();
                }
                break;
            case 902:
                ignoreMessages = true;
                break;
            case 903:
                ignoreMessages = false;
                break;
            default:
                break;
        }
    }

    /**
     * Has an empty body; events 201 and 400 and onResume still call it.
     */
    private void refreshPlaceholder() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;

        // A fresh thread is started on every onStart because onStop ends the old one's loop;
        // threadRunning must be true before start() or the loop would exit at once.
        threadRunning = true;
        locationThread = new Thread(trackRunnable);
        locationThread.start();
        restartRemindTimer();
        locationUpdating = true;
        // removeMessages before sending makes sure only one location-age message chain runs, since
        // each handled message schedules the next.
        timerHandler.removeMessages(0);
        timerHandler.sendEmptyMessage(0);

    }

    /**
     * Clearing pending message 1 before posting keeps only one refresh scheduled. For example, a
     * call at time t results in the next refresh at t + 30 s, whatever had been scheduled before.
     */
    private void restartRemindTimer() {
        remindTimerActive = true;
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessageDelayed(
                1, remindIntervalMs);
    }

    @SuppressWarnings("Duplicates")
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {

        super.onResume();


        // lastPauseTime is non-zero only after a double back press. If more than 300 000 ms (5
        // minutes) have passed since then, the friend list is reloaded with a loading indicator.
        // The user id is bound again either way.
        if (lastPauseTime != 0) {
            if (Math.abs(System.currentTimeMillis() - lastPauseTime) > 300000) {
                showLoading();
                homeApi.requestFriendList(this);

            }
            MiidoApplication.bindUserId(
                    UserSession.getLoginUserId());
            lastPauseTime = 0;
        }

        mapView.onResume();
        updateTitleLeft();
        updateTitleRedDot();
        updateRemindBadge();
        updateMessageBadge();
        refreshPlaceholder();
        // Posted 200 ms later; if refreshCurrentDevice finds a device, the unread counts and the
        // device header are recomputed, and the status banner is updated in any case.
        MiidoHomeActivity.this.bottomRecycler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (refreshCurrentDevice()) {
                            updateUnreadCounts();
                            updateDeviceInfo();
                        }
                        updateStatusBanner();
                    }
                }, 200);

        // After 1 s, opens the notification screen if NoticeCache holds any notices.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示通知
                if (NoticeCache.getNoticeCount() > 0) {
                    Intent intent = new Intent(MiidoHomeActivity.this, NotificationActivity.class);
                    startActivity(intent);
                }
            }
        }, 1000);
    }

    /**
     * Forwards the pause to the map view as its lifecycle requires.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    protected void onStop() {

        super.onStop();
        // Reverses onStart. Clearing threadRunning and interrupting wakes locationThread from its
        // sleep so its loop exits. Both timer messages are removed and their flags cleared, so
        // neither chain re-arms itself.
        isStarted = false;
        threadRunning = false;
        locationThread.interrupt();
        remindTimerActive = false;
        timerHandler.removeMessages(1);
        locationUpdating = false;
        timerHandler.removeMessages(0);

        // An open drag panel is returned to the mid position so the screen does not come back
        // fully expanded.
        if (bottomLayout.isPanelOpen()) {
            bottomLayout.showMidPanel();
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, closes the retry dialog so it is not left attached to a
        // destroyed window, and ends the map view's lifecycle.
        super.onDestroy();
        isActive = false;
        lastPauseTime = 0;
        if (EventBus.getDefault().isRegistered(this)) {
            // 注销消息总线
            EventBus.getDefault().unregister(this);

        }
        dismissErrorDialog();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    //控制退出软件
    private void startExitCountdown() {
        // Keeps exitPending true for 4 seconds on a background thread; a second back press inside
        // that window sends the task to the background.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(4000l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                exitPending = false;
            }
        }).start();
    }

    //退出软件控制,接收返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key. Back first closes whatever is open (the panel, the
        // popup and the picker can all close on one press), and only when nothing is open does it
        // start the double-press exit.
        boolean ret = true;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                if (bottomLayout.isPanelOpen() || popupWindow.isShowing() || deviceListExpanded) {
                    if (bottomLayout.isPanelOpen()) {
                        bottomLayout.hidePanel();
                    }
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (deviceListExpanded) {
                        collapseDevicePicker();
                    }
                    break;
                } else {
                    if (exitPending) {
                        // moveTaskToBack keeps the activity alive instead of finishing it;
                        // lastPauseTime lets onResume reload stale data after a long absence. If
                        // the move throws, the key falls back to default handling.
                        try {
                            moveTaskToBack(true);
                            exitPending = false;
                            lastPauseTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            ret = super.onKeyDown(keyCode, event);
                        }
                    } else {
                        exitPending = true;
                        ToastUtils.show(R.string.home_click_to_exit);

                        startExitCountdown();
                    }

                    break;
                }

            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }


    /**
     * For request code 1, result 101 finishes and relaunches the app's entry flow, and result 100
     * only finishes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 101) {
                finish();
                AppNavigator.launchApp(getCallback());
            } else if (resultCode == 100) {
                finish();
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Plays the click sound and opens the mid panel if it is closed. Returning true marks the
        // click as handled by this listener.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        if (!bottomLayout.isPanelOpen()) {
            bottomLayout.showMidPanel();
        }
        return true;
    }


    /**
     * The URL arrives under code 139 in onExecute, which hides the loading indicator and opens the
     * shop page.
     */
    private void openShopPage() {
        showLoading();
        homeApi.requestShopUrl(this);

    }

    /**
     * 切换当前设备
     * <p>
     * device
     * 需要切换到的设备
     */
    private void switchDevice(final DeviceEntity device) {
        // Uses its own callback rather than this activity's onExecute, so its replies never reach
        // the shared code branches. On success it stores the new device in UserSession and lets
        // refreshCurrentDevice adopt it. refreshCurrentDevice also sends a code-4 location request
        // of its own, while this reply's location is drawn right away.
        showLoading();
        ResponseCallback callback = new ResponseCallback() {

            @SuppressLint("NewApi")
            @Override
            public void onExecute(int what, String inputString) {
                if (!isPageClosed()) {
                    hideLoading();

                    if (4 == what) {

                        DataInfo dataInfo = JsonUtils.fromJson(inputString,
                                DataInfo.class, new DataInfo());
                        if (dataInfo.getCode() == 0) {
                            // Restarting the timer means the new device's first periodic refresh
                            // comes 30 s after the switch.
                            if (remindTimerActive) {
                                restartRemindTimer();
                            }

                            UserSession.setCurrentDevice(device);

                            if (refreshCurrentDevice()) {
                                updateDeviceInfo();
                                // Without location data in the reply, the map shows the failure
                                // state instead of the last device's marker.
                                if (dataInfo.getDatainfo() != null) {
                                    applyLocation(dataInfo, true, true);
                                } else {
                                    showLocationFailure();
                                }
                            }
                            updateStatusBanner();
                        } else {
                            // A non-zero reply code leaves the current device unchanged and shows
                            // the switch-failed toast; the error callbacks below show the same
                            // toast.
                            ToastUtils.show(R.string.home_error_hint_chang_error);
                        }

                    }
                }

            }

            @Override
            public void onError(int what, VolleyError arg1) {
                if (!isPageClosed()) {
                    hideLoading();
                    ToastUtils.show(R.string.home_error_hint_chang_error);
                }
            }

            @Override
            public void onNetworkError(int what) {
                if (!isPageClosed()) {
                    hideLoading();

                    ToastUtils.show(R.string.home_error_hint_chang_error);
                }
            }
        };
        //获取设备当然位置用户,电池电量,状态,地址等
        homeApi.requestSwitchDevice(callback, device.getFriendUserID());
    }


    /**
     * 刷新未读消息计数
     */
    @SuppressLint("UseValueOf")
    private void updateUnreadCounts() {
        // Recounts unread messages for each device from the DAO and stores them with setNotread.
        // Each device with any pending reminders adds just 1 to the total. For example, device A
        // with 3 unread and 2 reminders plus device B with none gives 3 + 1 = 4, which shows the
        // overall indicator.
        int count = 0;
        if (devices != null && devices.size() > 0) {
            List<Object> lists = new ArrayList<>();
            for (int i = 0; i < devices.size(); i++) {
                lists.clear();
                if (messageDao.queryUnreadByFromAndTo(
                        devices.get(i).getFriendUserID(),
                        UserSession.getUserId()).size() > 0) {
                    lists.addAll(
                            messageDao.queryUnreadByFromAndTo(
                                    devices.get(i).getFriendUserID(),
                                    UserSession.getUserId()
                            )
                    );
                }
                devices.get(i).setNotread(lists.size());

                count = count + lists.size() + (AppPrefs.getRemindMessageCount(devices.get(i).getFriendUserID()) == 0 ? 0 : 1);
                lists.clear();
            }
        }

        if (count != 0) {
            messageRemindText.setVisibility(View.VISIBLE);
        } else {
            messageRemindText.setVisibility(View.GONE);
        }
        // The picker badges are refreshed from the new per-device counts computed above.
        updateDeviceBadges();
    }

    /**
     * 刷新当前设备
     *
     * @return 当前设备是否正确, true 可以启动读取设备位置, false 不能启动读取设备位置
     */
    private boolean refreshCurrentDevice() {
        // Returns true once a current device exists and its location has been requested. It
        // finishes the activity and goes home when UserSession has none. A changed device list
        // replaces devices, clears the session's current device and rebuilds the picker before the
        // current device is read.
        boolean wasSuccessful = false;

        //读取设备列表,同步到临时queue
        List<DeviceEntity> newDevices = DeviceManager.getInstance().queryDevices();
        //新设备列表和之前设备列表不同,更新设备列表
        if (syncDevices(devices, newDevices)) {
            devices.clear();
            devices.addAll(newDevices);
            //设置当前设备为空
            UserSession.setCurrentDevice((DeviceEntity) null);
            //更新设备列表UI
            rebuildDeviceList();
        }

        //获取当前设备
        DeviceEntity device = UserSession.getCurrentDevice();
        if (device == null) {
            finish();
            AppNavigator.goHome(this);
        } else {
            boolean updateMarker;
            //切换当前设备
            if (currentDevice == null || !currentDevice.equals(device)) {
                //判断是否是同类型设备之间的转换
                updateMarker = currentDevice == null
                        || currentDevice.getFriendShipType() != device.getFriendShipType();
                currentDevice = device;
                if (updateMarker) {
                    updateBottomItems(currentDevice.getFriendShipType());
                }
                hasLocationData = false;
                updateMarker = true;
            } else {
                // For the same device the request uses code 5, a routine refresh that redraws only
                // if something changed.
                updateMarker = false;
            }

            //读取设备位置
            homeApi.requestLocation(this, currentDevice.getFriendUserID(),
                    updateMarker ? 4 : 5, 2);
            wasSuccessful = true;
        }

        return wasSuccessful;
    }

    /**
     * Reports a change when the sizes differ or when some old entry has no equal entry in the new
     * list. Otherwise it copies status, remark, service and phone fields from each new entry into
     * the matching old entry in place. For example, [A, B] against [B, C] leaves A unmatched
     * (count 1), so it returns true. Matching uses DeviceEntity.equals.
     */
    private boolean syncDevices(List<? extends DeviceEntity> devices1,
                                List<? extends DeviceEntity> devices2) {

        boolean isChanged = false;

        if (devices1.size() == devices2.size()) {

            int count = devices1.size();

            for (int i = 0; i < devices1.size(); i++) {

                for (int j = 0; j < devices2.size(); j++) {// 查找设备的新状态

                    if (devices1.get(i).equals(devices2.get(j))) {
                        // 更新设备状态
                        devices1.get(i).setStatus(devices2.get(j).getStatus());
                        devices1.get(i).setRemark(devices2.get(j).getRemark());
                        devices1.get(i).setServiceStatus(devices2.get(j).getServiceStatus());
                        devices1.get(i).setServiceLeftTimes(devices2.get(j).getServiceLeftTimes());
                        devices1.get(i).setServiceExpireTime(devices2.get(j).getServiceExpireTime());
                        devices1.get(i).setFriendPhoneNumber(devices2.get(j).getFriendPhoneNumber());
                        devices1.get(i).setHasDevice(devices2.get(j).getHasDevice());
                        devices1.get(i).setFriendUserName(devices2.get(j).getFriendUserName());
                        count--;// 定位一个旧设备
                        break;
                    }
                }

            }
            if (count != 0) {
                isChanged = true;
            }

        } else {
            isChanged = true;
        }

        return isChanged;
    }

    /**
     * 更换设备后,更新底部功能按钮
     */
    private void updateBottomItems(int type) {
        // Type 1 gets the full six-item grid and the taller container height; every other type
        // gets the three short items and the second height. resetLayout lets the drag panel adopt
        // the new size.
        if (type == 1) {
            bottomAdapter.setItems(bottomItems);
            ViewGroup.LayoutParams params = bottomGridContainer
                    .getLayoutParams();
            int height = getResources().getDimensionPixelSize(R.dimen.home_bottom_grid_view_height);
            params.height = height;
        } else {
            bottomAdapter.setItems(shortBottomItems);
            ViewGroup.LayoutParams params = bottomGridContainer
                    .getLayoutParams();
            int height = getResources().getDimensionPixelSize(R.dimen.home_bottom_grid_view_height_2);
            params.height = height;
        }

        bottomAdapter.notifyDataSetChanged();
        bottomLayout.resetLayout();
    }

    /**
     * 地图移动到目标位置
     *
     * @param precision 精度 移动到目标位置
     * @param animate   是否以动画方式移动
     */
    private void moveToPrecision(double precision, boolean animate) {
        // Frames a square spanning precision × 3 metres on each side of the device, with no
        // padding. cameraSettled is cleared for 500 ms, so onCameraChange does not hide the panel
        // because of this programmatic move.
        cameraSettled = false;
        if (animate) {
            aMap.animateCamera(CameraUpdateFactory
                    .newLatLngBounds(
                            buildBounds(new LatLng(currentDevice.getLat(),
                                    currentDevice.getLon()), precision * 3),
                            0));
        } else {
            aMap.moveCamera(CameraUpdateFactory
                    .newLatLngBounds(
                            buildBounds(new LatLng(currentDevice.getLat(),
                                    currentDevice.getLon()), precision * 3),
                            0));
        }

        mapView.postDelayed(new Runnable() {

            @Override
            public void run() {
                cameraSettled = true;
            }
        }, 500);
    }

    // 把以米为单位的半径换算成经纬度跨度
    private LatLngBounds buildBounds(LatLng center, double radius) {
        // Converts a radius in metres into degree offsets. Latitude uses a fixed number of metres
        // per 360°, and longitude scales by the cosine of the latitude. For example, a radius of
        // 90 m at 30° latitude gives about 0.000808° of latitude and 0.000934° of longitude. The
        // two opposite corners define the bounds.
        double latDegree = radius * 360 / 4.0075035535134405E7;
        double lngDegree = radius * 360
                / (2 * Math.PI * Math.cos(Math.PI / 180 * center.latitude) * 6.37814E6);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(center.latitude + latDegree, center.longitude + lngDegree));
        builder.include(new LatLng(center.latitude - latDegree, center.longitude - lngDegree));
        return builder.build();
    }


    /**
     * Copies the reply's coordinates, time and precision into currentDevice, then optionally moves
     * the camera and redraws the marker. It always refreshes the address, battery and online text
     * and restarts the location-age label. It needs currentDevice and dataInfo.getDatainfo() to be
     * non-null.
     */
    private void applyLocation(final DataInfo dataInfo, boolean wasStatusChanged,
                               boolean settleMarker) {
        currentDevice.setLat(dataInfo.getDatainfo().getLat());
        currentDevice.setLon(dataInfo.getDatainfo().getLon());
        currentDevice.setLocation_time(dataInfo.getDatainfo().getCreate_time());
        // Precision is floored at 30 m, so a reported 12 m is stored as 30 while 45 stays 45; this
        // also sets the minimum accuracy circle and framing.
        if (dataInfo.getDatainfo().getPrecision() < 30.0) {
            currentDevice.setPrecision(30.0);
        } else {
            currentDevice.setPrecision(dataInfo.getDatainfo().getPrecision());
        }
        if (settleMarker) {
            moveToPrecision(currentDevice.getPrecision(), false);
        }
        if (wasStatusChanged) {


            // Bouncing stops before the redraw so locationThread does not move a marker that is
            // about to be cleared. The new marker is added 100 ms later; only an online device
            // (status 0) turns bouncing back on.
            markerTracking = false;
            locationThread.interrupt();
            addressText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    MarkerOptions options = new MarkerOptions()
                            .anchor(0.5f, 0.9f).position(
                                    new LatLng(dataInfo.getDatainfo()
                                            .getLat(), dataInfo.getDatainfo()
                                            .getLon()));
                    if (dataInfo.getDatainfo().getStatus() == 0) {
                        currentDevice.setOnline(true);
                        int range = getResources().getDimensionPixelSize(
                                R.dimen.home_marker_rang);
                        options.icon(createMarkerIcon(
                                currentDevice.getFriendUserName(), true, range));
                        markerTracking = true;


                    } else {
                        int range = getResources().getDimensionPixelSize(
                                R.dimen.home_marker_rang);
                        currentDevice.setOnline(false);
                        options.icon(createMarkerIcon(
                                currentDevice.getFriendUserName(), false, range));
                        markerTracking = false;

                    }

                    // clear() removes the old marker and circle before the new marker and its
                    // accuracy circle, with radius equal to the stored precision, are added.
                    aMap.clear();
                    currentMarker = aMap.addMarker(options);
                    accuracyCircle = aMap.addCircle(new CircleOptions()
                            .center(new LatLng(dataInfo.getDatainfo().getLat(),
                                            dataInfo.getDatainfo().getLon()))
                            .radius(currentDevice.getPrecision())
                            .fillColor(Color.parseColor("#2600CDEC"))
                            .strokeWidth(3.0F)
                            .strokeColor(Color.parseColor("#4D00CDEC")));
                    currentMarker.showInfoWindow();
                    // This interrupt wakes locationThread from its 10-minute sleep, so an online
                    // marker starts bouncing at once.
                    locationThread.interrupt();

                }
            }, 100);

        }
        addressText.setText(dataInfo.getDatainfo().getAddress());
        batteryText.setText(dataInfo.getDatainfo().getPower() + "%");
        setBatteryLevel(dataInfo.getDatainfo().getPower());
        // Restarting message 0 makes the location-age label reflect the new time immediately
        // instead of waiting for the old delay to expire.
        timerHandler.removeMessages(0);
        timerHandler.sendEmptyMessage(0);
        if (dataInfo.getDatainfo().getStatus() == 0) {
            statusText.setText(R.string.homestatusyes);
            onlineHintImage.setSelected(true);
        } else {
            statusText.setText(R.string.homestatusno);
            onlineHintImage.setSelected(false);
        }
    }

    /**
     * 重载消息处理,定时更新位置
     */
    private Handler timerHandler = new Handler() {
        // Bound to the main looper because the field is created with the activity. Message 0
        // updates the location-age label and schedules itself again, with slower refreshes for
        // older locations. Message 1 runs the periodic location refresh.
        @SuppressLint("UseValueOf")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (locationUpdating) {
                        // Location times are stored in seconds and converted to milliseconds here.
                        // A time of 10 or less counts as missing and shows the failure text,
                        // rechecked every second.
                        if (currentDevice != null && currentDevice.getLocation_time() > 10) {
                            long gap = System.currentTimeMillis()
                                    - currentDevice.getLocation_time() * 1000;
                            // Worked example: a gap of 90 000 ms fails the day and hour checks and
                            // gives 90 000 / 60 000 = 1 minute, re-run after 20 s; a gap of 2
                            // hours shows 2 hours and re-runs after 30 minutes. Gaps of a day or
                            // more show the formatted time and wait a day.
                            if (gap >= 24 * 3600 * 1000) {
                                locationTimeText.setText(getResources()
                                        .getString(R.string.home_location_time)
                                        + " "
                                        + DateUtils
                                        .formatTime(currentDevice
                                                .getLocation_time()));
                                timerHandler.sendEmptyMessageDelayed(0, 24 * 3600
                                        * 1000);
                            } else if (gap >= 3600 * 1000) {
                                locationTimeText.setText(getResources()
                                        .getString(R.string.home_location_time)
                                        + " " + gap / (3600 * 1000) + "小时前");
                                timerHandler.sendEmptyMessageDelayed(0, 30 * 60 * 1000);
                            } else if (gap >= 60 * 1000) {
                                locationTimeText.setText(getResources()
                                        .getString(R.string.home_location_time)
                                        + " " + gap / (60 * 1000) + "分钟前");
                                timerHandler.sendEmptyMessageDelayed(0, 20 * 1000);
                            } else if (gap > 1000) {
                                locationTimeText.setText(getResources()
                                        .getString(R.string.home_location_time)
                                        + " " + gap / 1000 + "秒前");
                                timerHandler.sendEmptyMessageDelayed(0, 1000);
                            } else if (gap > -1500) {
                                locationTimeText.setText(getResources()
                                        .getString(R.string.home_location_time)
                                        + " 1秒前");
                                timerHandler.sendEmptyMessageDelayed(0, 1000);
                            } else {
                                locationTimeText.setText(
                                        getResources().getString(R.string.home_location_time)
                                                + " "
                                                + DateUtils.formatTime(currentDevice.getLocation_time())
                                );
                                timerHandler.sendEmptyMessageDelayed(0, 1000);
                            }
                        } else {
                            locationTimeText.setText(
                                    getResources().getString(R.string.home_location_fail));
                            timerHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }

                    break;
                case 1:
                    onLocationTimer();

                default:
                    break;
            }
        }

    };

    /**
     * 定时请求设备位置更新
     */
    private void onLocationTimer() {
        // While the flag is set, it asks for a server-side refresh only once a device and a first
        // location exist, then schedules itself again after remindIntervalMs; onStop ends the
        // chain by clearing the flag and removing message 1.
        if (remindTimerActive) {
            if (currentDevice != null && hasLocationData) {
                homeApi.requestLocationRefresh(this, currentDevice
                        .getFriendUserID());
            }

            timerHandler.sendEmptyMessageDelayed(1,
                    remindIntervalMs);
        }
    }

    /**
     * Clears the map, shows placeholder address, 0 % battery and offline state, and frames a fixed
     * bounding box since there is no device position to centre on.
     */
    private void showLocationFailure() {
        aMap.clear();
        addressText.setText(getResources().getString(R.string.home_location_fail_message));
        batteryText.setText("0%");
        setBatteryLevel(0);
        locationTimeText.setText(getResources().getString(R.string.home_location_fail));
        statusText.setText(R.string.homestatusno);
        onlineHintImage.setSelected(false);
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(4.138234, 73.807171)).include(new LatLng(53.59902, 135.418499)).build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));

    }

    /**
     * Both flags are shared between the main thread, which sets them, and locationThread, which
     * polls them on each loop pass.
     */
    private boolean threadRunning;
    private boolean markerTracking;

    /**
     * Loops until threadRunning is cleared. With a marker to animate, it walks the bounce path,
     * moving the marker every 8 ms and rereading the device position each cycle; otherwise it
     * sleeps 600 000 ms. Interrupts end either sleep early, and the exception is swallowed so the
     * loop rechecks its flags.
     */
    private Runnable trackRunnable = new Runnable() {

        @SuppressLint("NewApi")
        @Override
        public void run() {
            while (threadRunning) {
                try {
                    if (markerTracking && currentMarker != null
                            && currentDevice != null) {

                        LatLng origin = new LatLng(currentDevice.getLat(),
                                currentDevice.getLon());

                        ArrayList<LatLng> list = buildTrackPath(origin);

                        for (int j = 0; j < list.size(); j++) {
                            currentMarker.setPosition(list.get(j));

                            Thread.sleep(8);
                        }
                    } else {
                        Thread.sleep(600000);
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    };

    /**
     * Builds a vertical bounce above the device, scaled to the current zoom: points rise from
     * range/3 to range/3 + range, then fall back. For example, 2 m per pixel gives range 30 × 2 ×
     * 0.000009 = 0.00054° and step 0.000006°. The 91 + 90 = 181 points at 8 ms each make one
     * bounce last about 1.45 s; only the latitude changes.
     */
    private ArrayList<LatLng> buildTrackPath(LatLng origin) {
        ArrayList<LatLng> list = new ArrayList<>();

        double range = (30) * (aMap.getScalePerPixel()) * 0.000009;
        double step = (range) / 90;
        for (int i = 0; i <= 90; i++) {
            list.add(new LatLng(origin.latitude + range / 3 + i * step,
                    origin.longitude));

        }
        for (int i = 89; i >= 0; i--) {
            list.add(new LatLng(origin.latitude + range / 3 + i * step,
                    origin.longitude));
        }
        return list;
    }


    /**
     * 生成地图标记图标
     */
    @SuppressLint("UseValueOf")
    private BitmapDescriptor createMarkerIcon(String nick, boolean online,
                                              int range) {
        // Inflates the marker layout without a parent, selects the hint view for online devices,
        // sets the name, and gives the spacer a 10 px × range layout. The result is rendered to a
        // bitmap by fromView.
        View view = LayoutInflater.from(this).inflate(
                R.layout.home_map_marker, null);
        View hint = view.findViewById(R.id.space);

        view.findViewById(R.id.hint).setSelected(online);
        ((TextView) view.findViewById(com.m7.imkfsdk.R.id.title)).setText(nick);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,
                range);
        hint.setLayoutParams(params);
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * 设置电池图像 quantity 电池电量
     */
    private void setBatteryLevel(int quantity) {
        // Only the exact values 0, 10, 25, 40, 55, 70, 85 and 100 pick a matching icon; any other
        // value, such as 63, keeps the default full icon.
        int resId = R.drawable.ic_battery_100;
        switch (quantity) {
            case 0:
                resId = R.drawable.ic_battery_0;
                break;
            case 10:
                resId = R.drawable.ic_battery_10;
                break;
            case 25:
                resId = R.drawable.ic_battery_25;
                break;
            case 40:
                resId = R.drawable.ic_battery_40;
                break;
            case 55:
                resId = R.drawable.ic_battery_55;
                break;
            case 70:
                resId = R.drawable.ic_battery_70;
                break;
            case 85:
                resId = R.drawable.ic_battery_85;
                break;
            case 100:
                resId = R.drawable.ic_battery_100;
                break;
        }
        batteryIcon.setImageResource(resId);
    }

    /**
     * 更新当前设备名称, 提醒和消息需要读取数据库未读数字
     */
    @SuppressLint("SetTextI18n")
    private void updateDeviceInfo() {
        // Needs a non-null currentDevice. The message count comes from the notread value set by
        // updateUnreadCounts, and the reminder badge is shown with empty text, as a plain dot.
        deviceNameText.setText(currentDevice.getFriendUserName());

        if (currentDevice.getNotread() > 0) {
            remindCountText2.setVisibility(View.VISIBLE);
            remindCountText2.setText("" + currentDevice.getNotread());
        } else {
            remindCountText2.setVisibility(View.GONE);
        }
        if (AppPrefs.getRemindMessageCount(currentDevice.getFriendUserID()) > 0) {
            remindCountText.setVisibility(View.VISIBLE);
            remindCountText.setText("");
        } else {
            remindCountText.setVisibility(View.GONE);
        }

    }

    /**
     * Recreates the picker. Child 0 is an invisible 36 dp spacer, then one item per device, tagged
     * with its index in devices for deviceClickListener. updateDeviceBadges relies on this child
     * layout. It ends collapsed.
     */
    private void rebuildDeviceList() {
        deviceGroup.removeAllViews();

        {
            TextView text = new TextView(this);
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 36, getResources()
                            .getDisplayMetrics());

            text.setLayoutParams(new ViewGroup.LayoutParams(width, 10));
            text.setVisibility(View.INVISIBLE);
            deviceGroup.addView(text);
        }
        DeviceEntity device = null;
        for (int i = 0; i < devices.size(); i++) {
            device = devices.get(i);

            View view = LayoutInflater.from(this).inflate(
                    R.layout.item_homeselectdevices, deviceGroup, false);
            TextView textView = (TextView) view
                    .findViewById(R.id.ID_DEVICE_NAME);
            textView.setText(device.getFriendUserName());

            view.findViewById(R.id.ID_DEVICE_IMAGE).setBackgroundResource(
                    getDeviceIconRes(i));

            view.setOnClickListener(deviceClickListener);
            view.setTag(Integer.valueOf(i));

            TextView messageCountText = view
                    .findViewById(R.id.ID_DEVICE_MSG_COUNT);

            // An item badge adds the device's unread messages and 1 if any reminders are pending;
            // for example, 2 unread with pending reminders shows 3.
            @SuppressLint("UseValueOf")
            int messageCount = device.getNotread() + (AppPrefs.getRemindMessageCount(device.getFriendUserID()) == 0 ? 0 : 1);
            if (messageCount == 0) {
                messageCountText.setVisibility(View.GONE);
            } else {
                messageCountText.setVisibility(View.VISIBLE);
                messageCountText.setText("" + messageCount);
            }

            deviceGroup.addView(view);
        }
        collapseDevicePicker();
    }

    /**
     * Status 0 or 11 hides the banner. Statuses 5, 9, 7 and 8 show a purchase title with their own
     * description; 7 formats the remark as a date. Any other status ends hidden with empty texts;
     * for example, status 3 sets the banner visible, then the default case hides it again.
     */
    private void updateStatusBanner() {
        if (currentDevice == null) {
            return;
        }
        int status = currentDevice.getStatus();
        if (status == 0 || status == 11) {
            statusBanner.setVisibility(View.GONE);
            return;
        }
        statusBanner.setVisibility(View.VISIBLE);
        String title = "", des = "";
        switch (status) {
            case 5:
            case 9:
                title = getString(R.string.home_pay_status_buy);
                des = getString(R.string.home_pay_status_stop1);
                statusTitleText.setTextColor(getResources().getColor(
                        R.color.color_matter_disagree));
                break;
            case 7:
                title = getString(R.string.home_pay_status_buy);
                des = String.format(getString(R.string.home_pay_status_test_out_day1),
                        DateUtils.formatDate(currentDevice.getRemark(),
                                1));
                statusTitleText.setTextColor(getResources().getColor(
                        R.color.color_matter_disagree));
                break;
            case 8:
                title = getString(R.string.home_pay_status_buy);
                des = getString(R.string.home_pay_status_try_out_of_time1);
                statusTitleText.setTextColor(getResources().getColor(
                        R.color.color_matter_disagree));
                break;
            default:
                statusBanner.setVisibility(View.GONE);
        }
        statusTitleText.setText(title);
        statusDescText.setText(des);
    }

    /**
     * Cycles three device images by position; for example, position 4 gives 4 % 3 = 1, the second
     * image.
     */
    private int getDeviceIconRes(int position) {
        int color = R.drawable.epuipment_1;
        switch (position % 3) {
            case 0:
                color = R.drawable.epuipment_1;
                break;
            case 1:
                color = R.drawable.epuipment_2;
                break;
            case 2:
                color = R.drawable.epuipment_3;
                break;
        }
        return color;
    }


    /**
     * Starts at child 1 to skip the spacer and maps child i to devices[i − 1], so devices and
     * deviceGroup must be in step; refreshCurrentDevice rebuilds the picker whenever it replaces
     * the list.
     */
    @SuppressLint("UseValueOf")
    private void updateDeviceBadges() {
        ViewGroup deviceGroup = this.deviceGroup;
        for (int i = 1; i < deviceGroup.getChildCount(); i++) {
            View view = deviceGroup.getChildAt(i);
            DeviceEntity device = devices.get(i - 1);
            TextView messageCountText = (TextView) view
                    .findViewById(R.id.ID_DEVICE_MSG_COUNT);
            if (messageCountText != null) {
                int messageCount = device.getNotread() + (AppPrefs.getRemindMessageCount(device.getFriendUserID()) == 0 ? 0 : 1);
                if (messageCount == 0) {
                    messageCountText.setVisibility(View.GONE);
                } else {
                    messageCountText.setVisibility(View.VISIBLE);
                    messageCountText.setText("" + messageCount);
                }
            }
        }
    }

    /**
     * 更新标题左侧红点
     */
    private void updateTitleRedDot() {
        // The dot appears only while the school image is visible and ParentHintManager has a hint,
        // so hiding the image also suppresses the dot.
        if (titleLeftImage.getVisibility() == View.VISIBLE
                && ParentHintManager.hasAnyHint()) {
            titleLeftRedDot.setVisibility(View.VISIBLE);
        } else {
            titleLeftRedDot.setVisibility(View.GONE);
        }
    }

    private void updateTitleLeft() {
        // The school entry and its dot appear only when DeviceManager returns at least one
        // school-interaction device; otherwise all three views are hidden.
        if (DeviceManager.getInstance().querySchoolInteractionDevices().size() > 0) {
            titleLeftButton.setVisibility(View.VISIBLE);
            titleLeftImage.setVisibility(View.VISIBLE);
            updateTitleRedDot();
        } else {
            titleLeftButton.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.GONE);
            titleLeftRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * The title dot and the popup's message dot (updateMessageBadge) read the same flag, which the
     * popup's message row clears.
     */
    private void updateRemindBadge() {
        if (SystemMessageFlags.isShowSystemMessagePoint()) {
            titleRightBadge.setVisibility(View.VISIBLE);
        } else {
            titleRightBadge.setVisibility(View.GONE);
        }
    }


    private void updateMessageBadge() {
        if (SystemMessageFlags.isShowSystemMessagePoint()) {
            integralMessageText.setVisibility(View.VISIBLE);
        } else {
            integralMessageText.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a cancellable two-button dialog. The positive button with type 1 dials the current
     * device's number and records a phonecall event in StatService; any other type sends a device
     * command with that type and the current date. showCallPhoneDialog passes 1.
     */
    public void showConfirmDialog(String title, String message,
                                  String negativeButton, String positive, final int type) {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 拨打电话
                if (1 == type) {
                    PhoneUtils.call(getCallback(), currentDevice.getFriendPhoneNumber());
                    //添加打电话统计(腾讯统计)
                    StatService.trackCustomKVEvent(getApplicationContext(),
                            "action_phonecall", null);
                } else {
                    homeApi.sendDeviceCommand((MiidoHomeActivity) getCallback(), type,
                            DateUtils.getCurrentDate(), "", currentDevice.getFriendUserID());
                }

            }
        });
        builder.setTitle(title);
        builder.setMessage(message);
        ConfirmDialog ad = builder.create();
        ad.show();
    }


    /**
     * A single-button notice whose message includes the given device name; it is shown when the
     * call check answers with datainfo 1.
     */
    public void showSchoolAlert(String name) {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setPositiveButton(R.string.i_know,
                new DialogInterface.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setTitle(R.string.home_school_model_alert_title);
        builder.setMessage(getString(R.string.home_school_model_alert_message, name));
        ConfirmDialog ad = builder.create();
        ad.show();
    }

    /**
     * After create(), the dialog is made non-cancellable, overriding the builder settings, so the
     * user must pick exit (finish) or retry. Retry resends requestSwitchDevice with this activity
     * as the callback, so the reply is handled in onExecute. The dialog is kept so onDestroy can
     * dismiss it.
     */
    private void showErrorDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(R.string.exit,
                new DialogInterface.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        finish();
                    }
                });
        builder.setPositiveButton(R.string.retry,
                new DialogInterface.OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoading(false);
                        homeApi.requestSwitchDevice(MiidoHomeActivity.this, currentDevice.getFriendUserID());
                    }
                });
        builder.setTitle(R.string.error_get_data);
        builder.setMessage(R.string.error_get_data_detail);
        errorDialog = builder.create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    /**
     * Dismisses the retry dialog only if it was created and is still showing.
     */
    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * 显示设备列表 展开
     */
    private void expandDevicePicker() {
        // Shows the picker, scrolls it to its start, then slides each child in from just past the
        // left edge over 250 ms while names and the white background fade in. For example, a child
        // at left 200 px with a 26 dp margin at density 3 (78 px) starts at −278 px.
        ViewGroup deviceGroup = this.deviceGroup;
        deviceScrollView.setVisibility(View.VISIBLE);
        whiteBackground.setVisibility(View.VISIBLE);


        deviceScrollView.fullScroll(View.FOCUS_UP);
        ObjectAnimator animator;
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 26, getResources()
                        .getDisplayMetrics());
        for (int i = 0; i < deviceGroup.getChildCount(); i++) {
            View view = deviceGroup.getChildAt(i);

            animator = ObjectAnimator.ofFloat(view, "translationX",
                    -view.getLeft() - margin, 0);
            animator.setDuration(250).start();

            View textView = view.findViewById(R.id.ID_DEVICE_NAME);

            if (textView != null) {
                animator = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
                animator.setDuration(250).start();
            }
        }

        deviceListExpanded = true;

        animator = ObjectAnimator.ofFloat(whiteBackground, "alpha", 0, 1);
        animator.setDuration(250).start();
    }

    /**
     * 隐藏设备列表
     */
    private void collapseDevicePicker() {
        // Slides every child out to the left and fades the names and the background over 250 ms.
        // When each slide ends, the scroll view and background are set to GONE. deviceListExpanded
        // is cleared at once, not when the animation ends.
        ViewGroup deviceGroup = this.deviceGroup;
        ObjectAnimator animator;

        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 26, getResources()
                        .getDisplayMetrics());
        for (int i = 0; i < deviceGroup.getChildCount(); i++) {
            View view = deviceGroup.getChildAt(i);

            animator = new ObjectAnimator();
            animator = ObjectAnimator.ofFloat(view, "translationX", 0,
                    -view.getLeft() - margin);
            animator.setDuration(250).start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    deviceScrollView.setVisibility(View.GONE);
                    whiteBackground.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            View textView = view.findViewById(R.id.ID_DEVICE_NAME);
            if (textView != null) {
                animator = ObjectAnimator.ofFloat(textView, "alpha", 1, 0);
                animator.setDuration(250).start();
            }
        }

        deviceListExpanded = false;

        animator = ObjectAnimator.ofFloat(whiteBackground, "alpha", 1, 0);
        animator.setDuration(250).start();
    }

    /**
     * Hides an open panel only when cameraSettled is true, so camera moves started by
     * moveToPrecision within its 500 ms window leave the panel alone.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (cameraSettled) {
            if (bottomLayout.isPanelOpen()) {
                bottomLayout.hidePanel();
            }
        }

    }

    /**
     * Has an empty body; nothing reacts when a camera move finishes.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }
}
