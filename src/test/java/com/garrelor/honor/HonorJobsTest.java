/*
 * Opens the honour screens from a blank host activity and checks them against stub data folders
 * chosen per test: the child's school and family honour lists, paging by pull-up, the parents'
 * honour page, and error codes shown as toasts. Each test calls a static launcher on the host,
 * then open starts the Intent that launcher produced and settles, so the first list request can be
 * read back from the stub server. RedPointManager is a shared singleton whose school flags decide
 * which red points and hints the screens show, and opening a flagged school clears its flag.
 */
package com.garrelor.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.honor.data.RedPointManager;
import com.garrelor.honor.view.HonorActivity;
import com.garrelor.honor.view.HonorParentsActivity;
import com.dalvivan.release.view.RewardActivity;
import com.dalvivan.release.view.TeachersReleaseInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** The child's honour record, the parents' honour page. */
@RunWith(RobolectricTestRunner.class)
public class HonorJobsTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        AppDriver.signIn(1, true);
        // The launchers need an Activity to start from; this blank one serves as their context.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Under Robolectric a started Intent is only recorded, so the screen under test is built from
     * lastStarted and settled until its first reply is in.
     */
    private Activity open() {
        Activity activity = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        return activity;
    }

    @Test
    public void schoolHonorShowsRecordsAndSwitchesSchool() {
        server.useData(new File("src/test/resources/server/honor/school"));
        // School s2 is flagged before the page opens so the school list later has a red point to
        // show.
        RedPointManager.getInstance().pushRedPoint("20001", "s2");
        HonorActivity.start(host, 13, 1, "20001", "小明",
                "s1", "实验小学", "", "", "2026-01");
        Activity honor = open();

        // The first grade request carries the view type, the school and the term passed to start.
        StubServer.Request sent = server.last("/api/miidoGrade");
        assertEquals("20001", sent.query.get("miidoid"));
        assertEquals("13", sent.query.get("type"));
        assertEquals("s1", sent.query.get("schoolid"));
        assertEquals("2026-01", sent.query.get("schoolterm"));
        List<String> texts = AppDriver.visibleTexts(honor);
        assertTrue(texts.toString(), texts.contains("上课认真听讲"));
        assertTrue(texts.contains("+5"));
        assertTrue(texts.contains("9个"));
        assertTrue(texts.contains("2026上学期"));
        // another term reloads that term from page 1
        honor.findViewById(R.id.tv_evaluation).performClick();
        AppDriver.settle();
        // The term picker is an AlertDialog list; item 1 is the term 2026-02, and picking it sends
        // page 1 again.
        ListView terms = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        terms.performItemClick(terms.getChildAt(1), 1, 1);
        AppDriver.settle();
        assertEquals("2026-02", server.last("/api/miidoGrade").query.get("schoolterm"));
        assertEquals("1", server.last("/api/miidoGrade").query.get("page"));
        assertTrue(AppDriver.visibleTexts(honor).contains("2026下学期"));

        // the title opens the school list; the flagged school shows its red point
        honor.findViewById(R.id.ID_TV_TITLE).performClick();
        AppDriver.settle();
        ListView schools = (ListView) honor.findViewById(R.id.list_school);
        // The list holds three rows; row 2 is school s2, as the launch below confirms through its
        // school_id, and only that row shows the red point.
        assertEquals(3, schools.getCount());
        View second = schools.getChildAt(2);
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals(View.GONE, schools.getChildAt(1).findViewById(R.id.iv_red_point).getVisibility());
        assertTrue(AppDriver.visibleTexts(honor).contains("学校豆豆 3"));

        // Picking another school starts HonorActivity again for it with the same view type 13,
        // clears that school's flag and finishes this screen.
        schools.performItemClick(second, 2, 2);
        Intent next = AppDriver.lastStarted();
        assertEquals(HonorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s2", next.getStringExtra("school_id"));
        assertEquals(13, next.getIntExtra("view_type", 0));
        assertFalse(RedPointManager.getInstance().isFlagged("20001", "s2"));
        assertTrue(honor.isFinishing());
    }

    @Test
    public void familyHonorOffersRewards() {
        server.useData(new File("src/test/resources/server/honor/school"));
        // The short launcher gives type 1 and no school, so the request leaves out schoolid and
        // the family bean count is shown.
        HonorActivity.start(host, 1, 1, "20001", "小明");
        Activity honor = open();

        StubServer.Request sent = server.last("/api/miidoGrade");
        assertEquals("1", sent.query.get("type"));
        assertNull(sent.query.get("schoolid"));
        assertTrue(AppDriver.visibleTexts(honor).contains("4个"));

        // The right title button opens a dialog of actions; its first item opens RewardActivity.
        honor.findViewById(R.id.title_right).performClick();
        AppDriver.settle();
        ListView actions = (ListView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.list);
        actions.performItemClick(actions.getChildAt(0), 0, 0);
        Intent next = AppDriver.lastStarted();
        assertEquals(RewardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFullPageLetsThePullUpLoadTheNextPage() {
        server.useData(new File("src/test/resources/server/honor/paged"));
        HonorActivity.start(host, 13, 1, "20001", "小明");
        Activity honor = open();
        // Records are requested 20 at a time; the paged data fills that first page, which is what
        // lets a pull-up ask for more.
        assertEquals("20", server.last("/api/miidoGrade").query.get("num"));

        // A drag from y 900 to 100 in two moves, all at one timestamp, pulls the list up far
        // enough to load more; the next request then asks for page 2.
        View layout = honor.findViewById(R.id.smooth_refresh_layout);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        AppDriver.settle();
        assertEquals("2", server.last("/api/miidoGrade").query.get("page"));
    }

    @Test
    public void parentsHonorShowsFamilyBeansAndNewestRecord() {
        server.useData(new File("src/test/resources/server/honor/family"));
        // School s1 is flagged so the page has news to hint at.
        RedPointManager.getInstance().pushRedPoint("20001", "s1");
        HonorParentsActivity.launch(host, 1, 1, "20001", "小明");
        Activity page = open();

        // The parents' page uses its own endpoint but sends the child id, the type and page 1, as
        // the honour list does.
        StubServer.Request sent = server.last("/api/honorRecord");
        assertEquals("20001", sent.query.get("miidoid"));
        assertEquals("1", sent.query.get("type"));
        assertEquals("1", sent.query.get("page"));
        List<String> texts = AppDriver.visibleTexts(page);
        // The total and its count sit in one view separated by a newline, so they are matched as
        // one string.
        assertTrue(texts.toString(), texts.contains("家庭豆豆总数\n4个"));
        assertTrue(texts.contains("帮妈妈洗碗"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlSeedDoor).getVisibility());
        // another school of the child has news: the hint shows and opens the school list
        View hint = page.findViewById(R.id.tv_new_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_school_list).getVisibility());
        // the newest record opens its detail
        page.findViewById(R.id.ID_VIEW_NEW_GRADE).performClick();
        assertEquals(TeachersReleaseInfoActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
    }

    @Test
    public void serverCodesShowTheirMessages() {
        // The ended data answers with codes that the screens turn into toasts: the honour list
        // reports there is no more, and the parents' page, launched here with type 13, reports a
        // failed operation.
        server.useData(new File("src/test/resources/server/honor/ended"));
        HonorActivity.start(host, 13, 1, "20001", "小明");
        open();
        assertEquals("已经没有更多了", ShadowToast.getTextOfLatestToast());

        HonorParentsActivity.launch(host, 13, 13, "20001", "小明");
        open();
        assertEquals("13", server.last("/api/honorRecord").query.get("type"));
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }
}
