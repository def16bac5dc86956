/*
 * Robolectric tests that drive the current device's tool screens against a stub server: remote
 * control, Wi-Fi list and add, the settings switches, guardians and friends. setUp points the
 * server at the device fixture directory, signs in from the same directory and makes the first
 * listed device current. The refusal tests then switch the server to the fail directory. Each test
 * opens a screen through open(), taps views and settles. It then reads the stub server's last
 * request to a path and checks its query or form fields, or it checks the visible texts and
 * toasts. confirm() is used after every action that asks before acting.
 */
package com.garrelor.miido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.miido.view.AddWiFiActivity;
import com.garrelor.miido.view.FriendsActivity;
import com.garrelor.miido.view.GuardianshipActivity;
import com.garrelor.miido.view.GuardianshipNextActivity;
import com.garrelor.miido.view.MiidoSettingActivity;
import com.garrelor.miido.view.RemoteControlActivity;
import com.garrelor.miido.view.WIFIActivity;
import com.garrelor.miido.view.WIFIEditActivity;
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

/** The current device's Wi-Fi, settings, remote control, guardians and friends. */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsJobsTest {

    /**
     * Fixture directory for both the stub server's replies and the sign-in, so the session's
     * device list and the screens' answers come from the same data.
     */
    private static final String DATA = "src/test/resources/server/miido/device";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        server.useData(new File(DATA));
        AppDriver.signIn(1, new File(DATA));
        // The first device in the signed-in list becomes current. Screens opened with no intent
        // extras, such as the remote control and friends screens, still send 20001, so that id
        // comes from this session choice.
        UserSession.setCurrentDevice(UserSession.getDeviceList().get(0));
    }

    /**
     * Runs the activity through its full setup lifecycle and settles before returning it, so a
     * test can check the request the screen made on opening right away. A null intent is passed
     * straight to Robolectric.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle();
        return activity;
    }

    /**
     * Taps the positive button of the newest dialog and settles, so the request that the
     * confirmation sends can be read next.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm_positive).performClick();
        AppDriver.settle();
    }

    @Test
    public void remoteControlReadsAndSetsTheDevice() {
        RemoteControlActivity remote = open(RemoteControlActivity.class, null);
        // In this test the load is checked through the query string and the later changes through
        // the form body.
        assertEquals("20001", server.last("/api/remoteControlParas").query.get("miidoid"));
        CheckBox hidePhone = remote.findViewById(R.id.ID_CB_SWITCH_TEL_NUM);
        assertTrue(hidePhone.isChecked());
        // The retry text is absent here; in the refusal test below the same text appears after a
        // failed load.
        assertFalse(AppDriver.visibleTexts(remote).contains("重试"));
        // do-not-disturb is off, so its times stay hidden
        assertFalse(AppDriver.visibleTexts(remote).contains("21:00"));

        hidePhone.performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/setDeviceMajorGuardianPhone");
        assertEquals("20001", sent.form.get("MiidoId"));
        // The switch starts checked, so one tap sends Show 0.
        assertEquals("0", sent.form.get("Show"));

        remote.findViewById(R.id.FindMiido).performClick();
        // Find, lost mode and shut-down each wait on a confirmation dialog, and no command is
        // checked before confirm() runs.
        confirm();
        sent = server.last("/api/deviceCommand");
        // The device id goes in To, beside the command code.
        assertEquals("25", sent.form.get("Command"));
        assertEquals("20001", sent.form.get("To"));

        remote.findViewById(R.id.MiidoLose).performClick();
        confirm();
        assertEquals("4", server.last("/api/setDeviceMode").form.get("Mode"));
        // Once the mode is set, the exit button shows and the phone switch is hidden, so the
        // screen has changed to its lost-mode layout.
        assertTrue(remote.findViewById(R.id.btnExitLose).isShown());
        assertFalse(hidePhone.isShown());
    }

    @Test
    public void remoteControlShowsTheServersRefusal() {
        // The fail fixtures are chosen before opening, so even the first load is refused.
        server.useData(new File("src/test/resources/server/miido/fail"));
        RemoteControlActivity remote = open(RemoteControlActivity.class, null);
        assertTrue(AppDriver.visibleTexts(remote).contains("重试"));

        remote.findViewById(R.id.ShuntDonw).performClick();
        confirm();
        assertEquals("24", server.last("/api/deviceCommand").form.get("Command"));
        // The command request is still sent, and the refusal then shows as a toast.
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiListShowsTheDevicesNetworks() {
        Intent intent = new Intent().putExtra("miidoId", "20001");
        WIFIActivity wifi = open(WIFIActivity.class, intent);
        // The id from the miidoId extra is sent as MiidoId in the list request's query.
        assertEquals("20001", server.last("/api/deviceWifiList").query.get("MiidoId"));
        List<String> texts = AppDriver.visibleTexts(wifi);
        assertTrue(texts.toString(), texts.contains("HomeWiFi"));
        assertTrue(texts.toString(), texts.contains("CafeNet"));

        // a network the device already has opens its editor
        ListView list = wifi.findViewById(R.id.wifiList);
        // Position 1 is the row that must open the editor for wifiId w1. A null view is enough
        // because only the position and id are passed.
        list.performItemClick(null, 1, 1);
        Intent edit = AppDriver.lastStarted();
        assertEquals(WIFIEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("w1", edit.getStringExtra("wifiId"));

        wifi.findViewById(R.id.llAddWifi).performClick();
        // The add screen is built from the intent the list just started, so it gets the list's
        // extras, including the device id later sent as MiidoId.
        AddWiFiActivity add = open(AddWiFiActivity.class, AppDriver.lastStarted());
        add.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        // Saving with an empty name only toasts the SSID error. The name and password are set
        // afterwards and the save is tried again.
        assertEquals(add.getString(R.string.wifi_hint_ssid_error), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.wifiName)).setText("SchoolNet");
        ((EditText) add.findViewById(R.id.wifiPass)).setText("pass1234");
        add.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/deviceWifiAdd");
        assertEquals("SchoolNet", sent.form.get("Name"));
        assertEquals("pass1234", sent.form.get("Password"));
        assertEquals("20001", sent.form.get("MiidoId"));
        // After a successful add, the screen finishes itself.
        assertTrue(add.isFinishing());
    }

    @Test
    public void wifiAddAndSettingSwitchShowTheServersRefusal() {
        // Every request in this test is answered from the fail fixtures, so both the add and the
        // switch are refused.
        server.useData(new File("src/test/resources/server/miido/fail"));
        AddWiFiActivity add = open(AddWiFiActivity.class, new Intent().putExtra("miidoId", "20001"));
        ((EditText) add.findViewById(R.id.wifiName)).setText("SchoolNet");
        add.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();
        // A name alone gets past the empty-name check, because the toast is not the SSID error.
        assertEquals("WiFi数量已满", ShadowToast.getTextOfLatestToast());
        // A refused add keeps the screen open, unlike the success path.
        assertTrue(!add.isFinishing());

        // A notification switch the server refuses flips back
        MiidoSettingActivity settings = open(MiidoSettingActivity.class,
                new Intent().putExtra("device", UserSession.getCurrentDevice()));
        CheckBox safeArea = settings.findViewById(R.id.ID_CB_SWITCH_SAFE_AREA);
        // The state before the tap is kept, so the check after the refusal can show the box went
        // back to it.
        boolean before = safeArea.isChecked();
        safeArea.performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/setRejectWarning");
        assertEquals("20001", sent.form.get("MiidoId"));
        assertEquals("0", sent.form.get("MessageType"));
        // Being equal to before means the box was flipped back after the refused request, and the
        // generic failure string is toasted.
        assertEquals(before, safeArea.isChecked());
        assertEquals(settings.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guardiansListTheMainGuardianAndMembers() {
        Intent intent = new Intent().putExtra("miidoId", "20001").putExtra("miidoName", "小明").putExtra("fromTpye", 1);
        GuardianshipActivity guardians = open(GuardianshipActivity.class, intent);
        // The device id travels as UserId on the guardian list request.
        assertEquals("20001", server.last("/api/pupilGuardians").query.get("UserId"));
        List<String> texts = AppDriver.visibleTexts(guardians);
        // The main guardian's row shows a suffix after the name, while the other members show the
        // bare name.
        assertTrue(texts.toString(), texts.contains("爸爸 (主监护人)"));
        assertTrue(texts.toString(), texts.contains("妈妈"));
        assertTrue(texts.toString(), texts.contains("奶奶"));

        // the main guardian lets the pending applicant in
        ListView list = guardians.findViewById(R.id.guarList);
        // Row 2 is the pending applicant. Tapping its content opens a dialog of choices, and
        // choice 0 approves.
        list.getChildAt(2).findViewById(R.id.ll_guardian_content).performClick();
        ListView deals = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        deals.performItemClick(null, 0, 0);
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/approveRelation");
        // agree is 1, userId is the device and FriendUserId is the applicant 10004.
        assertEquals("1", sent.form.get("agree"));
        assertEquals("20001", sent.form.get("userId"));
        assertEquals("10004", sent.form.get("FriendUserId"));

        // and relieves a member, then reloads the list
        list.getChildAt(1).findViewById(R.id.ll_guardian_content).performClick();
        confirm();
        sent = server.last("/api/removePupil");
        assertEquals("10003", sent.form.get("userId"));
        assertEquals("20001", sent.form.get("miidoUserId"));
        // There are three guardian-list requests in all: the opening load and the reloads that
        // follow the actions above.
        assertEquals(3, server.requests().stream().filter(r -> r.path.equals("/api/pupilGuardians")).count());
    }

    @Test
    public void mainGuardianHandsOverTheDevice() {
        Intent intent = new Intent().putExtra("miidoId", "20001").putExtra("miidoName", "小明").putExtra("fromTpye", 1);
        GuardianshipActivity guardians = open(GuardianshipActivity.class, intent);
        // Tapping the guardian type opens a choice dialog, and choice 0 starts the member picker
        // for a result.
        guardians.findViewById(R.id.guarType).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        choices.performItemClick(null, 0, 0);
        // Taking the intent from the for-result queue gives the request that receiveResult needs
        // later to route the picker's answer back.
        Intent next = shadowOf(guardians).getNextStartedActivityForResult().intent;
        assertEquals(GuardianshipNextActivity.class.getName(), next.getComponent().getClassName());

        GuardianshipNextActivity members = open(GuardianshipNextActivity.class, next);
        ((ListView) members.findViewById(R.id.guarList)).performItemClick(null, 0, 0);
        confirm();
        StubServer.Request sent = server.last("/api/removePupil");
        // The hand-over uses the removal call: NextMajorUserId names the new main guardian and
        // userId is 10001.
        assertEquals("10003", sent.form.get("NextMajorUserId"));
        assertEquals("10001", sent.form.get("userId"));
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());

        // Delivering the picker's OK back to the guardian screen makes that screen finish as well.
        shadowOf(guardians).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(guardians.isFinishing());
    }

    @Test
    public void friendsMoveToTheBlacklist() {
        FriendsActivity friends = open(FriendsActivity.class, null);
        assertEquals("20001", server.last("/api/miidoFriend").query.get("miidoid"));
        assertTrue(AppDriver.visibleTexts(friends).contains("小红"));

        friends.findViewById(R.id.tv_friend_black).performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/moveFriendToBlackList");
        assertEquals("30001", sent.form.get("FriendUserId"));
        assertEquals("20001", sent.form.get("UserId"));
        // There are two friend-list requests: the opening load and one reload after the move.
        assertEquals(2, server.requests().stream().filter(r -> r.path.equals("/api/miidoFriend")).count());
    }
}
