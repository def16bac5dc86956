/*
 * Drives the parent home screen end to end under Robolectric: each test loads the base stub
 * replies plus any named case folder through Screens.server, signs in through AppDriver, starts
 * HomeTabActivity (often with a "tab" extra) and then checks the requests the stub server recorded
 * and the screens or intents that followed. Most tests call AppDriver.settle after a start or
 * click so pending work finishes before anything is read. Two tests detach a fragment and then
 * feed it a late callback, passing only if nothing throws. The urlOf and fragment helpers at the
 * end read an intent's url extra and find an attached fragment by type.
 */
package com.galrerex.miido.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.galrerex.miido.R;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.home.view.HomeWeixinStatusActivity;
import com.galrerex.miido.home.view.MemberManagerActivity;
import com.galrerex.miido.home.view.PersonalInfoActivity;
import com.galrerex.miido.home.view.SettingActivity;
import com.galrerex.miido.seed.view.NearbyWebFragment;
import com.galrerex.miido.testing.AppDriver;
import com.api.ApiUrls2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The parent home's four tabs, its start-up prompt, the feed, the device tab, nearby, My. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabJobsTest {

    /** Login → the parent home; the WeChat prompt opens when WeChat is not bound. */
    @Test
    public void startOpensHomeTabsAndWeixinPrompt() throws Exception {
        // The weixin-unbound case folder is layered over the base replies, and the prompt checked
        // below must report that WeChat is not bound.
        StubServer server = Screens.server("weixin-unbound");
        AppDriver.signIn(1, true);
        // Starting from the welcome screen rather than the home checks that a signed-in launch
        // forwards to HomeTabActivity; the forwarded intent is then started by hand.
        AppDriver.start(Screens.intent(com.garrelor.useraction.view.WelcomeActivity.class));
        AppDriver.settle();
        Intent home = AppDriver.lastStarted();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(home);
        AppDriver.settle();
        // Index 0 is the feed page, the one opened when no tab extra is given.
        assertEquals(0, tabs.getCurrentTabIndex());
        // Only the query value sent with the screen ad request is checked, not the reply.
        assertEquals("7", server.last("/api/homeScreenAd").query.get("type"));
        Intent prompt = AppDriver.lastStarted();
        assertEquals(HomeWeixinStatusActivity.class.getName(), prompt.getComponent().getClassName());
        // The default passed here is true, so the assertion only holds if the prompt was given
        // isWeixin explicitly set to false, not merely left without the extra.
        assertEquals(false, prompt.getBooleanExtra("isWeixin", true));

        // the tab bar switches pages; extra "tab" picks the first page
        Screens.<android.widget.RadioButton>find(tabs, R.id.rb_home_tab_my).performClick();
        // Tab indices used across these tests: 0 feed, 1 nearby, 2 device, 3 My.
        assertEquals(3, tabs.getCurrentTabIndex());
        // A fresh home started with tab 2 must open on the device page directly, with no click.
        HomeTabActivity onDevice = (HomeTabActivity) AppDriver.start(
                Screens.intent(HomeTabActivity.class).putExtra("tab", 2));
        assertEquals(2, onDevice.getCurrentTabIndex());
    }

    /** The only parent of a child is asked, once a day, to invite the family; invite opens the members. */
    @Test
    public void startPromptsToInviteFamily() throws Exception {
        StubServer server = Screens.server();
        AppDriver.signIn(1, true);
        java.util.List<com.garrelor.home.model.DeviceEntity> devices = com.manage.UserSession.getDeviceList();
        // A parents count of 1 makes the signed-in parent the child's only parent, the case that
        // triggers the invitation; the list is written back so the session holds the change before
        // the home starts.
        devices.get(0).setParentsCount(1);
        com.manage.UserSession.setDeviceList(devices);
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(Screens.intent(HomeTabActivity.class));
        AppDriver.settle();
        // While the invitation is shown the WeChat status is not requested; the second start below
        // shows that request returns once the invitation has been made that day.
        assertNull(server.last("/api/validateWeixin"));
        // The returned intent is discarded; the members screen is read below from the activity's
        // started-for-result queue instead.
        AppDriver.lastStarted();
        Screens.confirm(R.id.tv_confirm_positive);
        // The members screen is started for result from the home, so it is taken from the activity
        // shadow rather than through lastStarted.
        Intent members = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(MemberManagerActivity.class.getName(), members.getComponent().getClassName());
        // 20001 is the device user id of the signed-in account's first device in the base data.
        assertEquals("20001", members.getStringExtra("miidoId"));

        // the same day: no second invitation, the WeChat status is asked instead
        AppDriver.start(Screens.intent(HomeTabActivity.class));
        AppDriver.settle();
        assertTrue(server.last("/api/validateWeixin") != null);
    }

    /** The feed shows the server's sections; a question opens its detail. */
    @Test
    public void feedShowsSectionsAndOpensQuestion() throws Exception {
        StubServer server = Screens.server();
        AppDriver.signIn(1, true);
        Activity tabs = AppDriver.start(Screens.intent(HomeTabActivity.class));
        AppDriver.settle();
        // The feed request carries the current device's id as miidoid.
        assertEquals("20001", server.last("/api/homeMain").query.get("miidoid"));
        assertTrue(AppDriver.visibleTexts(tabs).contains("亲子阅读课"));
        // Discarded so that the next lastStarted call follows the click below.
        AppDriver.lastStarted();
        Screens.click(tabs, "孩子不爱写作业怎么办");
        // the answers home opens first, the question's detail above it
        Intent detail = shadowOf(tabs.getApplication()).peekNextStartedActivity();
        AppDriver.lastStarted();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default 0 keeps a missing extra from matching the expected question id 77.
        assertEquals(77, detail.getIntExtra("questionId", 0));
        Screens.click(tabs, "亲子阅读课");
        // A course card opens a page whose address travels in the url extra.
        assertEquals("http://127.0.0.1/course/5", urlOf(AppDriver.lastStarted()));

        // the test card opens its page; the first section's "查看更多" opens that section's list
        Screens.click(tabs, "专注力测评");
        assertEquals("http://127.0.0.1/test/1", urlOf(AppDriver.lastStarted()));
        Screens.click(tabs, "查看更多");
        // String concatenation: the expected address is homeMoreUrl followed by 11, the first
        // section's id in the stub reply.
        assertEquals(ApiUrls2.homeMoreUrl + 11, urlOf(AppDriver.lastStarted()));
    }

    /** The video section's "more" opens the video list. */
    @Test
    public void feedVideoMoreOpensVideoList() throws Exception {
        Screens.server("video");
        AppDriver.signIn(1, true);
        Activity tabs = AppDriver.start(Screens.intent(HomeTabActivity.class));
        AppDriver.settle();
        AppDriver.lastStarted();
        assertTrue(AppDriver.visibleTexts(tabs).contains("短视频"));
        android.view.View section = Screens.text(tabs.getWindow().getDecorView(), "短视频");
        // Climbs from the label to the enclosing MiidoVideo section so that the more link clicked
        // is that section's own; if no such ancestor existed the walk would end in an exception
        // rather than an assertion.
        while (!(section instanceof com.galrerex.miido.home.view.layout.MiidoVideo)) {
            section = (android.view.View) section.getParent();
        }
        section.findViewById(R.id.tv_more).performClick();
        Intent list = AppDriver.lastStarted();
        assertEquals(com.short_video.VideoListActivity.class.getName(), list.getComponent().getClassName());
        // The default is false, so true proves the flag was set.
        assertTrue(list.getBooleanExtra("isShow", false));
    }

    /** The device tab asks for the child's position and shows its address. */
    @Test
    public void deviceTabShowsChildPosition() throws Exception {
        StubServer server = Screens.server();
        AppDriver.signIn(1, true);
        // The device tab shows position data only for a device marked in use; the purchase-steps
        // test covers the other branch.
        Screens.deviceInUse();
        java.util.List<com.garrelor.home.model.DeviceEntity> devices = com.manage.UserSession.getDeviceList();
        // This number becomes the tel: target of the dial intent checked at the end.
        devices.get(0).setFriendPhoneNumber("13912340000");
        com.manage.UserSession.setDeviceList(devices);
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(
                Screens.intent(HomeTabActivity.class).putExtra("tab", 2));
        AppDriver.settle();
        // Position is requested with the current device's user id.
        assertEquals("20001", server.last("/api/position").query.get("userid"));
        // The visible texts are passed as the message so a failure prints what was on screen.
        assertTrue(AppDriver.visibleTexts(tabs).toString(), AppDriver.visibleTexts(tabs).contains("北京市东城区"));

        // the phone button asks whether the child may be called: allowed → dial the device
        server.useData(new java.io.File("src/test/resources/server/home/call-allowed"));
        Screens.find(tabs, R.id.rl_opt_top_phone).performClick();
        AppDriver.settle();
        // Whether the call is allowed is asked of the school service before the confirm dialog
        // appears.
        assertEquals("20001", server.last("/api/schoolByUser").query.get("userid"));
        AppDriver.lastStarted();
        Screens.confirm(R.id.tv_confirm_positive);
        Intent dial = AppDriver.lastStarted();
        // ACTION_DIAL only fills in the dialer, so no call permission is involved in this check.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912340000", dial.getDataString());
    }

    /** The title's left entry lists the children; a tap on the second makes it current and the tab shows it. */
    @Test
    public void deviceTabSwitchesChild() throws Exception {
        StubServer server = Screens.server();
        // Signs in with the two-children data instead of the default device list.
        AppDriver.signIn(1, new java.io.File("src/test/resources/server/home/two-children"));
        Screens.deviceInUse();
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(
                Screens.intent(HomeTabActivity.class).putExtra("tab", 2));
        AppDriver.settle();
        assertTrue(AppDriver.visibleTexts(tabs).contains("小明的觅豆"));
        Screens.find(tabs, R.id.ID_VIEW_TITLE_LEFT).performClick();
        AppDriver.settle();
        android.app.Dialog children = ShadowDialog.getLatestDialog();
        android.view.View row = Screens.text(children.getWindow().getDecorView(), "小红");
        // Walks up from the name's text view to the row that is a direct child of the ListView,
        // because performItemClick and getPositionForView need that row.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (android.view.View) row.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppDriver.settle();
        // Choosing the row changes the session's current device, which the tab then uses for a new
        // position request.
        assertEquals("20002", com.manage.UserSession.getCurrentDevice().getFriendUserID());
        assertEquals("20002", server.last("/api/position").query.get("userid"));
        assertTrue(AppDriver.visibleTexts(tabs).toString(), AppDriver.visibleTexts(tabs).contains("小红的觅豆"));

        // a failed call check that answers after the device tab is gone is dropped
        com.galrerex.miido.home.view.MiidoHomeFragment device = fragment(tabs, com.galrerex.miido.home.view.MiidoHomeFragment.class);
        // commitNow removes the fragment synchronously, so the callback below runs against a
        // detached fragment.
        tabs.getSupportFragmentManager().beginTransaction().remove(device).commitNow();
        // There is no assertion: the late error callback with request code 62 must return without
        // throwing.
        device.onNetworkError(62);
    }

    /** A device not yet in use shows its purchase steps; "开始使用" activates it and its position follows. */
    @Test
    public void deviceTabStartsUsingDevice() throws Exception {
        // The buy-steps case gives a device not yet in use, so the tab shows delivery steps
        // instead of a position.
        StubServer server = Screens.server("buy-steps");
        AppDriver.signIn(1, true);
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(
                Screens.intent(HomeTabActivity.class).putExtra("tab", 2));
        AppDriver.settle();
        assertTrue(AppDriver.visibleTexts(tabs).contains("设备已送达，请开始使用"));
        // No position is asked for until the device is started.
        assertNull(server.last("/api/position"));
        Screens.click(tabs, "开始使用");
        AppDriver.settle();
        // Activation is posted as a form carrying the device id, and the position request follows
        // it.
        assertEquals("20001", server.last("/api/schoolTeachers").form.get("miidoid"));
        assertEquals("20001", server.last("/api/position").query.get("userid"));
        assertTrue(AppDriver.visibleTexts(tabs).contains("北京市东城区"));
    }

    /** The nearby tab loads the nearby page when it is shown. */
    @Test
    public void nearbyTabLoadsPage() throws Exception {
        Screens.server();
        AppDriver.signIn(1, true);
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(Screens.intent(HomeTabActivity.class));
        // The nearby fragment is created with the home even while its tab is hidden.
        NearbyWebFragment nearby = fragment(tabs, NearbyWebFragment.class);
        // Null shows the web view stays empty until the nearby tab is shown.
        assertNull(shadowOf((WebView) nearby.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        Screens.<android.widget.RadioButton>find(tabs, R.id.rb_home_tab_nearby).performClick();
        AppDriver.settle();
        // Only the prefix is compared, so anything appended to the loaded address does not matter.
        assertTrue(shadowOf((WebView) nearby.getView().findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith(ApiUrls2.nearIndexUrl));

        // the home opened on the nearby tab loads the page once its view exists
        HomeTabActivity onNearby = (HomeTabActivity) AppDriver.start(
                Screens.intent(HomeTabActivity.class).putExtra("tab", 1));
        AppDriver.settle();
        assertEquals(1, onNearby.getCurrentTabIndex());
        // Looked up again in the new activity, since the earlier fragment belongs to the first
        // home.
        nearby = fragment(onNearby, NearbyWebFragment.class);
        assertTrue(shadowOf((WebView) nearby.getView().findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith(ApiUrls2.nearIndexUrl));
    }

    /** My shows the points; settings open from it. */
    @Test
    public void myTabShowsPointsAndOpensSettings() throws Exception {
        StubServer server = Screens.server();
        AppDriver.signIn(1, true);
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(
                Screens.intent(HomeTabActivity.class).putExtra("tab", 3));
        AppDriver.settle();
        // The My page asks for the user's status with type 1.
        assertEquals("1", server.last("/api/userStatus").query.get("type"));
        assertTrue(AppDriver.visibleTexts(tabs).contains("35积分"));
        AppDriver.lastStarted();
        Screens.<android.view.View>find(tabs, R.id.ll_my_setting).performClick();
        // Settings start for result, so they are read from the home's for-result queue.
        Intent settings = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    /** With no device My hides pay and after-sales until a device comes; a reply after My is gone is dropped. */
    @Test
    public void myTabShowsDeviceRowsOnceADeviceIsAdded() throws Exception {
        Screens.server();
        // Passing false signs in with no device, so the pay and after-sales rows start hidden.
        AppDriver.signIn(1, false);
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(
                Screens.intent(HomeTabActivity.class).putExtra("tab", 3));
        AppDriver.settle();
        assertTrue(!Screens.find(tabs, R.id.ll_my_miido_pay).isShown());
        // Signing in again with a device while the home stays open must reveal both rows after
        // settle, without restarting the activity.
        AppDriver.signIn(1, true);
        AppDriver.settle();
        assertTrue(Screens.find(tabs, R.id.ll_my_miido_pay).isShown());
        assertTrue(Screens.find(tabs, R.id.ll_my_miido_service).isShown());

        com.galrerex.miido.home.view.MyFragment my = fragment(tabs, com.galrerex.miido.home.view.MyFragment.class);
        // Detached before the reply arrives; onExecute with request code 120 must then drop it
        // without throwing.
        tabs.getSupportFragmentManager().beginTransaction().remove(my).commitNow();
        my.onExecute(120, "{\"code\":0,\"datainfo\":\"http://127.0.0.1/integral\"}");
    }

    /** The avatar opens my profile; a new name is sent and shown, an empty one is refused. */
    @Test
    public void myProfileRename() throws Exception {
        StubServer server = Screens.server();
        AppDriver.signIn(1, true);
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(
                Screens.intent(HomeTabActivity.class).putExtra("tab", 3));
        // Discarded so that the next lastStarted call follows the avatar click.
        AppDriver.lastStarted();
        Screens.find(tabs, R.id.userImage).performClick();
        Intent next = AppDriver.lastStarted();
        assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = AppDriver.start(next);
        assertTrue(AppDriver.visibleTexts(profile).contains("王家长"));
        Screens.find(profile, R.id.ll_personal_name).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the input still empty must only show a toast.
        dialog.findViewById(R.id.tv_confirm_positive).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // An empty name sends no rename request.
        assertNull(server.last("/api/changeRealName"));
        ((EditText) dialog.findViewById(R.id.et_confirm_input)).setText("王爸爸");
        dialog.findViewById(R.id.tv_confirm_positive).performClick();
        AppDriver.settle();
        assertEquals("王爸爸", server.last("/api/changeRealName").form.get("realname"));
        // The profile shows the new name once the reply has been handled.
        assertTrue(AppDriver.visibleTexts(profile).contains("王爸爸"));
    }

    /**
     * Null when the intent has no url extra, which makes the equality checks fail.
     */
    static String urlOf(Intent intent) {
        return intent.getStringExtra("url");
    }

    /**
     * Returns the first attached fragment that is an instance of type, subclasses included; throws
     * AssertionError naming the class when none is attached.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
