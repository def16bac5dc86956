/*
 * Hosts four tab pages in a pager that is kept in step with a radio group. The starting tab can
 * come from the intent, from a pref or from event bus messages. The screen also runs one-shot
 * location fixes, starts the startup ad through the presenter and acts on the ad screen's result.
 * A tab change can begin at either the pager or the radio group, and each listener only pushes it
 * to the other side when the two differ, which stops them calling each other endlessly. A location
 * fix is saved to app prefs and, when asked, posted on the event bus. Back on the nearby tab is
 * forwarded as an event; on the other tabs the app exits only on a second press within two
 * seconds.
 */
package com.galrerex.miido.home.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.config.IntHolder;
import com.config.MiidoEventBus;
import com.galrerex.miido.R;
import com.galrerex.miido.ad.HomeAdManager;
import com.galrerex.miido.ad.HomeScreenAdActivity;
import com.galrerex.miido.ad.model.HomeScreenAdModel;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.adapter.HomePagerAdapter;
import com.galrerex.miido.home.api.HomeTabPresenter;
import com.galrerex.miido.seed.view.SeedDetailUnPlantActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.service.NotificationActivity;
import com.manage.AppNavigator;
import com.manage.NoticeCache;
import com.util.DateUtils;
import com.util.PrefsUtil;

import org.aspectj.lang.JoinPoint;

import de.greenrobot.event.EventBus;

/**
 * 新版家长首页：0 首页，1 附近，2 觅豆（设备），3 我的。
 * 打开时按优先级给出一个启动提示（广告 › 添加成员 › 微信状态），extra tab / 偏好 HOME_TO_TAB 指定标签
 */
public class HomeTabActivity extends BaseActivity3 implements HomeAdManager.AdShowCallback {

    // 打开设置
    private static final int REQUEST_SETTINGS = 1;
    // 首页广告
    private static final int REQUEST_AD = 2;
    // 设置页退出登录的返回码
    private static final int RESULT_LOGOUT = 101;

    public HomeViewPager viewPager;
    private RadioGroup tabGroup;
    /**
     * Radio ids in page order: index i is pager page i, and selectTab, both listeners and the
     * event handler all rely on that mapping.
     */
    private final int[] tabIds = {R.id.rb_home_tab_home, R.id.rb_home_tab_nearby, R.id.rb_home_tab_miido,
            R.id.rb_home_tab_my};

    private HomeTabPresenter presenter;
    // 正在显示的广告（广告页只返回 RESULT_OK）
    private HomeScreenAdModel.DatainfoBean shownAd;
    private AMapLocationClient locationClient;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackMillis;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_tab;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        viewPager = (HomeViewPager) findViewById(R.id.vp_home_tab);
        tabGroup = (RadioGroup) findViewById(R.id.rg_home_tab);

