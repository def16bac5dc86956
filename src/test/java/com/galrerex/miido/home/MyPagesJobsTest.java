/*
 * Exercises the My-area pages: the device list and its renewal button, the after-sales page, a
 * student's exam scores and the teacher cover article list. Each test layers a stub reply folder,
 * signs in, and either clicks through from HomeTabActivity on tab 3 or starts the page directly
 * with the extras it reads, then checks recorded requests, shown texts, toasts and started
 * intents.
 */
package com.galrerex.miido.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galrerex.miido.R;
import com.galrerex.miido.home.view.DevicePayActivity;
import com.galrerex.miido.home.view.DeviceSaleServiceActivity;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.home.view.MiidoListActivity;
import com.galrerex.miido.home.view.MyServiceActivity;
import com.galrerex.miido.home.view.StudentScoreActivity;
import com.galrerex.miido.home.view.TeacherCoverActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.home.model.DeviceEntity;
import com.manage.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** My devices, after-sales service, a student's exam scores, teacher cover articles. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesJobsTest {

    /** My → my devices lists the device in use; a device due for payment opens the pay page. */
    @Test
    public void myDevicesOpenPayment() throws Exception {
        Screens.server();
        AppDriver.signIn(1, true);
        List<DeviceEntity> devices = UserSession.getDeviceList();
        // hasDevice 1 marks the device in use, and status 5 is the state under which the list
        // offers renewal in this test; the list is then written back to the session.
        devices.get(0).setHasDevice(1);
        devices.get(0).setStatus(5);
        UserSession.setDeviceList(devices);
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(
                Screens.intent(HomeTabActivity.class).putExtra("tab", 3));
        // Discarded so that the next lastStarted call follows the click.
        AppDriver.lastStarted();
        Screens.find(tabs, R.id.ll_my_miido).performClick();
        Intent list = AppDriver.lastStarted();
        assertEquals(MiidoListActivity.class.getName(), list.getComponent().getClassName());
        Activity page = AppDriver.start(list);
        assertTrue(AppDriver.visibleTexts(page).contains("小明"));
        // Screens.click walks up from the label to the clickable view or list row that holds it.
        Screens.click(page, "续费");
        Intent pay = AppDriver.lastStarted();
        assertEquals(DevicePayActivity.class.getName(), pay.getComponent().getClassName());
    }

    /** After-sales service: no return for a device without a return window; the call opens service. */
    @Test
    public void afterSalesService() throws Exception {
        Screens.server();
        AppDriver.signIn(1, true);
        Screens.deviceInUse();
        HomeTabActivity tabs = (HomeTabActivity) AppDriver.start(
                Screens.intent(HomeTabActivity.class).putExtra("tab", 3));
        AppDriver.lastStarted();
        Screens.find(tabs, R.id.ll_my_miido_service).performClick();
        Intent next = AppDriver.lastStarted();
        assertEquals(DeviceSaleServiceActivity.class.getName(), next.getComponent().getClassName());
        Activity page = AppDriver.start(next);
        // A device in use with no return window hides the return row.
        assertTrue(!Screens.find(page, R.id.ll_device_back).isShown());
        Screens.find(page, R.id.ll_device_call).performClick();
        assertEquals(MyServiceActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());

        // a received device (state 11) with no receipt date has no return window
        DeviceEntity received = (DeviceEntity) next.getSerializableExtra("device");
        received.setStatus(11);
        // With status 11 and a null remark the return row must still stay hidden.
        received.setRemark(null);
        Activity receivedPage = AppDriver.start(next.putExtra("device", received));
        assertTrue(!Screens.find(receivedPage, R.id.ll_device_back).isShown());

        // Without a device extra the page shows a toast and finishes at once.
        Activity noDevice = AppDriver.start(Screens.intent(DeviceSaleServiceActivity.class));
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(noDevice.isFinishing());
    }

    /** A student's scores are listed per exam; a server error shows its message. */
    @Test
    public void studentScores() throws Exception {
        StubServer server = Screens.server("scores");
        AppDriver.signIn(1, true);
        Activity page = AppDriver.start(Screens.intent(StudentScoreActivity.class)
                .putExtra("studentId", "s9").putExtra("studentName", "李小明"));
        AppDriver.settle();
        // The studentId extra is sent as the studentid query value.
        assertEquals("s9", server.last("/api/schoolRecord").query.get("studentid"));
        List<String> texts = AppDriver.visibleTexts(page);
        // The title joins the studentName extra with a fixed suffix.
        assertTrue(texts.toString(), texts.contains("李小明的成绩"));
        assertTrue(texts.contains("期中考试"));
        assertTrue(texts.contains("95"));

        // The error case is loaded for the next start, which also has no studentName extra; the
        // server's error message must show as a toast.
        Screens.server("scores-error");
        AppDriver.start(Screens.intent(StudentScoreActivity.class).putExtra("studentId", "s0"));
        AppDriver.settle();
        assertEquals("没有该学生", ShadowToast.getTextOfLatestToast());
    }

    /** No starter in the app, so opened with its extras: the channel's articles load; a row opens its page. */
    @Test
    public void teacherCoverArticles() throws Exception {
        StubServer server = Screens.server("cover");
        AppDriver.signIn(1, true);
        Activity page = AppDriver.start(Screens.intent(TeacherCoverActivity.class)
                .putExtra("channelid", "c7").putExtra("title", "名师封面"));
        AppDriver.settle();
        assertEquals("c7", server.last("/api/teacherCover").query.get("channelid"));
        // The first load asks for page 1.
        assertEquals("1", server.last("/api/teacherCover").query.get("page"));
        assertTrue(AppDriver.visibleTexts(page).contains("名师谈阅读"));
        ((TeacherCoverActivity) page).openItem(0);
        Activity web = AppDriver.start(AppDriver.lastStarted());
        // The exact class is compared, so a subclass would not pass.
        assertEquals(MiidoWebViewActivity.class, web.getClass());
    }
}
