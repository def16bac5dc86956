/*
 * Drives LoginActivity with a stub server: logIn types a phone and password, taps login, settles,
 * and returns the intent of the next started activity, or null when nothing was started. The tests
 * check the token request's form, the session state afterwards, which screen follows for a parent
 * with or without a device and for a teacher (chosen by the data folder), the toast for each kind
 * of bad input, and that a refused login shows the server's message.
 */
package com.galrerex.miido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalvivan.TeachersHomeActivity;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.useraction.view.LoginActivity;
import com.garrelor.useraction.view.binding.BindingDevices;
import com.manage.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** The login screen sends what was typed and opens the home that fits the user. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The stub server for this test; tests that need other replies point it at a login data folder
     * before logging in.
     */
    private StubServer server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = AppDriver.server();
        // A fresh login screen is built and brought through its full setup before each test.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Intent logIn(String phone, String password) {
        ((EditText) login.findViewById(R.id.login_userName)).setText(phone);
        ((EditText) login.findViewById(R.id.login_userPass)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        AppDriver.settle();
        // Null here means the login started no activity, which the validation and refusal tests
        // rely on.
        return AppDriver.lastStarted();
    }

    @Test
    public void parentWithDeviceLogsInToTheParentHome() {
        // With no extra data folder the server answers as a parent who has one device.
        Intent next = logIn("13800000000", "secret1");

        StubServer.Request sent = server.last("/api/userToken");
        assertEquals("POST", sent.method);
        assertEquals("13800000000", sent.form.get("username"));
        assertEquals("secret1", sent.form.get("password"));
        // Login uses a password grant: phone as username, the typed password, and grant_type
        // "password".
        assertEquals("password", sent.form.get("grant_type"));
        assertTrue(UserSession.isLoggedIn());
        assertEquals("10001", UserSession.getUserId());
        // After the token the app also fetches the friend list, which fills the device list read
        // next.
        assertNotNull(server.last("/api/friendList"));
        assertEquals(1, UserSession.getDeviceList().size());
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        // follow keeps going through screens that start others until one waits for the user.
        Activity home = AppDriver.follow(AppDriver.start(next));
        assertEquals(HomeTabActivity.class, home.getClass());
    }

    @Test
    public void parentWithoutDeviceGoesToBinding() {
        server.useData(new File("src/test/resources/server/login/nodevice"));
        Intent next = logIn("13800000000", "secret1");
        assertEquals(BindingDevices.class.getName(), next.getComponent().getClassName());
        // A parent without a device is sent to binding with type 0.
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals(BindingDevices.class, AppDriver.follow(AppDriver.start(next)).getClass());
    }

    @Test
    public void teacherGoesToTheTeacherHome() {
        server.useData(new File("src/test/resources/server/login/teacher"));
        Intent next = logIn("13900000000", "secret1");
        assertEquals(TeachersHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TeachersHomeActivity.class, AppDriver.follow(AppDriver.start(next)).getClass());
    }

    @Test
    public void badInputShowsItsToastAndSendsNothing() {
        // Each row holds a phone, a password and the expected toast: empty phone, a too-short
        // phone, empty password, then a too-short password.
        String[][] cases = {
                {"", "secret1", login.getString(R.string.login_hint_phone_empty)},
                {"12345", "secret1", login.getString(R.string.login_hint_phone_invalid)},
                {"13800000000", "", login.getString(R.string.login_hint_pwd_empty)},
                {"13800000000", "12345", login.getString(R.string.login_hint_pwd_invalid)},
        };
        for (String[] c : cases) {
            // Null means the bad input kept the login from starting any screen.
            assertNull(logIn(c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the four cases reached the token endpoint.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("/api/userToken")));
    }

    @Test
    public void serverErrorShowsTheServersMessage() {
        server.useData(new File("src/test/resources/server/login/refused"));
        assertNull(logIn("13800000000", "secret1"));
        // The refused data's error message is shown unchanged as the toast, and no session is
        // kept.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLoggedIn());
    }
}
