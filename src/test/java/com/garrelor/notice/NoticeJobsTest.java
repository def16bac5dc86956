/*
 * Robolectric tests of the notice and homework lists and details, the per-child homework reminder
 * switch and the leave messages screen. Screens start from a bare host activity, either by intent
 * or through static start helpers. openNext then launches whatever was started last and settles.
 * Most tests choose a fixture directory under notice first, then check the last request to a path
 * along with the visible texts or toasts. The reminder test also zeroes a private AppConfig
 * counter by reflection and runs MiidoService with a push payload to inspect the notification it
 * posts.
 */
package com.garrelor.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.config.AppConfig;
import com.config.AppPrefs;
import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.leave.view.LeaveActivity;
import com.garrelor.notice.view.NoticeActivity;
import com.garrelor.notice.view.NoticeDetailActivity;
import com.garrelor.notice.view.NotificationSetActivity;
import com.garrelor.notice.view.ReadReplyActivity;
import com.garrelor.service.MiidoService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvaza.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

/** Notices and homework, the homework reminder switch, the child's leave messages. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        AppDriver.signIn(1, true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The list as the home-school screen and push 78 open it. */
    private Activity openList() {
        // The list opens with device_id 20001, which it sends as miidoid.
        Activity list = AppDriver.start(new Intent(host, NoticeActivity.class).putExtra("device_id", "20001"));
        AppDriver.settle();
        return list;
    }

    private Activity openNext() {
        Activity next = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        return next;
    }

    private static void clickRow(Activity list, int row) {
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        // The pull-to-refresh list puts header views before the rows, so each row is offset by
        // their count: with one header, row 0 is position 1. The same number is passed as the id.
        int position = rows.getHeaderViewsCount() + row;
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    @Test
    public void parentReadsAndConfirmsANotice() {
        server.useData(new File("src/test/resources/server/notice/list"));
        Activity list = openList();
        assertEquals("1", server.last("/api/noticeList").query.get("page"));
        assertEquals("20001", server.last("/api/noticeList").query.get("miidoid"));
        List<String> texts = AppDriver.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("运动会通知"));
        assertTrue(texts.contains("通知公告(1)"));
        assertTrue(texts.contains("实验小学(一班)"));

        clickRow(list, 0);
        Activity detail = openNext();
        StubServer.Request asked = server.last("/api/notice");
        assertEquals("n1", asked.query.get("noticeid"));
        assertEquals("20001", asked.query.get("miidoid"));
        WebView page = (WebView) detail.findViewById(R.id.webviews);
        // The detail screen shows the notice as a page loaded in its WebView.
        assertEquals("http://127.0.0.1/web/notice/n1", shadowOf(page).getLastLoadedUrl());
        // an unread notice is reported read (type 3)
        StubServer.Request read = server.last("/api/setNoticeState");
        // The read report is a POST with type and noticeid in the form body.
        assertEquals("POST", read.method);
        assertEquals("3", read.form.get("type"));
        assertEquals("n1", read.form.get("noticeid"));
        // the list hears of it and drops the unread mark
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        // The first row's unread hint is gone in the list underneath, without the list being
        // reopened.
        assertEquals(View.GONE, rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.ID_TV_HINT).getVisibility());

        detail.findViewById(R.id.ID_TV_REPLY).performClick();
        AppDriver.settle();
        // Tapping reply confirms with type 1, and the button then shows the confirmed text.
        assertEquals("1", server.last("/api/setNoticeState").form.get("type"));
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已确认", ((TextView) detail.findViewById(R.id.ID_TV_REPLY)).getText().toString());

        detail.findViewById(R.id.tvReadReply).performClick();
        Activity readers = openNext();
        // Read replies open ReadReplyActivity, which fetches the parents' read state for the same
        // notice.
        assertEquals(ReadReplyActivity.class, readers.getClass());
        assertEquals("n1", server.last("/api/noticeParentReadState").query.get("noticeid"));
        assertTrue(AppDriver.visibleTexts(readers).contains("妈妈已确认"));
    }

    @Test
    public void parentOpensHomework() {
        server.useData(new File("src/test/resources/server/notice/list"));
        Activity list = openList();
        list.findViewById(R.id.tv_tab_homework).performClick();
        AppDriver.settle();
        assertEquals("20001", server.last("/api/workList").query.get("miidoid"));
        assertTrue(AppDriver.visibleTexts(list).contains("数学: 李老师"));

        clickRow(list, 0);
        Intent next = AppDriver.lastStarted();
        assertEquals(NoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        // Homework rows open the same detail screen with view_type 1, and the start2 calls below
        // pass 0 for notices and 1 for homework.
        assertEquals(1, next.getIntExtra("view_type", -1));
        Activity detail = AppDriver.start(next);
        AppDriver.settle();
        assertEquals("w1", server.last("/api/work").query.get("workid"));
        assertTrue(AppDriver.visibleTexts(detail).contains("已读5"));
    }

    @Test
    public void unconfirmedNoticeAsksBeforeLeaving() {
        server.useData(new File("src/test/resources/server/notice/list"));
        NoticeDetailActivity.start2(host, 0, "n1", "20001");
        Activity detail = openNext();
        // Leaving an unconfirmed notice through the title's left button asks first with a
        // ConfirmDialog and keeps the screen open.
        detail.findViewById(R.id.ID_VIEW_TITLE_LEFT).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ConfirmDialog);
        assertTrue(ask.isShowing());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void confirmedNoticeTellsWhoConfirmedIt() {
        server.useData(new File("src/test/resources/server/notice/confirmed"));
        NoticeDetailActivity.start2(host, 0, "n3", "20001");
        Activity detail = openNext();
        // An already confirmed notice sends no read report on opening, and tapping reply asks who
        // confirmed it instead.
        assertNull(server.last("/api/setNoticeState"));
        detail.findViewById(R.id.ID_TV_REPLY).performClick();
        AppDriver.settle();
        assertEquals("n3", server.last("/api/noticeParentRead").query.get("noticeid"));
        assertEquals("该条消息已由爸爸确认。时间：2026-12-03 10:00", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorsShowTheirMessages() {
        server.useData(new File("src/test/resources/server/notice/failed"));
        NoticeDetailActivity.start2(host, 0, "n2", "20001");
        Activity detail = openNext();
        detail.findViewById(R.id.ID_TV_NEXT).performClick();
        AppDriver.settle();
        // Next asks for the neighbouring notice with around 1. The failed fixture has none, hence
        // the toast.
        assertEquals("1", server.last("/api/joinNotice").query.get("around"));
        assertEquals("已经没有更多了", ShadowToast.getTextOfLatestToast());

        NoticeDetailActivity.start2(host, 1, "w1", "20001");
        openNext();
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());

        // Clearing the recorded toasts keeps the earlier detail screen's identical failure toast
        // from satisfying the list check.
        ShadowToast.reset();
        Activity list = openList();
        list.findViewById(R.id.tv_tab_homework).performClick();
        AppDriver.settle();
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeworkReminderSwitchIsKeptPerChild() throws Exception {
        Activity list = openList();
        list.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent next = AppDriver.lastStarted();
        assertEquals(NotificationSetActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = AppDriver.start(next);
        CheckBox sw = (CheckBox) settings.findViewById(R.id.ID_CB_SWITCH);
        // For 20001 the switch starts ticked.
        assertTrue(sw.isChecked());
        sw.performClick();
        // Unticking mutes only this child, because AppPrefs keeps the choice by child id.
        assertTrue(AppPrefs.isNoticeMuted("20001"));
        assertFalse(AppPrefs.isNoticeMuted("20002"));
        // A fresh settings screen from the same intent reads the saved choice, so its box shows
        // unticked.
        assertFalse(((CheckBox) AppDriver.start(next).findViewById(R.id.ID_CB_SWITCH)).isChecked());

        // ticked again, a homework push (79) for the child notifies in the background
        sw.performClick();
        // resumedCount is private and static, and setInt with a null target works only for a
        // static field. Zero puts the app in the background state that the comment above refers
        // to.
        Field resumed = AppConfig.class.getDeclaredField("resumedCount");
        resumed.setAccessible(true);
        resumed.setInt(null, 0);
        // nanoTime makes the MessageId differ on each run of this test.
        String push = "{\"Command\":79,\"From\":\"20001\",\"To\":\"10001\",\"MessageId\":\"hw"
                + System.nanoTime() + "\",\"Time\":1,\"Title\":\"米兜\"}";
        // The push JSON goes in the data extra, and startCommand hands that intent to the created
        // service.
        Robolectric.buildService(MiidoService.class, new Intent(host, MiidoService.class).putExtra("data", push))
                .create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent of notification 0 carries the push's command, 79.
        assertEquals(79, shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent()
                .getIntExtra("command", 0));
    }

    @Test
    public void leaveMessagesOpenForTheChild() {
        // The leave screen's start helper takes the child's name, then the id, and the name then
        // shows on the screen.
        LeaveActivity.start(host, "小明", "20001");
        Activity leave = AppDriver.start(AppDriver.lastStarted());
        List<String> texts = AppDriver.visibleTexts(leave);
        assertTrue(texts.toString(), texts.contains("请假消息"));
        assertTrue(texts.contains("小明"));
    }
}
