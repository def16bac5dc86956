/*
 * Robolectric tests of the safe-area editor: saving an edited name, the map picker when no place
 * is near its centre, and the high-precision wizard. openEditor walks from the area list to the
 * editor of its single area, built from the intent the list started. In the wizard, the phone
 * position is set through the static AMapLocationClient.lastKnownLocation before each tap. The
 * device step's result is then handed to the check screen, and the check screen's result to the
 * editor. Only after that does a save carry WifiRelId and AreaType 1. tearDown clears the static
 * position.
 */
package com.garrelor.miido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.miido.view.AreaActivity;
import com.garrelor.miido.view.AreaInfoActivity;
import com.garrelor.miido.view.AreaLocationDeviceActivity;
import com.garrelor.miido.view.AreaLocationVerifyActivity;
import com.manage.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** Edit a safe area, the high-precision address check. */
@RunWith(RobolectricTestRunner.class)
public class SafeAreaJobsTest {

    /**
     * Fixture directory used both for the server's replies and for the sign-in, so the current
     * device's areas match its session.
     */
    private static final String DATA = "src/test/resources/server/miido/device";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        server.useData(new File(DATA));
        AppDriver.signIn(1, new File(DATA));
        UserSession.setCurrentDevice(UserSession.getDeviceList().get(0));
    }

    @After
    public void tearDown() {
        // lastKnownLocation is static and set by the tests, so clearing it keeps one test's phone
        // position from reaching the next.
        AMapLocationClient.lastKnownLocation = null;
    }

    /** The area list, then the editor of its one area. */
    private AreaInfoActivity openEditor() {
        AreaActivity areas = Robolectric.buildActivity(AreaActivity.class).setup().get();
        AppDriver.settle();
        // The area list is fetched for the current device, named Userid in the query.
        assertEquals("20001", server.last("/api/warningArea").query.get("Userid"));
        assertTrue(AppDriver.visibleTexts(areas).contains("文三路1号"));
        // Tapping the area row starts the editor with the device id as miidoId, and the editor is
        // built from that same intent.
        areas.findViewById(R.id.ll_area_content).performClick();
        Intent edit = AppDriver.lastStarted();
        assertEquals("20001", edit.getStringExtra("miidoId"));
        return Robolectric.buildActivity(AreaInfoActivity.class, edit).setup().get();
    }

    /**
     * Builds a fix from the gps provider at the given coordinates, with no other fields set.
     */
    private static AMapLocation phoneAt(double lat, double lon) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void editedAreaIsSaved() {
        AreaInfoActivity info = openEditor();
        EditText name = info.findViewById(R.id.areainfoName);
        assertEquals("学校", name.getText().toString());

        // An empty name is refused before any request is sent, which the null check on the save
        // path below confirms.
        name.setText("");
        info.findViewById(R.id.title_right).performClick();
        assertEquals("请输入安全区域名字", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/warningArea4"));

        name.setText("学校门口");
        info.findViewById(R.id.title_right).performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/warningArea4");
        // The area id goes in the query and the edited fields in the form body.
        assertEquals("a1", sent.query.get("Id"));
        assertEquals("学校门口", sent.form.get("Name"));
        // An ordinary edit saves with AreaType 0, while the high-precision test expects 1 for the
        // same area.
        assertEquals("3", sent.form.get("WarningType"));
        assertEquals("0", sent.form.get("AreaType"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
    }

    /** The map picker with no place near its centre keeps the screen and says there is no address. */
    @Test
    public void areaWithNoNearbyPlaceIsNotSaved() {
        AreaInfoActivity info = openEditor();
        info.findViewById(R.id.PlotName).performClick();
        // The picker is started from the editor's last intent through AppDriver, then settled
        // before the exit tap.
        Activity picker = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        picker.findViewById(R.id.addressexit).performClick();
        assertEquals(picker.getString(R.string.areainfo_null_address), ShadowToast.getTextOfLatestToast());
        // With no place found, the picker toasts and stays open instead of returning an address.
        assertTrue(!picker.isFinishing());
    }

    @Test
    public void highPrecisionNeedsThePhoneInsideTheArea() {
        AreaInfoActivity info = openEditor();
        ((RadioGroup) info.findViewById(R.id.ID_VIEW_RADIOS)).check(R.id.ID_RB_LOCATION_HIGH);
        info.findViewById(R.id.title_right).performClick();
        assertEquals("请完成高精度定位向导", ShadowToast.getTextOfLatestToast());

        // The wizard's first screen is built from the intent this tap starts, and that intent is
        // reused below to return its result.
        info.findViewById(R.id.highLocation).performClick();
        Intent check = AppDriver.lastStarted();
        AreaLocationVerifyActivity verify = Robolectric.buildActivity(AreaLocationVerifyActivity.class, check).setup().get();

        // about 1.1 km from the 200 m circle
        AMapLocationClient.lastKnownLocation = phoneAt(30.21, 120.1);
        verify.findViewById(R.id.areaLocationPhone).performClick();
        AppDriver.settle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_message);
        assertEquals(verify.getString(R.string.location_phone_location_error1), message.getText().toString());

        // This fix differs from the first only by 0.0095 degrees of latitude, about 1.05 km. It is
        // enough to move the phone inside the area, so the device step starts instead of the error
        // dialog.
        AMapLocationClient.lastKnownLocation = phoneAt(30.2005, 120.1);
        verify.findViewById(R.id.areaLocationPhone).performClick();
        AppDriver.settle();
        Intent device = AppDriver.lastStarted();
        assertEquals(AreaLocationDeviceActivity.class.getName(), device.getComponent().getClassName());
        assertEquals(0, device.getIntExtra("deviceType", -1));

        // the device step succeeds: its Wi-Fi relation goes back through the check to the editor
        shadowOf(verify).receiveResult(device, Activity.RESULT_OK, new Intent().putExtra("WifiRelId", "w9"));
        // An OK result with a WifiRelId from the device step makes the check screen set its own OK
        // result, carrying code 1.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        Intent back = shadowOf(verify).getResultIntent();
        assertEquals(1, back.getIntExtra("code", 0));
        // Passing that result to the editor under the original check intent marks the wizard as
        // done, so this save is no longer blocked.
        shadowOf(info).receiveResult(check, Activity.RESULT_OK, back);
        info.findViewById(R.id.title_right).performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/warningArea4");
        assertEquals("w9", sent.form.get("WifiRelId"));
        // The save carries the Wi-Fi relation from the device step and AreaType 1.
        assertEquals("1", sent.form.get("AreaType"));
    }
}
