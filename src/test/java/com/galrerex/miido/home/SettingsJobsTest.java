/*
 * Checks the parent settings pages against layered stub replies: logout, the do-not-disturb
 * switches, the agreement checkbox, online customer service, the two ways of changing the phone
 * number, and the WeChat status and binding pages. Each test signs in, starts its page directly
 * with the extras it reads, acts through clicks or text input, and asserts on recorded requests,
 * toasts, checkbox states and activity results. The switch and agreement tests load switch-refused
 * replies partway through to check that a refused change is put back.
 */
package com.galrerex.miido.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galrerex.miido.R;
import com.galrerex.miido.home.view.BindWeixinActivity;
import com.galrerex.miido.home.view.CheckWaysActivity;
import com.galrerex.miido.home.view.HomeWeixinStatusActivity;
import com.galrerex.miido.home.view.MyServiceActivity;
import com.galrerex.miido.home.view.OldPhoneCheckActivity;
import com.galrerex.miido.home.view.ProtocolActivity;
import com.galrerex.miido.home.view.SettingActivity;
import com.galrerex.miido.home.view.SettingDisturbActivity;
import com.galrerex.miido.testing.AppDriver;
import com.m7.imkfsdk.KfChat;
import com.manage.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Parent settings, do-not-disturb, the agreement, changing the phone, WeChat binding. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Settings open the disturb page; logout clears the session and answers 101. */
    @Test
    public void settingsLogout() throws Exception {
        StubServer server = Screens.server();
        AppDriver.signIn(1, true);
        Activity settings = AppDriver.start(Screens.intent(SettingActivity.class));
        AppDriver.settle();
        // The account's phone number is shown masked.
        assertTrue(AppDriver.visibleTexts(settings).contains("138****0000"));
        // Opening settings also checks for an update, sending os=android.
        assertEquals("android", server.last("/api/checkVersion").query.get("os"));
        Screens.find(settings, R.id.ll_set_disturb).performClick();
        assertEquals(SettingDisturbActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
        Screens.find(settings, R.id.ll_exit).performClick();
        // Screens.confirm presses the button on the latest shown dialog that has it, then settles.
        Screens.confirm(R.id.tv_confirm_positive);
        assertFalse(UserSession.isLoggedIn());
        // Logout answers with result code 101 and finishes the page.
        assertEquals(101, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    /** The switches start from the server's flags; a change is sent, a refusal puts it back. */
    @Test
    public void disturbSwitches() throws Exception {
        StubServer server = Screens.server("settings");
        AppDriver.signIn(1, true);
        Activity page = AppDriver.start(Screens.intent(SettingDisturbActivity.class));
        AppDriver.settle();
        CheckBox safeArea = Screens.find(page, R.id.ID_CB_SWITCH_SAFE_AREA);
        CheckBox battery = Screens.find(page, R.id.ID_CB_SWITCH_LOW_BATTERY);
        // The initial states come from the flags in the settings case replies, not from any click.
        assertTrue(safeArea.isChecked());
        assertFalse(battery.isChecked());
        battery.performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/messageSwitch");
        // Low battery is message type 1; switching it on sends Switch 1.
        assertEquals("1", sent.form.get("MessageType"));
        assertEquals("1", sent.form.get("Switch"));
        assertTrue(battery.isChecked());
        // the switches are kept for the signed-in account
        assertTrue(com.config.AppPrefs.isLowPowerNotificationOn(UserSession.getUserId()));

        // Layers replies that refuse switch changes.
        server.useData(new java.io.File("src/test/resources/server/home/switch-refused"));
        safeArea.performClick();
        AppDriver.settle();
        // Safe area is message type 0.
        assertEquals("0", server.last("/api/messageSwitch").form.get("MessageType"));
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        // Refused, the safe-area box returns to checked after the click had unticked it.
        assertTrue(safeArea.isChecked());
    }

    /** The agreement box shows the stored consent; unticking sends 0; a refused change is sent once and put back. */
    @Test
    public void protocolConsent() throws Exception {
        StubServer server = Screens.server("settings");
        AppDriver.signIn(1, true);
        Activity page = AppDriver.start(Screens.intent(ProtocolActivity.class));
        AppDriver.settle();
        CheckBox agree = Screens.find(page, R.id.cb_agree_protocol);
        assertTrue(agree.isChecked());
        // Showing the stored consent must not send an update.
        assertNull(server.last("/api/updateAgree"));
        agree.performClick();
        AppDriver.settle();
        assertEquals("0", server.last("/api/updateAgree").form.get("agree"));
        assertFalse(agree.isChecked());

        server.useData(new java.io.File("src/test/resources/server/home/switch-refused"));
        // The request count before the click marks where this click's requests begin.
        int before = server.requests().size();
        agree.performClick();
        AppDriver.settle();
        // Exactly one update in that slice: putting the box back after the refusal must not send a
        // second request.
        assertEquals(1, server.requests().subList(before, server.requests().size()).stream()
                .filter(r -> r.path.equals("/api/updateAgree")).count());
        // The refusal leaves the box unchecked, its state before this click.
        assertFalse(agree.isChecked());
    }

    /** Online service hands the signed-in user's id to the customer-service SDK. */
    @Test
    public void customerServiceOnline() throws Exception {
        Screens.server();
        AppDriver.signIn(1, true);
        Activity service = AppDriver.start(Screens.intent(MyServiceActivity.class));
        Screens.find(service, R.id.ll_service_online).performClick();
        // 10001 is the signed-in user's id in the base data.
        assertEquals("10001", KfChat.getUserId());
    }

    /** Verify the old phone's code, then set the new number. */
    @Test
    public void changePhoneByOldPhone() throws Exception {
        StubServer server = Screens.server();
        AppDriver.signIn(1, true);
        Activity ways = AppDriver.start(Screens.intent(CheckWaysActivity.class));
        Screens.find(ways, R.id.ll_customer_check).performClick();
        // Verifying through customer service opens the service page.
        assertEquals(MyServiceActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
        Screens.find(ways, R.id.ll_phone_check).performClick();
        // The phone check is started for result, so it comes from the ways screen's for-result
        // queue.
        Intent next = shadowOf(ways).getNextStartedActivityForResult().intent;
        Activity check = AppDriver.start(next);

        // step 1 shows only the old phone's fields
        assertFalse(AppDriver.visibleTexts(check).contains("提交"));
        assertFalse(Screens.find(check, R.id.et_new_phone).isShown());
        Screens.click(check, "下一步");
        // An empty code is refused with a toast before any validation request goes out.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/validateUser"));
        Screens.<EditText>find(check, R.id.et_old_code).setText("1234");
        Screens.click(check, "下一步");
        // The entered code goes out as smscode, and only once it is accepted does the second step
        // replace the first.
        assertEquals("1234", server.last("/api/validateUser").query.get("smscode"));
        assertNull(server.last("/api/setPhone"));
        assertFalse(Screens.find(check, R.id.et_old_code).isShown());
        Screens.<EditText>find(check, R.id.et_new_phone).setText("13912345678");
        Screens.<EditText>find(check, R.id.et_new_code).setText("5678");
        Screens.click(check, "提交");
        // Only the value is checked, not the form key it is sent under.
        assertTrue(server.last("/api/setPhone").form.containsValue("13912345678"));
        assertEquals("手机号已更换", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // The session's user name is the phone number, so it changes with it.
        assertEquals("13912345678", UserSession.getUserName());
    }

    /** A wrong code shows the server's message and stays on the first step. */
    @Test
    public void changePhoneWrongCode() throws Exception {
        Screens.server("phone-code-wrong");
        AppDriver.signIn(1, true);
        Activity check = AppDriver.start(Screens.intent(OldPhoneCheckActivity.class));
        Screens.<EditText>find(check, R.id.et_old_code).setText("0000");
        Screens.find(check, R.id.tv_old_next).performClick();
        AppDriver.settle();
        // The error message is accepted in either place: on the page or in a toast.
        assertTrue(AppDriver.visibleTexts(check).contains("验证码错误")
                || "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The first step stays visible after a wrong code.
        assertTrue(Screens.find(check, R.id.ll_old_phone).isShown());
    }

    /** With WeChat bound and followed, the number is changed there; the WeChat is told after. */
    @Test
    public void changePhoneByWeixin() throws Exception {
        StubServer server = Screens.server();
        AppDriver.signIn(1, true);
        // With both flags true and a WeChat name, the WeChat route is offered under that name.
        Activity ways = AppDriver.start(Screens.intent(CheckWaysActivity.class).putExtra("weChatName", "王家长的微信")
                .putExtra("isWeChat", true).putExtra("isService", true));
        Screens.click(ways, "王家长的微信");
        Activity change = AppDriver.start(shadowOf(ways).getNextStartedActivityForResult().intent);
        Screens.<EditText>find(change, R.id.et_new_phone).setText("1391234");
        Screens.find(change, R.id.tv_new_commit).performClick();
        // 1391234 has 7 digits, so the 11-digit check refuses it before any request.
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        Screens.<EditText>find(change, R.id.et_new_phone).setText("13912345678");
        Screens.<EditText>find(change, R.id.et_new_code).setText("5678");
        Screens.find(change, R.id.tv_new_commit).performClick();
        AppDriver.settle();
        // This route sends MustChange as true, then informs WeChat through a separate request.
        assertEquals("true", server.last("/api/setPhone").form.get("MustChange"));
        assertTrue(server.last("/api/setPhoneWeixinMessage") != null);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
    }

    /** The home's WeChat prompt: bound but not followed → the binding list; not bound → WeChat's login, absent here. */
    @Test
    public void weixinStatusPrompt() throws Exception {
        Screens.server();
        AppDriver.signIn(1, true);
        Activity followed = AppDriver.start(Screens.intent(HomeWeixinStatusActivity.class)
                .putExtra("isWeixin", true).putExtra("isService", false));
        // Bound but not followed: the page shows the bound state and the follow button.
        assertTrue(AppDriver.visibleTexts(followed).containsAll(java.util.Arrays.asList("已绑定", "去关注")));
        Screens.find(followed, R.id.tvWeixinBind).performClick();
        assertEquals(BindWeixinActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
        // The prompt finishes once it has opened the binding list.
        assertTrue(followed.isFinishing());

        // Without extras the page treats WeChat as not bound.
        Activity unbound = AppDriver.start(Screens.intent(HomeWeixinStatusActivity.class));
        Screens.find(unbound, R.id.tvWeixinLogin).performClick();
        // The WeChat app is not installed under Robolectric, so the login button shows this toast
        // instead of leaving the app.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /** The bound WeChats are listed; unbinding one sends its ids. */
    @Test
    public void weixinUnbind() throws Exception {
        StubServer server = Screens.server("weixin-list");
        AppDriver.signIn(1, true);
        Activity page = AppDriver.start(Screens.intent(BindWeixinActivity.class));
        AppDriver.settle();
        assertTrue(AppDriver.visibleTexts(page).contains("王家长的微信"));
        Screens.click(page, "解绑");
        // Unbinding must be confirmed in a dialog first.
        Screens.confirm(R.id.tv_confirm_positive);
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/weixinUnbind");
        // 31 is the binding's id in the weixin-list reply and 10001 the user id; only values are
        // checked, not their keys.
        assertTrue(sent.form.containsValue("31"));
        assertTrue(sent.form.containsValue("10001"));
    }
}
