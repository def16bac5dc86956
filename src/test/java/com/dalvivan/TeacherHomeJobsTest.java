/*
 * Drives the teacher side of the app under Robolectric against a stub server: each test signs in
 * as user type 13 with chosen data folders, launches to the teacher home, and then clicks tabs,
 * list rows and popup entries as a user would. Assertions read the intents the screens start
 * (AppDriver.lastStarted), the requests the stub server recorded, and the toasts shown. Clicks
 * that reach the server are followed by AppDriver.settle() before any recorded request or reply is
 * read. Teardown clears TeachersHomeActivity.isRunning so that one test's home does not steer
 * logout routing in the next.
 */
package com.dalvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.dalvivan.appraise.view.AttendanceInfoActivity;
import com.dalvivan.grade.view.NoticePublishActivity;
import com.dalvivan.leave.view.LeaveTeacherActivity;
import com.dalvivan.release.view.IntegralSettingActivity;
import com.dalvivan.release.view.RewardActivity;
import com.dalvivan.release.view.TeachersReleaseInfoActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.miido.view.AboutActivity;
import com.garrelor.useraction.view.UserInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.StubServer;

/** Teacher home, classes overview, reward to picked students, points cycle, release records. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeJobsTest {
    /**
     * The stub server of the current test; the request-based assertions read its recorded
     * requests.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Each test takes its server from AppDriver before home() adds data folders to it.
        server = AppDriver.server();
    }

    /** Signs a teacher in with the given data folders, the last one first. */
    private Activity home(String... data) throws Exception {
        // Folders are handed to useData in argument order, so the last one is consulted first: in
        // home("teacher", "pages") the pages data answers the paths it covers and the teacher data
        // answers the rest.
        for (String folder : data) {
            server.useData(Screens.data(folder));
        }
        // 13 is the user type that the About intent later carries back as its userType extra.
        AppDriver.signIn(13, false);
        // launch starts from the launcher and returns the screen the app comes to rest on; with
        // this session that is TeachersHomeActivity, as the first test asserts.
        return AppDriver.launch();
    }

    @After
    public void tearDown() {
        // the home stays "running" for AppNavigator's logout routing until destroyed; later tests start without it
        TeachersHomeActivity.isRunning = false;
    }

    @Test
    public void teacherSignInOpensTheTeacherHomeAndItsMenu() throws Exception {
        Activity home = home("teacher");
        assertEquals(TeachersHomeActivity.class, home.getClass());
        // The class name comes from the teacher data folder's class list.
        assertTrue(AppDriver.visibleTexts(home).contains("一年级1班"));

        home.findViewById(R.id.ID_VIEW_TITLE_LEFT).performClick();
        // Screens.popup reads the home's private menuPopup field by reflection, so the field name
        // must match or the lookup throws.
        Screens.popup(home, "menuPopup").findViewById(R.id.ID_VIEW_USER_SETTING).performClick();
        Intent info = AppDriver.lastStarted();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, info.getIntExtra("type", 0));
        // The info screen is actually started so that a result can later be delivered for this
        // same intent.
        AppDriver.start(info);
        Screens.popup(home, "menuPopup").findViewById(R.id.ID_VIEW_USER_ABOUT).performClick();
        Intent about = AppDriver.lastStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The About screen gets the signed-in user type, the 13 passed to signIn.
        assertEquals(13, about.getIntExtra("userType", 0));
        AppDriver.start(about);

        // the info screen answers 101 (signed out): the home closes and the app starts again at the login
        com.manage.UserSession.onLogout();
        // The result is delivered against the info intent, matching the request the home started
        // for it.
        org.robolectric.Shadows.shadowOf(home).receiveResult(info, 101, null);
        assertTrue(home.isFinishing());
        assertEquals(com.garrelor.useraction.view.LoginActivity.class.getName(),
                AppDriver.lastStarted().getComponent().getClassName());
    }

    @Test
    public void classesReplyAfterTheTabIsGoneIsDropped() throws Exception {
        android.support.v4.app.FragmentActivity home = (android.support.v4.app.FragmentActivity) home("teacher");
        for (android.support.v4.app.Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.dalvivan.appraise.view.ClassListFragment) {
                // The tab is removed and committed at once, so the error below reaches a fragment
                // that is no longer attached.
                home.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
                ((com.dalvivan.appraise.view.ClassListFragment) tab).onNetworkError(com.api.ApiUrls2.attendTotalRequest);
                return;
            }
        }
        // Reached only when none of the home's fragments is a ClassListFragment.
        throw new AssertionError("no class list");
    }

    @Test
    public void shopBannerSeedTabAndDoubleBackExit() throws Exception {
        // Setting the shop-changed flag before sign-in makes the home show its shop banner.
        com.manage.SystemMessageFlags.setIntegralShopChanged(true);
        Activity home = home("teacher");
        home.findViewById(R.id.iv_shop_welcome).performClick();
        AppDriver.settle();
        // Tapping the banner asks the server for the shop address with type 0 before opening the
        // web view.
        assertEquals("0", server.last("/api/integralUrl").query.get("type"));
        Intent shop = AppDriver.lastStarted();
        assertEquals(com.galrerex.miido.commonview.MiidoWebViewActivity.class, AppDriver.start(shop).getClass());
        // The banner hides once it has been tapped.
        assertEquals(android.view.View.GONE, home.findViewById(R.id.rl_shop_welcome).getVisibility());

        home.findViewById(R.id.home_seed).performClick();
        AppDriver.settle();
        // On the seed tab the right title button starts step one of creating a seed.
        home.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();
        assertEquals(com.galrerex.miido.seed.view.CreateSeedStepOneActivity.class.getName(),
                AppDriver.lastStarted().getComponent().getClassName());

        // The first back press from another tab returns to the appraise tab instead of leaving.
        pressBack(home);
        AppDriver.settle();
        assertTrue(((android.widget.RadioButton) home.findViewById(R.id.home_appraise)).isChecked());
        // On the appraise tab the next press only shows the exit hint, and a third press closes
        // the home.
        pressBack(home);
        assertEquals(home.getString(R.string.home_click_to_exit), ShadowToast.getTextOfLatestToast());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    /**
     * Sends a full down/up pair so the activity sees a complete back press whichever of the two
     * events it acts on.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsStayLockedWithoutClasses() throws Exception {
        // The noclass data gives the teacher no classes.
        Activity home = home("noclass");
        home.findViewById(R.id.home_grade).performClick();
        AppDriver.settle();
        assertEquals(home.getString(R.string.teacher_has_null_class_data), ShadowToast.getTextOfLatestToast());
        // The grade tab is refused with a toast and the appraise tab stays selected.
        assertTrue(((android.widget.RadioButton) home.findViewById(R.id.home_appraise)).isChecked());
    }

    @Test
    public void classRowOpensAttendanceLeaveAndClassDetail() throws Exception {
        Activity home = home("teacher");
        // Row 0 holds class c1 and row 1 holds class c2 in the teacher data.
        ListView classes = (ListView) home.findViewById(R.id.ID_TEACHER_LV_CLASS);

        Screens.row(classes, 1).findViewById(R.id.ID_VIEW_ATTENDANCE).performClick();
        Intent attendance = AppDriver.lastStarted();
        assertEquals(AttendanceInfoActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals("c2", attendance.getStringExtra("class_id"));
        // The attendance screen is opened with type 4 and the id of the clicked row's class.
        assertEquals(4, attendance.getIntExtra("type", 0));

        Screens.row(classes, 0).findViewById(R.id.ID_VIEW_APPLY_VACATION).performClick();
        Intent leave = AppDriver.lastStarted();
        assertEquals(LeaveTeacherActivity.class.getName(), leave.getComponent().getClassName());
        assertEquals("c1", leave.getStringExtra("class_id"));

        Screens.row(classes, 0).findViewById(R.id.ID_VIEW_APPRAISE).performClick();
        Intent detail = AppDriver.lastStarted();
        assertEquals(AppraiseInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The class detail opens with status 1.
        assertEquals(1, detail.getIntExtra("status", -1));
    }

    @Test
    public void publishTabOpensTheNoticePublisher() throws Exception {
        Activity home = home("teacher");
        home.findViewById(R.id.home_grade).performClick();
        AppDriver.settle();
        // The published notice text comes from the teacher data.
        assertTrue(AppDriver.visibleTexts(home).contains("明天春游"));
        home.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();
        Intent publish = AppDriver.lastStarted();
        assertEquals(NoticePublishActivity.class.getName(), publish.getComponent().getClassName());
        // The right title button on this tab opens the publisher with view_type 0.
        assertEquals(0, publish.getIntExtra("view_type", -1));
    }

    @Test
    public void pageRepliesOutdatedByARefreshAreDropped() throws Exception {
        // each page holds one of three rows
        Activity home = home("teacher", "pages");
        home.findViewById(R.id.home_grade).performClick();
        AppDriver.settle();
        android.view.View grade = Screens.fragment(home, com.dalvivan.grade.view.GradeFragment.class).getView();
        PullToRefreshListView published = (PullToRefreshListView) grade.findViewById(R.id.ID_LIST_VIEW);
        // the end reached twice asks for page 2 once; homework chosen before it answers drops its reply
        AppDriver.reachEnd(published);
        // The second reachEnd comes while page 2 is still pending and sends no new request.
        AppDriver.reachEnd(published);
        // Switching to homework asks for type 1 page 1 at once; a reachEnd while that is pending
        // sends nothing more.
        grade.findViewById(R.id.ID_RB_HOMEWORK).performClick();
        AppDriver.reachEnd(published);
        AppDriver.settle();
        // One row: the stale type 0 page 2 reply was not appended to the homework page 1 row.
        assertEquals(1, AppDriver.rowCount(published));
        java.util.List<String> asked = new java.util.ArrayList<>();
        for (StubServer.Request request : server.requests()) {
            if (request.path.equals("/api/publishList")) {
                asked.add(request.query.get("type") + "/" + request.query.get("page"));
            }
        }
        // Trace: notices page 1 on opening, notices page 2 from the first reachEnd, homework page
        // 1 from the switch; only three requests in all.
        assertEquals(Arrays.asList("0/1", "0/2", "1/1"), asked);

        // another class chosen while page 2 of the first is on its way shows its own page 1 alone
        home.findViewById(R.id.home_release).performClick();
        AppDriver.settle();
        android.view.View tab = Screens.fragment(home, com.dalvivan.release.view.ReleaseFragment.class).getView();
        PullToRefreshListView records = (PullToRefreshListView) tab.findViewById(R.id.ID_LIST_VIEW);
        // Asks for page 2 of the first class, c1.
        AppDriver.reachEnd(records);
        tab.findViewById(R.id.ID_VIEW_CLASS_TAB).performClick();
        ((ListView) tab.findViewById(R.id.ID_LV_CATEGORY)).performItemClick(null, 1, 1);
        AppDriver.settle();
        // The switch restarts paging for c2 at page 1 with 15 rows per page.
        assertEquals("{classid=c2, num=15, page=1}", server.last("/api/classGradeInfo").query.toString());
        // c1's page 2 reply was dropped, leaving only the single row of c2's page 1.
        assertEquals(1, AppDriver.rowCount(records));
    }

    @Test
    public void releaseTabListsRecordsAndOpensOne() throws Exception {
        Activity home = home("teacher");
        home.findViewById(R.id.home_release).performClick();
        AppDriver.settle();
        // The records tab opens on the first class, c1.
        assertEquals("c1", server.last("/api/classGradeInfo").query.get("classid"));
        android.view.View tab = Screens.fragment(home, com.dalvivan.release.view.ReleaseFragment.class).getView();
        ListView records = ((PullToRefreshListView) tab.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        // Positions count the pull-to-refresh header rows, so the header count is the position of
        // the first record.
        records.performItemClick(null, records.getHeaderViewsCount(), 0);
        Intent record = AppDriver.lastStarted();
        assertEquals(TeachersReleaseInfoActivity.class.getName(), record.getComponent().getClassName());
        Activity info = AppDriver.start(record);
        // The record's text comes from the teacher data and shows once the info screen loads it.
        assertTrue(AppDriver.visibleTexts(info).contains("作业认真"));
    }

    @Test
    public void rewardFromTheReleaseTabGoesToTwoPickedStudents() throws Exception {
        Activity home = home("teacher");
        home.findViewById(R.id.home_release).performClick();
        AppDriver.settle();
        home.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        // Entry 0 of the release popup opens the reward screen; the popup is read through the
        // private releasePopup field.
        Screens.popup(home, "releasePopup").findViewById(R.id.ID_VIEW_0).performClick();
        AppDriver.settle();
        Activity reward = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        // Choosing students opens a picker for result.
        reward.findViewById(R.id.ID_HONOR_VIEW_JUDGE_STU).performClick();
        Intent pick = AppDriver.lastStarted();
        Activity select = AppDriver.start(pick);
        AppDriver.settle();
        ListView students = (ListView) select.findViewById(R.id.selectLists);
        // Rows 1 and 2 are checked through each row's own check view, which the adapter wires when
        // building the row.
        Screens.row(students, 1).findViewById(R.id.student_check).performClick();
        Screens.row(students, 2).findViewById(R.id.student_check).performClick();
        select.findViewById(R.id.title_right).performClick();
        // The picker's result code and intent are delivered to the reward screen against the same
        // pick intent it started.
        shadowOf(reward).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ((android.widget.EditText) reward.findViewById(R.id.ID_HONOR_JUDGE_ET_REASON)).setText("合作完成实验");
        reward.findViewById(R.id.title_right).performClick();
        AppDriver.settle();

        String miidoid = server.last("/api/sendEvaluate").form.get("miidoid");
        // The ids are sent comma-joined; comparing them as sets accepts either order.
        assertEquals(new HashSet<>(Arrays.asList("m1", "m2")), new HashSet<>(Arrays.asList(miidoid.split(","))));
        assertTrue(reward.isFinishing());
    }

    @Test
    public void releasePopupOpensRewardAndPointsCycle() throws Exception {
        Activity home = home("teacher");
        home.findViewById(R.id.home_release).performClick();
        AppDriver.settle();
        home.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Screens.popup(home, "releasePopup").findViewById(R.id.ID_VIEW_0).performClick();
        AppDriver.settle();
        Intent reward = AppDriver.lastStarted();
        assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());
        // The reward entry starts RewardActivity with judge_type 1.
        assertEquals(1, reward.getIntExtra("judge_type", 0));

        // The popup field still holds the same popup, so entry 3 is reached without reopening it.
        Screens.popup(home, "releasePopup").findViewById(R.id.ID_VIEW_3).performClick();
        AppDriver.settle();
        Intent setting = AppDriver.lastStarted();
        assertEquals(IntegralSettingActivity.class.getName(), setting.getComponent().getClassName());
        Activity cycle = AppDriver.start(setting);
        cycle.findViewById(R.id.rlSettingZero).performClick();
        // A null input types nothing and only presses the confirm dialog's positive button.
        Screens.confirm(null);
        AppDriver.settle();
        // The cycle reset is sent for the first class, c1.
        assertEquals("c1", server.last("/api/setCycle").form.get("foreignid"));
        assertTrue(cycle.isFinishing());
        // Confirming finishes the setting screen and starts no other.
        assertNull(AppDriver.lastStarted());
    }
}
