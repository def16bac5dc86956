/*
 * Walks account screens as a user would. It starts activities through AppDriver, types into
 * fields, clicks views or the latest dialog, and after each click runs the app until the recording
 * server stops receiving requests. A test picks the server's replies by loading a named data
 * directory, then checks toasts, recorded request fields, result codes, the last started intent
 * and the session. Screens that return results are driven on their own, and their result is handed
 * back to the caller with receiveResult, so flows such as verify-then-retry-login are checked step
 * by step.
 */
package com.garrelor.useraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.api.ApiUrls2;
import com.galrerex.miido.R;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.testing.AppDriver;
import com.galrerex.miido.wxapi.WXEntryActivity;
import com.garrelor.service.ReloginKnowActivity;
import com.garrelor.useraction.view.BackPasswordActivity;
import com.garrelor.useraction.view.EditNicknameActivity;
import com.garrelor.useraction.view.LoginActivity;
import com.garrelor.useraction.view.ReplaceLogin;
import com.garrelor.useraction.view.UserInfoActivity;
import com.garrelor.useraction.view.UserRegister;
import com.garrelor.useraction.view.UserSettingsActivity;
import com.garrelor.useraction.view.UserVerifyActivity;
import com.garrelor.useraction.view.WelcomeActivity;
import com.garrelor.useraction.view.WelcomeEditNicknameActivity;
import com.garrelor.useraction.view.binding.BindingDevices;
import com.galrerex.miido.push.service.MiidoPushIntentService;
import com.igexin.sdk.PushManager;
import com.manage.AppNavigator;
import com.manage.UpdateManager;
import com.manage.UserSession;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** Start and account jobs, logout through AppNavigator and the splash's update dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppDriver.server();
        forgetRunningRoots();
    }

    /** The roots' "running" flags are static and outlive a test's activities (Robolectric destroys none). */
    static void forgetRunningRoots() {
        WelcomeEditNicknameActivity.editingNickname = false;
        BindingDevices.isActive = false;
    }

    static void data(StubServer server, String area, String name) {
        server.useData(new File("src/test/resources/server/" + area + "/" + name));
    }

    /** Runs the app until the server stand-in gets no new request during a settle, so that replies have arrived. */
    static void settle() {
        int seen;
        int rounds = 0;
        AppDriver.settle();
        // Keeps settling while the request count still changes between passes; counts 3, 4, 4 stop
        // after the second pass. rounds grows only when the count changed, so there are at most
        // ten passes after the first settle.
        do {
            // The static helpers count requests through StubServer.start(), so they need no server
            // argument.
            seen = StubServer.start().requests().size();
            AppDriver.settle();
        } while (StubServer.start().requests().size() != seen && ++rounds < 10);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling after every click lets replies arrive before the caller's assertions run.
        settle();
    }

    static void clickDialog(int id) {
        // Fails with a null pointer if no dialog has been shown yet.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int id) {
        // Resolves a string resource so toasts and labels are compared with the app's own text.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private Activity open(Class<? extends Activity> type) {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** WeChat's code → unknown WeChat user (8) → phone verified and bound → the retried login goes home. */
    @Test
    public void weChatLoginBindsPhoneThenEntersHome() {
        Activity login = open(LoginActivity.class);
        click(login, R.id.WeixinLonin);
        // Before any WeChat reply, tapping WeChat login only shows the not-installed toast.
        assertEquals(text(R.string.pay_wx_not_installed), toast());

        // wx-unbound makes the server treat the code as a user with no bound phone.
        data(server, "account", "wx-unbound");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        // onResp is called directly on a freshly created WXEntryActivity with the auth code.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        settle();
        // The code is posted as username, and the unbound reply leads to the verification screen.
        assertEquals("wx-code", server.last("/api/weixin").form.get("username"));
        Intent verifyIntent = AppDriver.lastStarted();
        assertEquals(UserVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());

        Activity verify = AppDriver.start(verifyIntent);
        type(verify, R.id.user_phone, "13800000000");
        type(verify, R.id.user_verification, "123456");
        click(verify, R.id.submit_next);
        // Submitting posts the SMS code in the query and the WeChat code in the form; the screen
        // then returns RESULT_OK.
        assertEquals("123456", server.last("/api/validateUser").query.get("smscode"));
        assertEquals("wx-code", server.last("/api/toWeixin").form.get("code"));
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // Switched to wx-bound before the retry, so the repeated login finds the phone bound and
        // enters home.
        data(server, "account", "wx-bound");
        // No data intent is passed back, so the login screen is expected to retry with what it
        // already holds.
        shadowOf(login).receiveResult(verifyIntent, Activity.RESULT_OK, null);
        settle();
        assertTrue(UserSession.isLoggedIn());
        assertEquals(HomeTabActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
    }

    /** Register from the login screen; the result fills the login form and signs in. */
    @Test
    public void registerThenLogin() {
        Activity login = open(LoginActivity.class);
        click(login, R.id.tvUserRegister);
        Intent registerIntent = AppDriver.lastStarted();
        Activity register = AppDriver.start(registerIntent);
        type(register, R.id.usernickname, "李家长");
        type(register, R.id.userphone, "13800000001");
        click(register, R.id.register_validation);
        // stype 1 asks for a registration code; the first-login password flow uses 6 and the
        // new-phone flow uses 7.
        assertEquals("1", server.last("/api/getValidatePhoneCode").query.get("stype"));
        type(register, R.id.userverification, "123456");
        type(register, R.id.userpassword, "secret1");
        type(register, R.id.userpasswordnext, "secret1");
        click(register, R.id.register_netxt);
        assertEquals("李家长", server.last("/api/normalUserRegister").form.get("RealName"));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Register's own result intent goes back to the login screen; the token request then
        // carries the phone and password typed during registration.
        shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        settle();
        StubServer.Request token = server.last("/api/userToken");
        assertEquals("13800000001", token.form.get("username"));
        assertEquals("secret1", token.form.get("password"));
    }

    /** Register rules: the form's checks stop at the first failure and send nothing; the server's message shows. */
    @Test
    public void registerChecksAndServerError() {
        Activity register = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), UserRegister.class));
        // With every field empty, the first failing check is the nickname.
        click(register, R.id.register_netxt);
        assertEquals(text(R.string.register_error_nike_empty), toast());
        type(register, R.id.usernickname, "李家长");
        // 1380000 has 7 digits, shorter than the 11-digit numbers used elsewhere, so the phone
        // length check fires.
        type(register, R.id.userphone, "1380000");
        click(register, R.id.register_netxt);
        assertEquals(text(R.string.register_error_phone_length), toast());
        type(register, R.id.userphone, "13800000001");
        type(register, R.id.userverification, "123456");
        type(register, R.id.userpassword, "secret1");
        // Everything matches except the confirmation, which isolates the mismatch check.
        type(register, R.id.userpasswordnext, "secret2");
        click(register, R.id.register_netxt);
        assertEquals(text(R.string.register_error_pwd_confirm), toast());
        // None of the three failures reached the server.
        assertNull(server.last("/api/normalUserRegister"));

        data(server, "account", "register-taken");
        type(register, R.id.userpasswordnext, "secret1");
        click(register, R.id.register_netxt);
        // The toast shows the message the server sent back, and the form stays open for another
        // try.
        assertEquals("手机号已注册", toast());
        assertFalse(register.isFinishing());
    }

    /** A first login (first == 1) sets the password (status 3), then the login repeats with it. */
    @Test
    public void firstLoginSetsPasswordThenLogsIn() {
        data(server, "account", "first-login");
        Activity login = open(LoginActivity.class);
        type(login, R.id.login_userName, "13800000000");
        type(login, R.id.login_userPass, "123456");
        click(login, R.id.login_button);
        Intent backIntent = AppDriver.lastStarted();
        // status 3 on the started intent selects password setting; the session is only created
        // once the login is repeated.
        assertEquals(3, backIntent.getIntExtra("status", 0));
        assertFalse(UserSession.isLoggedIn());

        Activity back = AppDriver.start(backIntent);
        click(back, R.id.backpassword_validation);
        assertEquals("6", server.last("/api/getValidatePhoneCode").query.get("stype"));
        type(back, R.id.backpass_validationcode, "123456");
        type(back, R.id.backpass, "newpass1");
        type(back, R.id.backpassnext, "newpass1");
        click(back, R.id.backpass_button);
        assertEquals("newpass1", server.last("/api/findPassword").form.get("Password"));
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());

        // Clears the recorded requests so server.last below finds the repeated login, not the
        // first attempt with 123456.
        server.reset();
        shadowOf(login).receiveResult(backIntent, Activity.RESULT_OK, shadowOf(back).getResultIntent());
        settle();
        assertEquals("newpass1", server.last("/api/userToken").form.get("password"));
        assertTrue(UserSession.isLoggedIn());
    }

    /** From the account screen (status 2): change password; checks and server error. */
    @Test
    public void changePasswordChecksAndServerError() throws Exception {
        AppDriver.signIn(1, true);
        Activity info = open(UserInfoActivity.class);
        click(info, R.id.ID_VIEW_PWD);
        // The screen is taken from lastStarted, so it opens in whatever mode the info screen
        // chose.
        Activity back = AppDriver.start(AppDriver.lastStarted());
        type(back, R.id.backpass_userphone, "13800000000");
        // A 3-digit code fails the verification length check before the password is looked at.
        type(back, R.id.backpass_validationcode, "123");
        click(back, R.id.backpass_button);
        assertEquals(text(R.string.register_error_verify_length), toast());
        type(back, R.id.backpass_validationcode, "123456");
        // A 3-character password fails the password length check; neither failure sends a request.
        type(back, R.id.backpass, "abc");
        type(back, R.id.backpassnext, "abc");
        click(back, R.id.backpass_button);
        assertEquals(text(R.string.register_error_pwd_length), toast());
        assertNull(server.last("/api/changePassword"));

        type(back, R.id.backpass, "newpass1");
        type(back, R.id.backpassnext, "newpass1");
        click(back, R.id.backpass_button);
        assertEquals(text(R.string.operation_success), toast());
        assertEquals("13800000000", server.last("/api/changePassword").form.get("PhoneNum"));

        // code-wrong makes the server reject the code; the screen is then started directly with
        // status 2 to repeat the change.
        data(server, "account", "code-wrong");
        back = AppDriver.start(new Intent(info, BackPasswordActivity.class).putExtra("status", 2));
        type(back, R.id.backpass_userphone, "13800000000");
        type(back, R.id.backpass_validationcode, "123456");
        type(back, R.id.backpass, "newpass1");
        type(back, R.id.backpassnext, "newpass1");
        click(back, R.id.backpass_button);
        // The server's message is what the toast shows.
        assertEquals("验证码错误", toast());
    }

    /** Login code 6 → confirm on the new phone → the login repeats with the new password. */
    @Test
    public void newPhoneConfirmThenLogin() {
        data(server, "account", "new-phone");
        Activity login = open(LoginActivity.class);
        type(login, R.id.login_userName, "13800000000");
        type(login, R.id.login_userPass, "123456");
        click(login, R.id.login_button);
        // Login code 6 shows this toast and opens ReplaceLogin.
        assertEquals(text(R.string.device_changed_please_verify), toast());
        Intent replaceIntent = AppDriver.lastStarted();
        assertEquals(ReplaceLogin.class.getName(), replaceIntent.getComponent().getClassName());

        Activity replace = AppDriver.start(replaceIntent);
        click(replace, R.id.register_validation);
        assertEquals("7", server.last("/api/getValidatePhoneCode").query.get("stype"));
        type(replace, R.id.register_validationcode, "123456");
        type(replace, R.id.replace_password, "abc");
        // A short password is rejected locally before anything is sent.
        click(replace, R.id.register_netxt);
        assertEquals(text(R.string.register_error_pwd_length), toast());
        type(replace, R.id.replace_password, "newpass1");
        click(replace, R.id.register_netxt);
        // The confirmation posts the SMS code to userCtoken and returns RESULT_OK; its result
        // carries the new password that the retry uses.
        assertEquals("123456", server.last("/api/userCtoken").form.get("smscode"));
        assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());

        // Reset so the next token request found is the retry.
        server.reset();
        shadowOf(login).receiveResult(replaceIntent, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
        settle();
        assertEquals("newpass1", server.last("/api/userToken").form.get("password"));
    }

    /** Signed in without a real name → nickname screen → saved → home; empty → toast. */
    @Test
    public void firstEntryNickname() throws Exception {
        AppDriver.signIn(1, true);
        // An empty real name makes launchApp route to the nickname screen instead of home.
        UserSession.setRealName("");
        AppNavigator.launchApp(RuntimeEnvironment.getApplication());
        Activity edit = AppDriver.start(AppDriver.lastStarted());
        assertEquals(WelcomeEditNicknameActivity.class, edit.getClass());
        click(edit, R.id.btnUse);
        // An empty field only shows a toast and sends no rename request.
        assertEquals(text(R.string.user_hint_please_input_nickname), toast());
        assertNull(server.last("/api/changeRealName"));

        type(edit, R.id.ID_EDIT, "张家长");
        click(edit, R.id.btnUse);
        assertEquals("张家长", server.last("/api/changeRealName").form.get("realname"));
        // Saving updates the session's name as well as the server, then goes home.
        assertEquals("张家长", UserSession.getRealName());
        assertEquals(HomeTabActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
    }

    /** Account info → rename (result back on the screen), then log out → 101 and the session cleared. */
    @Test
    public void accountInfoRenameAndLogout() throws Exception {
        AppDriver.signIn(1, true);
        Activity info = open(UserInfoActivity.class);
        assertTrue(AppDriver.visibleTexts(info).contains("王家长"));
        click(info, R.id.ID_VIEW_NIKE_NAME);
        Intent editIntent = AppDriver.lastStarted();
        Activity edit = AppDriver.start(editIntent);
        type(edit, R.id.ID_EDIT, "王爸爸");
        // Here the save is the title bar's right button, not btnUse.
        click(edit, R.id.title_right);
        assertEquals("王爸爸", server.last("/api/changeRealName").form.get("realname"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The info screen shows the new name only after the result is delivered back to it.
        shadowOf(info).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(AppDriver.visibleTexts(info).contains("王爸爸"));

        click(info, R.id.exitUser);
        clickDialog(R.id.tv_confirm_positive);
        // Confirming logout ends the info screen with result code 101 and clears both the session
        // and its device list.
        assertEquals(101, shadowOf(info).getResultCode());
        assertFalse(UserSession.isLoggedIn());
        assertTrue(UserSession.getDeviceList().isEmpty());
    }

    /** Logged in elsewhere → "I know" → logout and restart at the login screen. */
    @Test
    public void forcedReloginRestartsAtLogin() throws Exception {
        AppDriver.signIn(1, true);
        // start() takes the application, not an activity; the started intent is then opened as a
        // screen whose dialog shows at once.
        ReloginKnowActivity.start(RuntimeEnvironment.getApplication());
        Activity relogin = AppDriver.start(AppDriver.lastStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialog(R.id.tv_confirm_positive);
        assertFalse(UserSession.isLoggedIn());
        // Confirming logs out, finishes this screen and starts the login screen.
        assertTrue(relogin.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
    }

    /** Logout through AppNavigator: a running root gets logout_flag=1 and re-enters at the login screen. */
    @Test
    public void logoutAndRestartReachesRunningRoot() throws Exception {
        AppDriver.signIn(1, true);
        // As in firstEntryNickname, the empty name sends launchApp to the nickname root.
        UserSession.setRealName("");
        AppNavigator.launchApp(RuntimeEnvironment.getApplication());
        ActivityController<WelcomeEditNicknameActivity> root =
                Robolectric.buildActivity(WelcomeEditNicknameActivity.class, AppDriver.lastStarted()).setup();
        Activity edit = root.get();
        AppNavigator.logoutAndRestart(edit, true);
        // The restart intent carries logout_flag=1, and the session and device list are already
        // cleared before any activity handles it.
        Intent restart = AppDriver.lastStarted();
        assertEquals(1, restart.getIntExtra("logout_flag", 0));
        assertFalse(UserSession.isLoggedIn());
        assertTrue(UserSession.getDeviceList().isEmpty());

        // Delivering the intent to the already running root makes it finish and start the login
        // screen.
        root.newIntent(restart);
        assertTrue(edit.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());

        // the root's own "退出登录" in the title bar
        AppDriver.signIn(1, true);
        // A fresh nickname screen, opened normally this time, to test its own title-bar logout.
        Activity again = open(WelcomeEditNicknameActivity.class);
        click(again, R.id.ID_VIEW_TITLE_RIGHT);
        assertFalse(UserSession.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
    }

    /** The old settings screen keeps its switches local (no request) and "exit" closes it. */
    @Test
    public void oldSettingsAreLocal() throws Exception {
        AppDriver.signIn(1, true);
        Activity settings = open(UserSettingsActivity.class);
        click(settings, R.id.pushMessage);
        click(settings, R.id.ContactReminder);
        // After its click the push toggle reads checked, and the request log is expected to stay
        // empty throughout.
        assertTrue(((android.widget.ToggleButton) settings.findViewById(R.id.pushMessage)).isChecked());
        click(settings, R.id.userExit);
        assertTrue(settings.isFinishing());
        assertTrue(server.requests().isEmpty());
    }

    /** Customer service from the login screen: the chat SDK's stand-in answers that no agent is online. */
    @Test
    public void customerServiceFromLogin() {
        Activity login = open(LoginActivity.class);
        click(login, R.id.miidoKf);
        // The toast is the fixed text shown when no agent is online.
        assertEquals("暂无客服在线，请稍后再试", toast());
    }

    /** The splash: a newer version → prompt; "later" goes on to login, a forced update's "exit" closes the app. */
    @Test
    public void splashUpdateDialog() {
        // update-optional offers a newer version that may be skipped.
        data(server, "account", "update-optional");
        Activity splash = open(WelcomeActivity.class);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open nothing has been started; the splash waits for the answer.
        assertNull(AppDriver.lastStarted());
        assertEquals(text(R.string.update_no), ((android.widget.TextView) dialog.findViewById(R.id.tv_confirm_negative)).getText().toString());
        // The later button continues to login and finishes the splash.
        clickDialog(R.id.tv_confirm_negative);
        assertEquals(LoginActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the IM sign-up (108) was answered: push started with the app's intent service
        assertTrue(server.last("/api/imRegister") != null);
        assertEquals(MiidoPushIntentService.class, PushManager.getInstance().getIntentServiceClass());

        // Clears the first run's requests before the forced case.
        server.reset();
        data(server, "account", "update-forced");
        splash = open(WelcomeActivity.class);
        settle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.exit), ((android.widget.TextView) dialog.findViewById(R.id.tv_confirm_negative)).getText().toString());
        clickDialog(R.id.tv_confirm_negative);
        // Exit on a forced update finishes the splash and starts nothing.
        assertTrue(splash.isFinishing());
        assertNull(AppDriver.lastStarted());
    }

    /** The splash's forced update accepted: the package is downloaded from the server and handed to the installer. */
    @Test
    public void splashForcedUpdateInstalls() throws Exception {
        // A plain temp directory, not a rule folder, holding only the version reply, whose package
        // URL is BASE_URL plus app.apk.
        File dir = Files.createTempDirectory("update").toFile();
        new File(dir, "api").mkdirs();
        Files.write(new File(dir, "api/checkVersion.json").toPath(), ("{\"code\":0,\"datainfo\":{\"version\":\"9.9\",\"showtip\":1,"
                + "\"ismust\":\"1\",\"url\":\"" + ApiUrls2.BASE_URL + "app.apk\",\"description\":\"必须更新\"}}").getBytes(StandardCharsets.UTF_8));
        server.useData(dir);
        // UpdateManager keeps the Application it was made with; Robolectric makes a new one for each test
        Field kept = UpdateManager.class.getDeclaredField("instance");
        kept.setAccessible(true);
        kept.set(null, null);
        Activity splash = open(WelcomeActivity.class);
        settle();
        clickDialog(R.id.tv_confirm_positive);
        Intent install = null;
        // Up to ten settle calls, each itself up to eleven passes; if no install intent appears,
        // install stays null and the assertions below fail.
        for (int i = 0; i < 10 && install == null; i++) {
            settle(); // the download runs on its own thread
            install = AppDriver.lastStarted();
        }
        // The download is checked only by its request being recorded; the intent must be the
        // package-installer view, and the splash has finished.
        assertTrue(server.last("/app.apk") != null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(splash.isFinishing());
    }
}
