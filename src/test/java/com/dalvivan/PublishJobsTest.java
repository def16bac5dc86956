/*
 * Robolectric tests for the teacher's publish screen. publisher signs in as 13, opens the home,
 * taps its grade tab and its title-right button, and starts the activity that button launched.
 * Tests then fill the form, submit through the title-right button, and check the multipart request
 * the StubServer recorded, along with toasts, result code and finishing state. publisher(data)
 * switches the stub's data only after the home's tab has loaded, so the home still sees "teacher".
 */
package com.dalvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.grade.view.NoticeTemplateActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Publish a notice or homework (teacher tab 1 → NoticePublishActivity, templates). */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppDriver.server();
        server.useData(Screens.data("teacher"));
    }

    /** Teacher home, tab 1, title-bar "publish". */
    private Activity publisher() throws Exception {
        return publisher(null);
    }

    /** The same, with the server's data from this folder first once the home is open (when given). */
    private Activity publisher(String data) throws Exception {
        AppDriver.signIn(13, false);
        Activity home = AppDriver.launch();
        home.findViewById(R.id.home_grade).performClick();
        AppDriver.settle();
        // Only the publish screen and its later requests see this data set.
        if (data != null) {
            server.useData(Screens.data(data));
        }
        home.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();
        Activity publish = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        return publish;
    }

    /**
     * The toast is read straight after the click, with no settle, so it reflects only the checks
     * made before any request.
     */
    private String toastAfterSubmit(Activity publish) {
        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void tearDown() {
        // the home stays "running" for AppNavigator's logout routing until destroyed; later tests start without it
        TeachersHomeActivity.isRunning = false;
    }

    @Test
    public void noticeToAClassIsPublished() throws Exception {
        Activity publish = publisher();
        assertTrue(AppDriver.visibleTexts(publish).contains("二年级3班"));
        // This answers whether parents must confirm; without an answer, submitting only asks that
        // question in a toast.
        publish.findViewById(R.id.ID_RB_NEED).performClick();
        GridView classes = (GridView) publish.findViewById(R.id.sendnoticeappraise);
        Screens.row(classes, 0).findViewById(R.id.appraisename).performClick();
        ((EditText) publish.findViewById(R.id.sendnoticetitle)).setText("家长会");
        ((EditText) publish.findViewById(R.id.sendnoticecontext)).setText("周五下午三点开家长会");
        // the camera is opened and cancelled: no picture goes with the notice
        publish.findViewById(R.id.llChooseImage).performClick();
        // The first dialog entry opens the camera for a result; cancelling it leaves no picture,
        // so the body has no pic part.
        Screens.pickInDialog(0);
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).receiveResult(camera, Activity.RESULT_CANCELED, null);
        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();

        StubServer.Request sent = server.last("/api/sendNotice");
        // Notices go as a multipart POST; each chosen class id is followed by a comma, here "c1,".
        assertEquals("POST", sent.method);
        assertTrue(sent.headers.get("content-type").startsWith("multipart/form-data"));
        assertTrue(sent.body.contains("周五下午三点开家长会"));
        assertTrue(!sent.body.contains("name=\"pic\""));
        assertTrue(sent.body.contains("c1,"));
        assertEquals(publish.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        assertTrue(publish.isFinishing());
    }

    @Test
    public void homeworkToParentsIsSent() throws Exception {
        Activity publish = publisher();
        publish.findViewById(R.id.ID_RB_HOMEWORK).performClick();
        // Homework sent to parents carries no iscall field.
        publish.findViewById(R.id.ID_RB_PARENT).performClick();
        GridView classes = (GridView) publish.findViewById(R.id.sendnoticeappraise);
        Screens.row(classes, 0).findViewById(R.id.appraisename).performClick();
        ((EditText) publish.findViewById(R.id.sendnoticecontext)).setText("背诵第三课");
        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();

        StubServer.Request sent = server.last("/api/sendHomeWork");
        assertTrue(sent.body.contains("背诵第三课"));
        assertTrue(!sent.body.contains("iscall"));
        assertTrue(publish.isFinishing());
    }

    @Test
    public void noticeToPickedStudentsIsSent() throws Exception {
        Activity publish = publisher();
        publish.findViewById(R.id.ID_RB_NEED).performClick();
        publish.findViewById(R.id.ID_RB_SEND_STUDENT).performClick();
        publish.findViewById(R.id.ID_RL_CHOOSE_STUDENT).performClick();
        Intent pick = AppDriver.lastStarted();
        Activity select = AppDriver.start(pick);
        AppDriver.settle();
        ListView students = (ListView) select.findViewById(R.id.selectLists);
        // The class checkbox on row 0 checks every student of that class.
        Screens.row(students, 0).findViewById(R.id.class_check).performClick();
        select.findViewById(R.id.title_right).performClick();
        // The select screen's result is handed back to the publish screen as if it had returned,
        // which lists the names joined by "、".
        shadowOf(publish).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("张小明、刘小红", ((TextView) publish.findViewById(R.id.ID_TV_CHOOSE_STUDENT)).getText().toString());
        ((EditText) publish.findViewById(R.id.sendnoticecontext)).setText("明天带水彩笔");
        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();

        String body = server.last("/api/sendNotice").body;
        // The order of the two ids is not fixed, so either order passes.
        assertTrue(body, body.contains("m1,m2") || body.contains("m2,m1"));
        assertTrue(publish.isFinishing());
    }

    @Test
    public void publishRulesAndServerError() throws Exception {
        server.useData(Screens.data("error"));
        Activity publish = publisher();
        // The checks run in order: the confirmation choice, then a class, then content (text or
        // image).
        assertEquals("该消息是否需要家长确认？", toastAfterSubmit(publish));
        publish.findViewById(R.id.ID_RB_NEED).performClick();
        assertEquals(publish.getString(R.string.teacher_hint_select_class), toastAfterSubmit(publish));
        GridView classes = (GridView) publish.findViewById(R.id.sendnoticeappraise);
        Screens.row(classes, 1).findViewById(R.id.appraisename).performClick();
        assertEquals(publish.getString(R.string.teacher_hint_image_content), toastAfterSubmit(publish));
        // None of these failed checks sent anything.
        assertNull(server.last("/api/sendNotice"));

        ((EditText) publish.findViewById(R.id.sendnoticecontext)).setText("明天放假");
        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();
        // Once the rules pass, the "error" answer gives the operation-failed toast, and the screen
        // stays open.
        assertEquals(publish.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void refusedClassListAsksForAClass() throws Exception {
        // With the "classes-refused" data set no class can be chosen, so submitting asks for one.
        Activity publish = publisher("classes-refused");
        publish.findViewById(R.id.ID_RB_NEED).performClick();
        assertEquals(publish.getString(R.string.teacher_hint_select_class), toastAfterSubmit(publish));
    }

    @Test
    public void templateFillsTheNoticeText() throws Exception {
        Activity publish = publisher();
        publish.findViewById(R.id.templateNotice).performClick();
        Intent open = AppDriver.lastStarted();
        assertEquals(NoticeTemplateActivity.class.getName(), open.getComponent().getClassName());
        Activity templates = AppDriver.start(open);
        AppDriver.settle();
        ListView list = (ListView) templates.findViewById(R.id.ID_LV_TEMPLATE);
        // Clicking a template closes the template screen, and its result, handed back, fills the
        // notice text.
        list.performItemClick(null, 0, 0);
        assertTrue(templates.isFinishing());
        shadowOf(publish).receiveResult(open, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        assertEquals("明天下午家长会，请准时参加。",
                ((EditText) publish.findViewById(R.id.sendnoticecontext)).getText().toString());
    }
}
