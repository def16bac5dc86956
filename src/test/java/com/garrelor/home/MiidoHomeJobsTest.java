/*
 * Checks the map home and the drawer home against stub data for one signed-in user with device
 * 20001: what the map home requests and shows on start, where each of its links, grid cells and
 * menu entries leads, and the call and find actions. Map home tests start through openHome and
 * compare launched activities by class name through clickAndNext; the drawer home test instead
 * makes the first device current itself and builds HomeActivity directly. Every assertion reads
 * either the stub server's last request for a path or the Intent last started.
 */
package com.garrelor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.database.InteractionMessageDao;
import com.garrelor.home.view.HomeActivity;
import com.garrelor.home.view.HomeSchoolInteractionActivity;
import com.garrelor.home.view.MiidoHomeActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.garrelor.message.model.MessageModel;
import com.garrelor.message.view.MessageActivity;
import com.garrelor.miido.view.AboutActivity;
import com.garrelor.miido.view.AreaActivity;
import com.garrelor.miido.view.GuardianshipActivity;
import com.garrelor.miido.view.WIFIActivity;
import com.garrelor.miido.view.WalletActivity;
import com.garrelor.remind.view.RemindHomeActivity;
import com.garrelor.trajectory.TrajectoryActivity;
import com.garrelor.useraction.view.UserInfoActivity;
import com.manage.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** The old map home shows the current device and leads to the device tools; the oldest drawer home. */
@RunWith(RobolectricTestRunner.class)
public class MiidoHomeJobsTest {

