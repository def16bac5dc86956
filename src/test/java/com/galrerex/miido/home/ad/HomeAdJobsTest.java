package com.galrerex.miido.home.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galrerex.miido.R;
import com.galrerex.miido.ad.HomeAdManager;
import com.galrerex.miido.ad.HomeScreenAdActivity;
import com.galrerex.miido.ad.model.HomeScreenAdModel;
import com.galrerex.miido.home.Screens;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.home.view.HomeWeixinStatusActivity;
import com.galrerex.miido.testing.AppDriver;
import com.util.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The home-screen ad and the ad's cache in HomeAdManager. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A data folder whose ad reply names a local cover image (the stand-in has no network). */
    private File adReply(int id, String settings, int jumpType, String content) throws Exception {
        File cover = folder.newFile("cover" + id + ".png");
        Files.copy(new File("src/test/resources/server/home/ad/cover.png").toPath(), cover.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        File api = new File(folder.getRoot(), "data" + id + "/api");
        api.mkdirs();
        String json = "{\"code\":0,\"message\":\"\",\"datainfo\":{\"id\":" + id + ",\"relId\":" + (id + 100)
                + ",\"interval\":600,\"cover\":\"" + cover.getAbsolutePath() + "\",\"settings\":\""
                + settings.replace("\"", "\\\"") + "\",\"jumpType\":" + jumpType + ",\"content\":\"" + content + "\"}}";
        Files.write(new File(api, "homeScreenAd.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return api.getParentFile();
    }

    /** The WeChat status was asked today: no start-up prompt holds a new ad back. */
    private static void weixinAskedToday() {
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "KEY_HOME_WEIXIN_STATUS_SHOW_DAY",
                java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR));
    }

    /** The home shows the fetched ad; a tap on the cover opens its page from the home. */
    @Test
    public void homeShowsAdAndOpensItsPage() throws Exception {
        StubServer server = Screens.server();
        server.useData(adReply(1, "{\"closeButton\":1,\"showtpe\":0}", 0, "http://127.0.0.1/ad/1"));
        AppDriver.signIn(1, true);
        weixinAskedToday();
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(Screens.intent(HomeTabActivity.class));
        AppDriver.settle();
        Intent adIntent = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(HomeScreenAdActivity.class.getName(), adIntent.getComponent().getClassName());
        Activity ad = AppDriver.start(adIntent);
        AppDriver.settle();
        // a plain ad: its close icon, no choice buttons
        assertTrue(Screens.find(ad, R.id.ivClose2).isShown());
        assertFalse(Screens.find(ad, R.id.id_bt_no).isShown() || Screens.find(ad, R.id.id_bt_right).isShown());
        assertEquals("2", server.last("/api/adLog").form.get("type"));
        Screens.find(ad, R.id.ivCover).performClick();
        AppDriver.settle();
        assertEquals("3", server.last("/api/adLog").form.get("type"));
        assertEquals("101", server.last("/api/adLog").form.get("relId"));
        assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
        assertTrue(HomeAdManager.isAdClicked());

        AppDriver.lastStarted();
        shadowOf(tabs).receiveResult(adIntent, Activity.RESULT_OK, null);
        assertEquals("http://127.0.0.1/ad/1", AppDriver.lastStarted().getStringExtra("url"));
    }

    /** A new ad fetched while the WeChat prompt shows waits; the next start shows it. */
    @Test
    public void adWaitsWhileStartupHintShows() throws Exception {
        StubServer server = Screens.server("weixin-unbound");
        server.useData(adReply(4, "{\"closeButton\":1,\"showtpe\":0}", 0, "http://127.0.0.1/ad/4"));
        AppDriver.signIn(1, true);
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(Screens.intent(HomeTabActivity.class));
        AppDriver.settle();
        assertEquals(HomeWeixinStatusActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        while ((started = shadowOf(tabs).getNextStartedActivityForResult()) != null) {
            assertFalse(HomeScreenAdActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        }
        assertEquals(4, HomeAdManager.getAdId());

        // the prompt was shown today: the next start shows the waiting ad
        HomeTabActivity again = (HomeTabActivity) AppDriver.start(Screens.intent(HomeTabActivity.class));
        Intent ad = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(HomeScreenAdActivity.class.getName(), ad.getComponent().getClassName());
    }

    /** An ad with choice buttons: "no" asks first, then reports the refusal and closes. */
    @Test
    public void adChoiceRefused() throws Exception {
        StubServer server = Screens.server();
        server.useData(adReply(2, "{\"closeButton\":-1,\"showtpe\":0,\"btncontent\":\"好的|不要\","
                + "\"content\":\"是否接收推荐信息？\",\"btn\":[{\"type\":\"no\",\"x\":0,\"y\":60,\"width\":30,\"height\":30},"
                + "{\"type\":\"right\",\"x\":30,\"y\":60,\"width\":30,\"height\":30}]}", 0, "http://127.0.0.1/ad/2"));
        AppDriver.signIn(1, true);
        weixinAskedToday();
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(Screens.intent(HomeTabActivity.class));
        AppDriver.settle();
        Activity ad = AppDriver.start(shadowOf(tabs).getNextStartedActivityForResult().intent);
        AppDriver.settle();
        assertFalse(ad.isFinishing());
        // the choice buttons show at their places over the cover, sized from the settings
        assertTrue(Screens.find(ad, R.id.id_bt_no).isShown() && Screens.find(ad, R.id.id_bt_right).isShown());
        assertEquals(30, Screens.find(ad, R.id.id_bt_no).getWidth());
        Screens.find(ad, R.id.id_bt_no).performClick();
        Screens.confirm(R.id.tv_confirm_negative);
        AppDriver.settle();
        assertEquals("0", server.last("/api/updateAgree").form.get("agree"));
        assertTrue(ad.isFinishing());
        assertFalse(HomeAdManager.isAdClicked());
    }

    /** The ad is cached with its cover; it shows when due, not again within its interval, and a clicked one-shot ad never. */
    @Test
    public void adCacheAndInterval() throws Exception {
        StubServer server = Screens.server();
        server.useData(adReply(3, "{\"closeButton\":1,\"showtpe\":1}", 0, "http://127.0.0.1/ad/3"));
        final List<HomeScreenAdModel.DatainfoBean> shown = new ArrayList<>();
        HomeAdManager manager = HomeAdManager.getInstance();
        manager.setCallback(new HomeAdManager.AdShowCallback() {
            @Override
            public boolean onShowAd(HomeScreenAdModel.DatainfoBean ad) {
                shown.add(ad);
                return true;
            }
        });
        // silent: the reply and the cover are stored, nothing is shown yet
        manager.loadAd("7", "default", false, false, true);
        AppDriver.settle();
        assertEquals("default", server.last("/api/homeScreenAd").query.get("stuid"));
        assertTrue(PrefsUtil.getString(RuntimeEnvironment.getApplication(), "home_ad_cache_data").contains("\"id\":3"));
        assertEquals(3, HomeAdManager.getAdId());
        assertEquals(600, HomeAdManager.getAdInterval());
        assertTrue(shown.isEmpty());

        assertTrue(manager.showAdIfNeeded());
        assertEquals(3, shown.get(0).getId());
        assertFalse(manager.showAdIfNeeded());
        assertEquals(1, shown.size());

        // the interval has passed, but this one-shot ad was clicked
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "FLAG_AD_HOME_SYSTEM_MILLIS", Long.valueOf(0L));
        HomeAdManager.setAdClicked(true);
        assertFalse(manager.showAdIfNeeded());

        // a reply without an ad empties the cache
        Screens.server();
        manager.loadAd("7", "default", false, false, true);
        AppDriver.settle();
        assertEquals("", PrefsUtil.getString(RuntimeEnvironment.getApplication(), "home_ad_cache_data"));
        manager.clearCallback();
    }
}
