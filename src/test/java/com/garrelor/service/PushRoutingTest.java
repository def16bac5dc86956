/*
 * Sends push payloads through both services: each payload goes to MiidoPushIntentService, the
 * MiidoService start it makes is taken from the shadow application and run, and the app is
 * settled. The tests then check what that route leaves behind: rows in the message, device, seed
 * and water stores, requests at the stub server, notifications and their tap intents, and
 * MiidoEventBus events gathered in events. setUp clears earlier service starts and registers for
 * events; tearDown unregisters. payload gives each push a new MessageId and Time from ++seq.
 */
package com.garrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.config.MiidoEventBus;
import com.galrerex.miido.R;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.push.service.MiidoPushIntentService;
import com.galrerex.miido.push.view.PushReceiveActivity;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.database.DeviceManager;
import com.garrelor.database.InteractionMessageDao;
import com.garrelor.database.SeedStateDao;
import com.garrelor.database.WaterStateDao;
import com.garrelor.message.model.MessageModel;
import com.garrelor.miido.view.GuardianshipActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/**
 * Push payloads handed to MiidoPushIntentService as the Getui SDK hands them, routed by MiidoService.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    private StubServer server;
    private Application app;
    private final List<MiidoEventBus> events = new ArrayList<>();
    private static long seq = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        app = RuntimeEnvironment.getApplication();
        AppDriver.signIn(1, true);
        // Started services left by earlier code would otherwise be returned by
        // getNextStartedService in push instead of the one this push makes.
        shadowOf(app).clearStartedServices();
        Jobs.toBackground();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without unregistering, the default bus would keep delivering events to this test
        // instance after the test ends.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this by its onEvent name for each MiidoEventBus posted while registered.
     */
    public void onEvent(MiidoEventBus event) {
        events.add(event);
    }

    /** Hands the payload to the Getui receiver, then runs the MiidoService start it makes. */
    private void push(String json) {
        MiidoPushIntentService getui = Robolectric.buildService(MiidoPushIntentService.class).create().get();
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(json.getBytes(StandardCharsets.UTF_8));
        getui.onReceiveMessageData(app, message);
        Intent start = shadowOf(app).getNextStartedService();
        // Holds even for a payload MiidoService later drops, so the dropping happens in
        // MiidoService, not in the Getui receiver.
        assertEquals(MiidoService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MiidoService.class, start).create().startCommand(0, 1);
        AppDriver.settle();
    }

    private static String payload(int command, String from, String rest) {
        return "{\"Command\":" + command + ",\"From\":\"" + from + "\",\"To\":\"10001\",\"MessageId\":\"m" + (++seq)
                + "\",\"Time\":" + seq + ",\"Title\":\"米兜\"" + rest + "}";
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private boolean posted(int command) {
        for (MiidoEventBus event : events) {
            // getStringMsgData returns the command number here and is compared as an int.
            if (event.getStringMsgData() == command) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deviceMessageIsStoredAcknowledgedAnnouncedAndNotified() {
        int before = new InteractionMessageDao().queryByFromAndTo("20001", "10001").size();
        push(payload(11, "20001", ",\"Paras\":\"我到学校了\""));

        List<MessageModel> stored = new InteractionMessageDao().queryByFromAndTo("20001", "10001");
        assertEquals(before + 1, stored.size());
        assertEquals("我到学校了", stored.get(stored.size() - 1).Paras);
        // MessageType 1 marks the stored push as a device text message; Paras is stored unchanged.
        assertEquals(1, stored.get(stored.size() - 1).MessageType);
        Jobs.settleUntil(() -> server.last("/api/deviceMessage") != null);
        StubServer.Request receipt = server.last("/api/deviceMessage");
        // MiidoService answers a command 11 with a command 19 receipt addressed back to the
        // sender, 20001.
        assertEquals("19", receipt.form.get("Command"));
        assertEquals("20001", receipt.form.get("To"));
        assertTrue(posted(11));
        Notification shown = notification(0);
        // The text holds a name, not the pushed Paras.
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).contains("小明"));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushReceiveActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the command as an int extra; a missing extra reads as 0 and
        // fails.
        assertEquals(11, tap.getIntExtra("command", 0));

        // a device that is not in the list: nothing stored
        int all = new InteractionMessageDao().queryByFromAndTo("29999", "10001").size();
        // 29999 is absent from the devices known after signIn, so the push is dropped before
        // storage.
        push(payload(11, "29999", ",\"Paras\":\"陌生\""));
        assertEquals(all, new InteractionMessageDao().queryByFromAndTo("29999", "10001").size());
    }

    @Test
    public void voiceMessageIsDownloadedThenStored() {
        InteractionMessageDao dao = new InteractionMessageDao();
        int before = dao.queryByFromAndTo("20001", "10001").size();
        String file = "voice" + seq;
        push(payload(10, "20001", ",\"Paras\":\"" + file + "\""));
        Jobs.settleUntil(() -> dao.queryByFromAndTo("20001", "10001").size() > before);

        assertTrue(server.last("/api/downloadFile").body.endsWith("fileId=" + file));
        // The list is oldest-first, so index before is the row this push added once downloading
        // finished.
        MessageModel voice = dao.queryByFromAndTo("20001", "10001").get(before);
        // Paras no longer holds the file id but a local path ending in the id plus .miido.
        assertTrue(voice.Paras.endsWith("/" + file + ".miido"));
        assertEquals(1, voice.isSuccess);
    }

    @Test
    public void duplicateOrShortPayloadIsDropped() {
        String once = payload(11, "20001", ",\"Paras\":\"只存一次\"");
        int before = new InteractionMessageDao().queryByFromAndTo("20001", "10001").size();
        push(once);
        // Same MessageId: the second copy is dropped. "null" is not an object: it is dropped too,
        // so only one row is added.
        push(once);
        push("null");
        assertEquals(before + 1, new InteractionMessageDao().queryByFromAndTo("20001", "10001").size());
    }

    @Test
    public void guardianChangeUpdatesDevicesAndNotifies() {
        // Command 59 refreshes the friend list from the server, posts an event and puts
        // GuardianShip into the notification title.
        push(payload(59, "20001", ",\"ParasExt\":{\"MiidoId\":\"20001\",\"MiidoName\":\"小明\",\"GuardianShip\":\"妈妈\"}"));
        Jobs.settleUntil(() -> server.last("/api/friendList") != null);
        assertNotNull(server.last("/api/friendList"));
        assertTrue(posted(59));
        assertTrue(notification(0).extras.getString(Notification.EXTRA_TITLE).contains("妈妈"));

        // 68: this user becomes the main guardian
        push(payload(68, "20001", ",\"ParasExt\":{\"MiidoId\":\"20001\"}"));
        // Command 68 sets the friendship type to 1; it runs before 67 because 67 removes the
        // device entirely.
        assertEquals(1, DeviceManager.getInstance().queryDevice("20001").getFriendShipType());

        push(payload(67, "20001", ",\"ParasExt\":{\"MiidoId\":\"20001\"}"));
        assertNull(DeviceManager.getInstance().queryDevice("20001"));
        assertTrue(posted(67));
    }

    /** A guardian request (471) with the parent home open shows the request; agreeing opens the guardians. */
    @Test
    public void guardianRequestShownOnParentHome() {
        AppDriver.start(new Intent(app, HomeTabActivity.class));
        AppDriver.settle();
        // Drains start records so the next lastStarted returns what the 471 push itself starts.
        AppDriver.lastStarted();
        push(payload(471, "20001", ",\"ParasExt\":{\"MiidoId\":\"20001\",\"MiidoName\":\"小明\","
                + "\"GuardianId\":\"30009\",\"GuardianName\":\"李奶奶\"}"));
        Intent notice = AppDriver.lastStarted();
        assertEquals(NotificationActivity.class.getName(), notice.getComponent().getClassName());
        AppDriver.start(notice);
        Dialog request = ShadowDialog.getLatestDialog();
        assertEquals("李奶奶申请成为“小明”的监护人",
                ((TextView) request.findViewById(R.id.tv_confirm_message)).getText().toString());
        request.findViewById(R.id.tv_confirm_positive).performClick();
        Intent guardians = AppDriver.lastStarted();
        assertEquals(GuardianshipActivity.class.getName(), guardians.getComponent().getClassName());
        assertEquals("20001", guardians.getStringExtra("miidoId"));
        // The dialog's positive button starts the guardian screen with the device id and fromTpye
        // 2.
        assertEquals(2, guardians.getIntExtra("fromTpye", 0));
    }

    @Test
    public void seedAndWateringStatesAreStored() {
        int water = WaterStateDao.getInstance().queryWaterStates().size();
        int seed = SeedStateDao.getInstance().querySeedStates().size();
        push(payload(311, "30001", ",\"Paras\":\"给你的豆苗浇水了\",\"UseNotice\":true,"
                + "\"ParasExt\":{\"type\":1,\"fromUserName\":\"小红\",\"beanName\":\"绿豆\",\"creationTime\":" + seq + "}"));
        push(payload(312, "30001", ",\"Paras\":\"豆苗发芽了\",\"UseNotice\":true,"
                + "\"ParasExt\":{\"type\":2,\"title\":\"发芽\",\"beanName\":\"绿豆\",\"creationTime\":" + seq + "}"));
        // types the code does not store
        push(payload(311, "30001", ",\"ParasExt\":{\"type\":7}"));
        push(payload(312, "30001", ",\"ParasExt\":{\"type\":12}"));

        assertEquals(water + 1, WaterStateDao.getInstance().queryWaterStates().size());
        // Queries return newest first, so index 0 is the row just added.
        assertEquals("小红", WaterStateDao.getInstance().queryWaterStates().get(0).getFromUserName());
        assertEquals(seed + 1, SeedStateDao.getInstance().querySeedStates().size());
        assertEquals("发芽", SeedStateDao.getInstance().querySeedStates().get(0).getTitle());
        assertTrue(posted(311) && posted(312));
        // With UseNotice true these commands notify under their own number; 340 uses id 0.
        assertEquals("豆苗发芽了", notification(311).extras.getString(Notification.EXTRA_TEXT));
    }

    /** Tapping the older of two notifications delivers its own command, not the latest one's. */
    @Test
    public void olderNotificationDeliversItsOwnCommand() throws Exception {
        push(payload(311, "30001", ",\"Paras\":\"给你的豆苗浇水了\",\"UseNotice\":true,"
                + "\"ParasExt\":{\"type\":1,\"fromUserName\":\"小红\",\"beanName\":\"绿豆\",\"creationTime\":" + seq + "}"));
        push(payload(340, "30001", ",\"Paras\":\"学校停电通知\""));
        AppDriver.lastStarted();
        // Sending the older PendingIntent must start PushReceiveActivity with 311, not the 340
        // posted later.
        notification(311).contentIntent.send();
        Intent tapped = AppDriver.lastStarted();
        assertEquals(PushReceiveActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(311, tapped.getIntExtra("command", 0));
    }

    @Test
    public void notificationOnlyCommandBuildsNotification() {
        push(payload(340, "30001", ",\"Paras\":\"学校停电通知\""));
        Notification shown = notification(0);
        // Title comes from the payload's Title field and text from Paras.
        assertEquals("米兜", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("学校停电通知", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(340, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("command", 0));
    }
}