    private static final String DATA = "src/test/resources/server/oldhome/map";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        server.useData(new File(DATA));
        AppDriver.signIn(1, new File(DATA));
    }

    /**
     * Builds and starts the map home, then settles so the replies to its start-up requests are in
     * before the test reads texts or requests.
     */
    private Activity openHome() {
        Activity home = Robolectric.buildActivity(MiidoHomeActivity.class).setup().get();
        AppDriver.settle();
        AppDriver.lastStarted();
        return home;
    }

    /**
     * Clicks a view and returns the class name of the activity that click launched; it fits links
     * whose Intent carries no extras worth checking.
     */
    private String clickAndNext(Activity home, int id) {
        home.findViewById(id).performClick();
        return AppDriver.lastStarted().getComponent().getClassName();
    }

    @Test
    public void homeShowsTheDeviceWhereItIs() {
        // An unread message from the device, saved before the home opens, is what makes the
        // message badge read 1.
        MessageModel unread = new MessageModel();
        unread.From = "20001";
        unread.To = "10001";
        unread.Command = 11;
        unread.MessageId = "m1";
        unread.Paras = "我到学校了";
        unread.showTime = System.currentTimeMillis();
        new InteractionMessageDao().saveMessage(unread);
        Activity home = openHome();

        // On start the home fetches the friend list, the points-shop switch and home messages, and
        // asks for the position of device 20001; the child's name and the address from the
        // position reply then appear as text.
        assertTrue(server.last("/api/friendList") != null);
        assertTrue(server.last("/api/integralSwitch") != null);
        assertTrue(server.last("/api/homeMessage") != null);
        assertEquals("20001", server.last("/api/position").query.get("userid"));
        List<String> texts = AppDriver.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("小明"));
        assertTrue(texts.toString(), texts.contains("西湖区文三路"));
        assertEquals("1", ((TextView) home.findViewById(R.id.homeMessageCount)).getText().toString());

        // The locate button asks the server to refresh the device's position, sending the device
        // id as a form field.
        home.findViewById(R.id.home_positioning).performClick();
        AppDriver.settle();
        assertEquals("20001", server.last("/api/positionRefresh").form.get("miidoid"));
    }

    @Test
    public void homeLinksOpenTheDeviceTools() {
        Activity home = openHome();

        assertEquals(TrajectoryActivity.class.getName(), clickAndNext(home, R.id.home_traj));
        // The left title button leads to the home-school hub; the message and reminder links pass
        // the device id, under device_id and miidoId respectively.
        assertEquals(HomeSchoolInteractionActivity.class.getName(), clickAndNext(home, R.id.title_left));
        home.findViewById(R.id.home_message).performClick();
        Intent message = AppDriver.lastStarted();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("20001", message.getStringExtra("device_id"));
        home.findViewById(R.id.home_remind).performClick();
        Intent remind = AppDriver.lastStarted();
        assertEquals(RemindHomeActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals("20001", remind.getStringExtra("miidoId"));

        // the bottom grid: Wi-Fi, safe area, guardians
        RecyclerView grid = home.findViewById(R.id.buttomgrid);
        // A RecyclerView creates its child views only during layout, so the grid is measured and
        // laid out by hand before getChildAt can return cells.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        grid.getChildAt(0).performClick();
        Intent wifi = AppDriver.lastStarted();
        assertEquals(WIFIActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals("20001", wifi.getStringExtra("miidoId"));
        grid.getChildAt(1).performClick();
        assertEquals(AreaActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
        grid.getChildAt(2).performClick();
        Intent guardians = AppDriver.lastStarted();
        assertEquals(GuardianshipActivity.class.getName(), guardians.getComponent().getClassName());
        // The guardians page receives the child's name as well as the id the Wi-Fi page gets.
        assertEquals("小明", guardians.getStringExtra("miidoName"));
    }

    @Test
    public void callingAChildInSchoolModeShowsTheAlert() {
        Activity home = openHome();
        // Calling first asks the server whether calls are allowed for this device; the stub reply
        // leads to a confirm dialog whose message is the school-mode alert formatted with the
        // child's name.
        home.findViewById(R.id.devicescallphone).performClick();
        AppDriver.settle();
        assertEquals("20001", server.last("/api/callAllowed").query.get("miidoid"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_message);
        assertEquals(home.getString(R.string.home_school_model_alert_message, "小明"), message.getText().toString());
    }

    @Test
    public void oldDrawerHomeSendsFindToTheDevice() {
        // The drawer home is built without openHome, so the first device is made current here to
        // give its device tab a target.
        UserSession.setCurrentDevice(UserSession.getDeviceList().get(0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.home_miido)).setChecked(true);
        AppDriver.settle();
        View search = home.findViewById(R.id.search);
        assertTrue(search.isShown());

        // Find asks for confirmation; confirming sends command 25 to the device through the same
        // device message endpoint the chat uses.
        search.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/deviceMessage");
        assertEquals("25", sent.form.get("Command"));
        assertEquals("20001", sent.form.get("To"));

        home.findViewById(R.id.wallet).performClick();
        assertEquals(WalletActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());

        // Wi-Fi and guardians open for the current device
        home.findViewById(R.id.guardianship).performClick();
        assertEquals("20001", AppDriver.lastStarted().getStringExtra("miidoId"));
        // The Wi-Fi page is started from its captured Intent and settled, showing that the device
        // id reaches its Wi-Fi list request as MiidoId.
        home.findViewById(R.id.wifisettings).performClick();
        AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        assertEquals("20001", server.last("/api/deviceWifiList").query.get("MiidoId"));
    }

    @Test
    public void menuOpensTheAccountPagesAndThePointsShop() {
        Activity home = openHome();
        // The right title button opens a popup menu, reached through the latest popup window on
        // the application's shadow rather than through the activity's views.
        home.findViewById(R.id.title_right).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        menu.findViewById(R.id.ID_VIEW_ABOUT).performClick();
        Intent about = AppDriver.lastStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(1, about.getIntExtra("userType", 0));
        menu.findViewById(R.id.ID_VIEW_USER_SETTING).performClick();
        assertEquals(UserInfoActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());

        // the shop is switched on, so its entry asks for the shop's address and opens it
        menu.findViewById(R.id.ID_VIEW_INTEGRAL).performClick();
        AppDriver.settle();
        // The shop entry asks the server for the shop address with type 1, then opens it in the
        // web view activity under its page action; every extra is searched for the address, so the
        // check does not depend on which key the activity reads.
        assertEquals("1", server.last("/api/integralUrl").query.get("type"));
        Intent shop = AppDriver.lastStarted();
        assertEquals(MiidoWebViewActivity.pageTag, shop.getAction());
        assertTrue(shop.getExtras().keySet().stream()
                .anyMatch(key -> "http://127.0.0.1/shop/points".equals(shop.getExtras().get(key))));
    }
}