        // A limit of 3 keeps all four pages alive from any tab, so switching tabs does not destroy
        // their views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) findViewById(tabIds[position])).setChecked(true);
                // Checking the radio above fires onCheckedChanged, which finds the page already
                // current and does nothing. Entering the nearby tab then locates again with reload
                // requested.
                if (position == 1) {
                    locationCommend(true);
                }
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabIds.length; i++) {
                    // The current-item check is what breaks the loop: a page change checks the
                    // radio, and without the check that would set the page again.
                    if (tabIds[i] == checkedId && viewPager.getCurrentItem() != i) {
                        viewPager.setCurrentItem(i, false);
                    }
                }
            }
        });

        // Paired with unregister in onDestroy; without it onEventMainThread is never called.
        EventBus.getDefault().register(this);
        // selectTab turns an out-of-range value into 0.
        selectTab(getIntent().getIntExtra("tab", 0));

        presenter = new HomeTabPresenter(this);
        presenter.showStartupHint();
        presenter.setAdType(getIntent().getStringExtra("adType"));
        // The first fix uses reloadNearby false, so the position is only saved and no reload event
        // is posted.
        location(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the new extras.
        setIntent(intent);
        // A logout flag ends this screen and hands off to AppNavigator.launchApp instead of
        // switching tabs.
        if (intent.getIntExtra("logout_flag", 0) == 1) {
            finish();
            AppNavigator.launchApp(this);
            return;
        }
        // The tab changes only when the extra is present, so a plain relaunch keeps the current
        // tab.
        if (intent.hasExtra("tab")) {
            selectTab(intent.getIntExtra("tab", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 推送、网页等要求回到首页的某个标签
        int tab = PrefsUtil.get(this, "HOME_TO_TAB", -1);
        // -1 means no pending request. The value is reset before switching so each request causes
        // only one jump.
        if (tab >= 0) {
            PrefsUtil.put(this, "HOME_TO_TAB", -1);
            selectTab(tab);
        }
        // 推送来的监护人通知：一秒后仍有未看的才打开
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNotices();
            }
        }, 1000);
    }

    private void openNotices() {
        if (NoticeCache.getNoticeCount() > 0) {
            startActivity(new Intent(this, NotificationActivity.class));
        }
    }

    private void selectTab(int index) {
        if (index < 0 || index >= tabIds.length) {
            index = 0;
        }
        // Setting the page fires onPageSelected, which also checks the radio. The explicit check
        // below covers the case where the page was already current, because then no page event
        // fires.
        viewPager.setCurrentItem(index, false);
        ((RadioButton) findViewById(tabIds[index])).setChecked(true);
    }

    public int getCurrentTabIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * 我的 → 设置
     */
    public void openSettings() {
        SettingActivity.start(this);
    }

    /**
     * 首页广告：HomeAdManager 判断可以显示时调用
     */
    @Override
    public boolean onShowAd(HomeScreenAdModel.DatainfoBean ad) {
        // Returns false without starting the ad screen when this page is closing, and true once
        // the ad screen has been started.
        if (isPageClosed()) {
            return false;
        }
        // onActivityResult reads this back to decide what to open.
        shownAd = ad;
        HomeScreenAdActivity.start(this, REQUEST_AD, ad, ad.isFlag());
        return true;
    }

    /**
     * 广告点击后由首页处理的跳转：0 网页，1 种子详情，2 商城网页
     */
    private void openAd(HomeScreenAdModel.DatainfoBean ad) {
        String content = ad.getContent();
        // Empty content means there is no target, so nothing opens. Jump types other than 0, 1 and
        // 2 are ignored.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        switch (ad.getJumpType()) {
            case 0:
                MiidoWebViewActivity.open(this, content);
                break;
            case 1:
                // The content has to pass DateUtils.isNumeric before Long.parseLong is called;
                // otherwise a toast is shown instead.
                if (DateUtils.isNumeric(content)) {
                    SeedDetailUnPlantActivity.start(this, Long.parseLong(content));
                } else {
                    ToastUtils.show("无效的ID");
                }
                break;
            case 2:
                MiidoShopWebViewActivity.open(this, content);
                break;
        }
    }

    public void onEventMainThread(MiidoEventBus event) {
        // Codes that are not listed are ignored.
        switch (event.getStringMsgData()) {
            // 觅豆（设备）标签
            case 60011:
                selectTab(2);
                break;
            // 附近标签
            case 60012:
                selectTab(1);
                break;
            // 监护人申请与答复、监护关系变化
            case 48:
            case 49:
            case 67:
            case 68:
            case 471:
                openNotices();
                break;
        }
    }

    @com.ninetripods.aopermission.permissionlib.a.a_2(a = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION}, b = 30)
    private void location(boolean reloadNearby) {
        // Passes null for the JoinPoint; the static method only uses the activity and the flag.
        locationAspect(this, reloadNearby, null);
    }

    @com.ninetripods.aopermission.permissionlib.a.a_2(a = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION}, b = 31)
    private void locationCommend(boolean reloadNearby) {
        locationCommendAspect(this, reloadNearby, null);
    }

    /**
     * 启动时定位（有定位权限后）
     */
    public static void locationAspect(HomeTabActivity activity, boolean reloadNearby, JoinPoint joinPoint) {
        activity.startLocation(reloadNearby);
    }

    /**
     * 打开附近标签时重新定位，推荐按新位置刷新
     */
    public static void locationCommendAspect(HomeTabActivity activity, boolean reloadNearby, JoinPoint joinPoint) {
        activity.startLocation(reloadNearby);
    }

    /**
     * 定位一次，位置（经度,纬度）存为 LOCATION（请求头 x-client-position）；reloadNearby 时通知附近页重新加载
     */
    private void startLocation(final boolean reloadNearby) {
        // The client is built once and then reused. Each call sets a listener that captures that
        // call's reloadNearby.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Once mode: each startLocation gives a single fix, so a new position needs another
            // startLocation call.
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
        }
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A failed fix (non-zero error code) leaves the saved position unchanged and posts
                // nothing.
                if (location != null && location.getErrorCode() == 0) {
                    // Longitude comes first; for example, longitude 116.4 and latitude 39.9 are
                    // saved as "116.4,39.9".
                    AppPrefs.putValue("LOCATION", location.getLongitude() + "," + location.getLatitude());
                    if (reloadNearby) {
                        EventBus.getDefault().post(new IntHolder(0));
                    }
                }
            }
        });
        locationClient.startLocation();
    }

    @com.ninetripods.aopermission.permissionlib.a.c_2
    public void dealPermission(com.ninetripods.aopermission.permissionlib.c.b_2 permission) {
        if (permission != null) {
            handlePermission(permission.a());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logging out from settings ends this screen and relaunches, the same as the logout_flag
        // path in onNewIntent.
        if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_LOGOUT) {
            // 设置里退出登录
            finish();
            AppNavigator.launchApp(this);
        } else if (requestCode == REQUEST_AD && resultCode == RESULT_OK && shownAd != null) {
            openAd(shownAd);
        }
        // 标签页里的 startActivityForResult 由 FragmentActivity 转给对应的 Fragment
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 附近页先让网页后退
            if (viewPager.getCurrentItem() == 1) {
                EventBus.getDefault().post(new IntHolder(1));
                // Back is consumed on this tab, so it never reaches the exit check below.
                return true;
            }
            // For example, two presses 1.5 seconds apart: the first shows the toast and the second
            // falls through to super and leaves. With presses 3 seconds apart, each press only
            // shows the toast again.
            if (System.currentTimeMillis() - lastBackMillis > 2000) {
                lastBackMillis = System.currentTimeMillis();
                ToastUtils.show(R.string.press_again_exit);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExecute(int requestCode, String response) {
    }

    @Override
    protected void onDestroy() {
        // Undoes what onInit set up: the event bus registration, the presenter's ad and the
        // location client, all before super.
        EventBus.getDefault().unregister(this);
        presenter.releaseAd();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
