/*
 * Exercises the parent's child screens (signIn(1, true)) against a stub server: the profile,
 * adding a child, renaming, and managing family members. Each test picks a server data set, starts
 * the screen directly with an intent and its extras, and clicks through it. When a screen starts
 * another for result, the test starts that screen itself and hands its result back with
 * receiveResult. Assertions read the requests the server saw, the toasts, and the result codes and
 * intents the screens set.
 */
package com.galrerex.miido.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galrerex.miido.R;
import com.galrerex.miido.home.model.ChildInfoModel;
import com.galrerex.miido.home.view.ChildAddActivity;
import com.galrerex.miido.home.view.ChildEditNameActivity;
import com.galrerex.miido.home.view.ChildInfoActivity;
import com.galrerex.miido.home.view.ChildSetInfoActivity;
import com.galrerex.miido.home.view.MemberManagerActivity;
import com.galrerex.miido.testing.AppDriver;
import com.syvaza.calendar.CalendarViewMiido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The child's profile, editing the child, family members. */
@RunWith(RobolectricTestRunner.class)
public class ChildJobsTest {

    /** The profile shows the child, its school and the medal count; edit opens the child's form. */
    @Test
    public void childProfile() throws Exception {
        // The child data set supplies the child's profile, schools and members.
        StubServer server = Screens.server("child");
        AppDriver.signIn(1, true);
        // The miidoId extra is the id sent to both profile requests checked below.
        Activity page = AppDriver.start(Screens.intent(ChildInfoActivity.class).putExtra("miidoId", "20001"));
        AppDriver.settle();
        assertEquals("20001", server.last("/api/getChildInfo").query.get("UserId"));
        assertEquals("20001", server.last("/api/miidoDetail").query.get("miidoid"));
        java.util.List<String> texts = AppDriver.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("李小明"));
        assertTrue(texts.toString(), texts.contains("生日: 2016-05-01"));
        // the first school is the child's own, the others are the list's rows (after its header)
        assertEquals(2, Screens.<ListView>find(page, R.id.listView).getAdapter().getCount());
        Screens.find(page, R.id.tv_edit).performClick();
        // getNextStartedActivityForResult removes the intent it returns, so the next call sees the
        // members page intent.
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ChildSetInfoActivity.class.getName(), edit.getComponent().getClassName());
        Screens.find(page, R.id.tv_member_manage).performClick();
        Intent members = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MemberManagerActivity.class.getName(), members.getComponent().getClassName());
        // The members page gets the same child id as the profile.
        assertEquals("20001", members.getStringExtra("miidoId"));
    }

    /** Add a child: nickname, birthday, sex and role, then the new child's members page opens. */
    @Test
    public void createChild() throws Exception {
        // The child-create data set answers the add request and the refreshed user data.
        StubServer server = Screens.server("child-create");
        AppDriver.signIn(1, true);
        Activity add = AppDriver.start(Screens.intent(ChildAddActivity.class));
        // Creating an account opens the child form for result.
        Screens.find(add, R.id.tv_create_account).performClick();
        ChildSetInfoActivity create = (ChildSetInfoActivity) AppDriver.start(
                shadowOf(add).getNextStartedActivityForResult().intent);

        // The nickname line is a container; firstEdit finds the text field inside it.
        EditText nickname = firstEdit(Screens.find(create, R.id.line_nickname));
        nickname.setText("豆豆");
        // Going on without a birthday is refused with a toast.
        Screens.find(create, R.id.tv_next).performClick();
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());
        Screens.find(create, R.id.line_birthday).performClick();
        // May 1 2017 in milliseconds, parsed in the default time zone, passed with its date text.
        long may1 = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2017-05-01").getTime();
        // the calendar in the dialog reports the picked day
        ((CalendarViewMiido.OnDateChangeListener) create).onDateChanged("2017-05-01", may1);
        Screens.find(create, R.id.line_sex).performClick();
        // Entry 1 of the sex dialog is the one sent as Sex "2".
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(1);
        Screens.find(create, R.id.line_role).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        Activity roles = AppDriver.start(pick);
        AppDriver.settle();
        // Grid cell 0 is the role sent below as 爸爸.
        shadowOf((android.widget.GridView) Screens.find(roles, R.id.identityGrid)).performItemClick(0);
        Screens.find(roles, R.id.btnNext).performClick();
        // The role picker's result is handed back by hand, as RESULT_OK with the picker's intent.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(roles).getResultIntent());

        // With every field filled, Next now sends addChildInfo.
        Screens.find(create, R.id.tv_next).performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/addChildInfo");
        assertEquals("豆豆", sent.form.get("NickName"));
        assertEquals("2017-05-01", sent.form.get("Birthday"));
        assertEquals("2", sent.form.get("Sex"));
        assertEquals("爸爸", sent.form.get("FriendShip"));
        assertTrue(server.last("/api/userBasic") != null);
        // After the add, user data is fetched again and the device list now holds 2 entries.
        assertEquals(2, com.manage.UserSession.getDeviceList().size());
        Intent members = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(MemberManagerActivity.class.getName(), members.getComponent().getClassName());
        // The members page opens for the new child's id, 20002, taken from the server's reply.
        assertEquals("20002", members.getStringExtra("miidoId"));
    }

    /**
     * Depth-first search in child order: returns the view itself if it is an EditText, else the
     * first EditText under it, else null.
     */
    private static EditText firstEdit(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new child needs a nickname first; renaming a child sends the new nickname. */
    @Test
    public void childNameRules() throws Exception {
        // No data folder is named here; no request is sent on the first check.
        StubServer server = Screens.server();
        AppDriver.signIn(1, true);
        // Mode 0 opens the form for a new child.
        Activity create = AppDriver.start(Screens.intent(ChildSetInfoActivity.class).putExtra("mode", 0));
        Screens.find(create, R.id.tv_next).performClick();
        assertEquals("请输入孩子昵称", ShadowToast.getTextOfLatestToast());
        // An empty nickname stops the form before any request.
        assertNull(server.last("/api/updateProfile"));

        // The child passed in the info extra supplies the id and the current name.
        ChildInfoModel.ChildInfo child = new ChildInfoModel.ChildInfo();
        child.setMiidoId("20001");
        child.setNickName("明明");
        Activity rename = AppDriver.start(Screens.intent(ChildEditNameActivity.class)
                .putExtra("type", 0).putExtra("info", child));
        // Saving an empty name gives the same toast as the new-child form.
        Screens.<EditText>find(rename, R.id.edit).setText("");
        Screens.find(rename, R.id.tv_save).performClick();
        assertEquals("请输入孩子昵称", ShadowToast.getTextOfLatestToast());
        Screens.<EditText>find(rename, R.id.edit).setText("小明");
        Screens.find(rename, R.id.tv_save).performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/updateChild");
        // The update names the edited field with EditType and carries the new value.
        assertEquals("NickName", sent.form.get("EditType"));
        assertEquals("小明", sent.form.get("NickName"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        // The new name goes back to the caller in the result's name extra.
        assertEquals("小明", shadowOf(rename).getResultIntent().getStringExtra("name"));
    }

    /** The manager removes another family member; the list is asked for again. */
    @Test
    public void removeFamilyMember() throws Exception {
        StubServer server = Screens.server("child");
        AppDriver.signIn(1, true);
        Activity page = AppDriver.start(Screens.intent(MemberManagerActivity.class)
                .putExtra("miidoId", "20001").putExtra("childName", "明明"));
        AppDriver.settle();
        // The signed-in parent is shown as the manager.
        assertTrue(AppDriver.visibleTexts(page).contains("爸爸(管理员)"));
        Screens.click(page, "妈妈");
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = actions.findViewById(android.R.id.list);
        // Entry 0 of the member's action list is removal, which asks for confirmation.
        shadowOf(list).performItemClick(0);
        Screens.confirm(R.id.tv_confirm_positive);
        StubServer.Request sent = server.last("/api/removePupil");
        assertEquals("10002", sent.form.get("userId"));
        // The removal names the member (10002) and the child (20001).
        assertEquals("20001", sent.form.get("miidoUserId"));
        // The member list is asked for twice: once when the page opens and again after the
        // removal.
        assertEquals(2, server.requests().stream().filter(r -> r.path.equals("/api/pupilGuardians")).count());
    }

    /** The manager changes another member's role; a taken role is refused. */
    @Test
    public void changeMemberRole() throws Exception {
        StubServer server = Screens.server("child");
        AppDriver.signIn(1, true);
        Activity page = AppDriver.start(Screens.intent(MemberManagerActivity.class)
                .putExtra("miidoId", "20001").putExtra("childName", "明明"));
        AppDriver.settle();
        Screens.click(page, "妈妈");
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // Entry 1 of the action list opens the role picker for the chosen member.
        shadowOf(list).performItemClick(1);
        Intent modify = shadowOf(page).getNextStartedActivityForResult().intent;
        // The picker gets the member's id, the same 10002 used for removal.
        assertEquals("10002", modify.getStringExtra("roleId"));
        Activity roles = AppDriver.start(modify);
        AppDriver.settle();
        android.widget.GridView grid = Screens.find(roles, R.id.identityGrid);
        shadowOf(grid).performItemClick(0);
        // Cell 0 holds a role another member already has, so it is refused with a toast.
        assertEquals("该身份已存在，请您选择其他身份", ShadowToast.getTextOfLatestToast());
        // Cell 1 is 奶奶, the role then sent in the request body.
        shadowOf(grid).performItemClick(1);
        Screens.find(roles, R.id.btnNext).performClick();
        Screens.confirm(R.id.tv_confirm_positive);
        StubServer.Request sent = server.last("/api/changeRole");
        // The role change is sent as a JSON body rather than a form; the body is the failure
        // message.
        assertTrue(sent.body, sent.body.contains("\"role\":\"奶奶\""));
        assertEquals(Activity.RESULT_OK, shadowOf(roles).getResultCode());
    }
}
