/*
 * Drives the child-facing screens against a stub server loaded from one data folder: the
 * home-school hub and its service links, the device message chat, and the reminder list and
 * editor. setUp signs in and makes the first listed device current, so every screen sees device
 * 20001. Each test opens activities through open, acts on their views, then reads what the stub
 * server received or which Intent was started. Local messages are written through
 * InteractionMessageDao before the chat opens, and the unbound-device test edits the current
 * device in UserSession before its editor is built.
 */
package com.garrelor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;
import com.galrerex.miido.home.view.DevicePayActivity;
import com.garrelor.database.InteractionMessageDao;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.view.HomeSchoolInteractionActivity;
import com.garrelor.honor.view.HonorActivity;
import com.garrelor.message.model.MessageModel;
import com.garrelor.message.view.MessageActivity;
import com.garrelor.notice.view.NoticeActivity;
import com.garrelor.remind.view.RemindDetailActivity;
import com.garrelor.remind.view.RemindHomeActivity;
import com.manage.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** Device messages, reminders (a device must be bound), the home-school hub: the child's side of the old home. */
@RunWith(RobolectricTestRunner.class)
public class ChildJobsTest {

    /**
     * The same folder feeds both the stub server replies and the sign-in, so the ids asserted
     * below, such as device 20001, come from it.
     */
    private static final String DATA = "src/test/resources/server/oldhome/hub";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        server.useData(new File(DATA));
        AppDriver.signIn(1, new File(DATA));
        // Later tests read and edit UserSession.getCurrentDevice, so a device must be current
        // before any activity is built.
        UserSession.setCurrentDevice(UserSession.getDeviceList().get(0));
    }

    /**
     * Runs the activity through Robolectric's full setup, then settles so the requests it sends on
     * start can be read back from the stub server before the caller asserts; intent is null for
     * screens that need no extras.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle();
        return activity;
    }

    @Test
    public void hubListsEachChildAndOpensItsServices() {
        HomeSchoolInteractionActivity hub = open(HomeSchoolInteractionActivity.class, null);
        // The hub asks for its children by device id, so the query must name the current device.
        assertEquals("20001", server.last("/api/homeSchool").query.get("miidoids"));
        assertTrue(AppDriver.visibleTexts(hub).contains("小明"));

        // Each service tile launches an activity rather than switching views, so the result is
        // read from the last started Intent; the notice tile also passes the device id under
        // device_id.
        hub.findViewById(R.id.ll_home_school_notice).performClick();
        Intent notice = AppDriver.lastStarted();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("20001", notice.getStringExtra("device_id"));
        hub.findViewById(R.id.ll_home_school_honor).performClick();
        assertEquals(HonorActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
    }

    @Test
    public void messagesShowWhatTheDeviceSentAndSendText() {
        // A message from the device to the user is saved before the chat opens, so the chat has to
        // show it from the local store.
        MessageModel received = new MessageModel();
        received.From = "20001";
        received.To = "10001";
        received.Command = 11;
        received.MessageId = "m1";
        received.Paras = "我到学校了";
        received.showTime = System.currentTimeMillis();
        new InteractionMessageDao().saveMessage(received);

        MessageActivity chat = open(MessageActivity.class, new Intent().putExtra("device_id", "20001"));
        assertTrue(AppDriver.visibleTexts(chat).contains("我到学校了"));
        // Opening the chat marks the saved message read, so no unread rows remain for that sender
        // and receiver pair.
        assertEquals(0, new InteractionMessageDao().queryUnreadByFromAndTo("20001", "10001").size());

        // Sending with an empty box must stop at a toast: server.last returns null because no
        // request to that path was made.
        chat.findViewById(R.id.btn_message_send).performClick();
        assertEquals(chat.getString(R.string.message_input_empty), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/deviceMessage"));

        ((EditText) chat.findViewById(R.id.et_message_input)).setText("放学等我");
        // With text entered the same button posts a form with command 11, the command the received
        // message also carries, and the input is empty once the send has settled.
        chat.findViewById(R.id.btn_message_send).performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/deviceMessage");
        assertEquals("11", sent.form.get("Command"));
        assertEquals("放学等我", sent.form.get("Paras"));
        assertEquals("20001", sent.form.get("To"));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message_input)).getText().toString());
    }

    @Test
    public void remindersListAndAddOne() {
        // The reminder screen takes the device id and name as extras and loads the task list for
        // that id.
        Intent start = new Intent().putExtra("miidoId", "20001").putExtra("miidoName", "小明");
        RemindHomeActivity reminds = open(RemindHomeActivity.class, start);
        assertEquals("20001", server.last("/api/helpTaskList").query.get("miidoid"));
        List<String> texts = AppDriver.visibleTexts(reminds);
        assertTrue(texts.toString(), texts.contains("记得喝水"));

        // Pressing next reloads the list for another date; that date is read back from the request
        // and must match the currentDate extra the add button passes to the editor.
        reminds.findViewById(R.id.tv_remind_next).performClick();
        AppDriver.settle();
        String tomorrow = server.last("/api/helpTaskList").query.get("date");
        reminds.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent add = AppDriver.lastStarted();
        assertEquals(tomorrow, add.getStringExtra("currentDate"));

        // The editor is built from the exact Intent the list started, so it works on the same
        // date.
        RemindDetailActivity detail = open(RemindDetailActivity.class, add);
        // Saving with no text is refused with a toast and sends no request.
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals("请输入要叮嘱的内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/setHelpTask"));

        ((EditText) detail.findViewById(R.id.etRemindText)).setText("带上雨伞");
        // With text entered the request body carries both the text and the chosen date; confirming
        // the dialog that follows ends the editor with RESULT_OK.
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/setHelpTask");
        assertTrue(sent.body, sent.body.contains("带上雨伞"));
        assertTrue(sent.body, sent.body.contains(tomorrow));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void remindingAChildWithoutADeviceLeadsToPaying() {
        // setHasDevice(0) marks the current device as having no hardware; the object is set back
        // into UserSession so the editor sees the change.
        DeviceEntity unbound = UserSession.getCurrentDevice();
        unbound.setHasDevice(0);
        UserSession.setCurrentDevice(unbound);
        Intent add = new Intent().putExtra("miidoId", "20001").putExtra("miidoName", "小明")
                .putExtra("currentDate", "2099-01-01");
        // The date is given directly here because no list screen supplies it.
        RemindDetailActivity detail = open(RemindDetailActivity.class, add);
        ((EditText) detail.findViewById(R.id.etRemindText)).setText("带上雨伞");
        // Saving now shows a dialog whose positive button leads to DevicePayActivity, and the
        // reminder is not posted, even after settling.
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        assertEquals(DevicePayActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
        AppDriver.settle();
        assertNull(server.last("/api/setHelpTask"));
    }
}
