/*
 * Robolectric tests that walk the app's binding screens against a stub server and check what each
 * screen sends and shows. Each test signs in through AppDriver, uses data(server, "binding", name)
 * to choose the stub's replies, and starts its first screen directly. It then moves on with
 * next(), which starts whatever the previous screen last asked to start, and with settle(), which
 * lets replies arrive. Assertions read back requests with server.last(path), and they also check
 * toasts, visible texts and result codes. returnResults replays the back stack so the outer
 * screens react to their children's results.
 */
package com.garrelor.useraction;

import static com.garrelor.useraction.AccountJobsTest.clickDialog;
import static com.garrelor.useraction.AccountJobsTest.data;
import static com.garrelor.useraction.AccountJobsTest.settle;
import static com.garrelor.useraction.AccountJobsTest.toast;
import static com.garrelor.useraction.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.api.ApiUrls2;
import com.amap.api.location.AMapLocationClient;
import com.galrerex.miido.R;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.miido.view.AddGuardianActivity;
import com.garrelor.miido.view.AddGuardianResultActivity;
import com.garrelor.miido.view.GuardianshipActivity;
import com.garrelor.service.NotificationActivity;
import com.garrelor.useraction.view.binding.BarcodeActivity;
import com.garrelor.useraction.view.binding.BindingDevices;
import com.garrelor.useraction.view.binding.BindingStudentActivity;
import com.garrelor.useraction.view.binding.BindingStudentErrorActivity;
import com.garrelor.useraction.view.binding.BindingStudentSchoolActivity;
import com.garrelor.useraction.view.binding.DeviceInfoActivity;
import com.garrelor.useraction.view.binding.DiscernFailActivity;
import com.garrelor.useraction.view.binding.SettingsIdentity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.manage.NoticeCache;
import com.manage.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Binding jobs: a device by its code, a student, a second guardian, guardian requests. */
@RunWith(RobolectricTestRunner.class)
public class BindingJobsTest {

    /**
     * Stub backend for the current test; last(path) gives the newest request to that path with its
     * query or form fields, or null if there was none.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Taken again before every test, so each test reads only the requests it caused.
        server = AppDriver.server();
        AccountJobsTest.forgetRunningRoots();
        // a silent phone: the scanner prepares no beep (Robolectric's player can't open the raw file's descriptor)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** Opens the screen that the last one started and lets its first replies arrive. */
    private static Activity next() {
        // Robolectric only records an intent passed to startActivity, so the test launches it
        // itself; AppDriver.lastStarted() is that recorded intent.
        Activity activity = AppDriver.start(AppDriver.lastStarted());
        settle();
        return activity;
    }

    /** Hands each screen's result to the one that started it, innermost first. */
    private static void returnResults(Activity... chain) {
        // Walks from the innermost screen outwards, stopping before index 0. For example, chain
        // (a, b, c) gives c's result to b, then b's result to a, so b can set its own result
        // before a reads it. A chain of one screen delivers nothing.
        for (int i = chain.length - 1; i > 0; i--) {
            Activity inner = chain[i];
            // The inner screen's own intent is passed as the request, so the shadow matches it to
            // the startActivityForResult call that opened it.
            shadowOf(chain[i - 1]).receiveResult(inner.getIntent(), shadowOf(inner).getResultCode(),
                    shadowOf(inner).getResultIntent());
        }
        // Settles once after the whole chain, so a screen started by the last result can then be
        // picked up with AppDriver.lastStarted().
        settle();
    }

    private static void pick(AdapterView<?> list, int position) {
        // Passes no view and id 0, so this drives only listeners that act on the position.
        list.performItemClick(null, position, 0);
        settle();
    }

    private static void clickText(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, found);
        // Takes the first match in depth-first order and fails with IndexOutOfBoundsException when
        // no text view shows the label.
        found.get(0).performClick();
        settle();
    }

    private static void find(View view, String text, List<View> found) {
        // contentEquals compares with the CharSequence itself, so styled texts match without a
        // toString.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        // Recurses into every child, parents before children, so the found list keeps layout
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** No device → scan → device found → role → the device's code → Wi-Fi (skipped) → device info → home. */
    @Test
    public void bindDeviceByCode() throws Exception {
        AppDriver.signIn(1, false);
        // The "no-device" replies leave the binding screen starting nothing by itself, as the next
        // assert checks.
        data(server, "binding", "no-device");
        Activity binding = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BindingDevices.class).putExtra("type", 0));
        settle();
        assertNull(AppDriver.lastStarted());
        AccountJobsTest.click(binding, R.id.ScanningStudent);
        // The student button opens a web page at the app's index URL instead of a native screen.
        assertEquals(ApiUrls2.wechatAppIndexUrl, AppDriver.lastStarted().getStringExtra("url"));
        AccountJobsTest.click(binding, R.id.ScanningDevices);
        BarcodeActivity scanner = (BarcodeActivity) next();

        // Cleared before loading the device replies, so last("/api/deviceInfo") can only be the
        // scan's own request.
        server.reset();
        data(server, "binding", "device");
        // Feeds a decoded code straight to the scanner, with no raw bytes or points, so no camera
        // is needed.
        scanner.handleDecodeResult(new Result("EAN0001", null, null, BarcodeFormat.QR_CODE), null);
        settle();
        assertEquals("EAN0001", server.last("/api/deviceInfo").query.get("code"));
        Activity found = next();
        assertTrue(AppDriver.visibleTexts(found).toString().contains("小红"));

        AccountJobsTest.click(found, R.id.btnFindedDeviceNext);
        Activity identity = next();
        // The identity screen queries by device id 20002, not by the scanned code EAN0001.
        assertEquals("20002", server.last("/api/guardianCollection").query.get("codeOrId"));
        AccountJobsTest.click(identity, R.id.btnNext);
        // Pressing next with no role chosen only toasts; grid position 1 then selects the role
        // that appears below as 妈妈.
        assertEquals("请您选择身份", toast());
        pick((AdapterView<?>) identity.findViewById(R.id.identityGrid), 1);
        AccountJobsTest.click(identity, R.id.btnNext);

        Activity code = next();
        assertEquals("20002", server.last("/api/miidoValidateCode").query.get("UserId"));
        type(code, R.id.ID_EDIT, "A1B2C3");
        // The confirm button is found by its label, the app's "ok" string.
        clickText(code, RuntimeEnvironment.getApplication().getString(R.string.ok));
        StubServer.Request bind = server.last("/api/addPupil");
        assertEquals("EAN0001", bind.form.get("code"));
        assertEquals("妈妈", bind.form.get("role"));
        assertEquals("A1B2C3", bind.form.get("validatecode"));
        // A successful bind leaves exactly one device in the session's list.
        assertEquals(1, UserSession.getDeviceList().size());

        Activity wifi = next();
        // The title's right button skips Wi-Fi setup and opens device info.
        AccountJobsTest.click(wifi, R.id.ID_VIEW_TITLE_RIGHT);
        Activity info = next();
        assertEquals(DeviceInfoActivity.class, info.getClass());
        assertTrue(AppDriver.visibleTexts(info).contains("实验小学"));
        clickText(info, RuntimeEnvironment.getApplication().getString(R.string.done));

        // Unwinding all seven screens makes the binding screen start the home tab, checked next.
        returnResults(binding, scanner, found, identity, code, wifi, info);
        assertEquals(HomeTabActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
    }

    /** Device binding branches: a device already bound, a server refusal → the fail screen; a device with a main guardian → apply. */
    @Test
    public void bindDeviceFailuresAndApply() throws Exception {
        AppDriver.signIn(1, true);
        // Starts the scanner alone, with no binding screen behind it, so only the scan's own
        // outcomes are checked.
        Activity scanner = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BarcodeActivity.class));
        // With the "device-bound" replies, the scan leads to the fail screen with the app's
        // "already bound" detail text.
        data(server, "binding", "device-bound");
        ((BarcodeActivity) scanner).handleDecodeResult(new Result("EAN0001", null, null, BarcodeFormat.QR_CODE), null);
        settle();
        Activity fail = next();
        assertEquals(DiscernFailActivity.class, fail.getClass());
        assertTrue(AppDriver.visibleTexts(fail).contains(RuntimeEnvironment.getApplication().getString(R.string.bind_error_detail_already)));

        // A refusal shows the server's message "设备不存在" on the fail screen, and "try again"
        // finishes that screen.
        data(server, "binding", "device-refused");
        ((BarcodeActivity) scanner).handleDecodeResult(new Result("EAN0009", null, null, BarcodeFormat.QR_CODE), null);
        settle();
        fail = next();
        assertTrue(AppDriver.visibleTexts(fail).contains("设备不存在"));
        AccountJobsTest.click(fail, R.id.btnAgainTry);
        assertTrue(fail.isFinishing());

        server.reset();
        data(server, "binding", "device");
        // Opens the role screen directly with status 1 and an empty code; the bind request then
        // carries the imei EAN0002 as its code.
        Activity identity = AppDriver.start(new Intent(scanner, SettingsIdentity.class)
                .putExtra("status", 1).putExtra("imei", "EAN0002").putExtra("devicesid", "20002").putExtra("code", ""));
        pick((AdapterView<?>) identity.findViewById(R.id.identityGrid), 1);
        AccountJobsTest.click(identity, R.id.btnNext);
        assertEquals("EAN0002", server.last("/api/addPupil").form.get("code"));
        assertEquals("请求已发出，等待主监护人审核", toast());
        // After the apply toast, the role screen sets result code 100.
        assertEquals(100, shadowOf(identity).getResultCode());
    }

    /** A student by student number → identity (change role) → bound → device info; the form's checks. */
    @Test
    public void bindStudentByNumber() throws Exception {
        AppDriver.signIn(1, true);
        data(server, "binding", "student");
        Activity form = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BindingStudentActivity.class));
        AccountJobsTest.click(form, R.id.btnSubmit);
        assertEquals("请输入学生姓名", toast());
        type(form, R.id.et_bind_student_name, "小明");
        AccountJobsTest.click(form, R.id.btnSubmit);
        assertEquals("请输入学生学籍号", toast());
        ((android.widget.RadioGroup) form.findViewById(R.id.radio_group)).getChildAt(1).performClick();
        type(form, R.id.et_card_id, "1234");
        AccountJobsTest.click(form, R.id.btnSubmit);
        assertEquals("身份证号位数不正确", toast());
        assertNull(server.last("/api/checkStudentInfo"));

        // Switching back to student number entry makes the submit reach the server.
        form.findViewById(R.id.radio_card_student).performClick();
        type(form, R.id.et_student_id, "G2018001");
        type(form, R.id.et_school_id, "3001");
        AccountJobsTest.click(form, R.id.btnSubmit);
        StubServer.Request check = server.last("/api/checkStudentInfo");
        // The student number goes in field schoolcode and the school id in schoolid.
        assertEquals("G2018001", check.form.get("schoolcode"));
        assertEquals("3001", check.form.get("schoolid"));

        Activity identity = next();
        // The role screen is told fromType 2 for a student bind; the guardian flow below uses 1.
        assertEquals(2, identity.getIntent().getIntExtra("fromType", 0));
        pick((AdapterView<?>) identity.findViewById(R.id.identityGrid), 1);
        AccountJobsTest.click(identity, R.id.btnNext);
        // The bind sends device id 20003, which then reaches the device info screen as device_id.
        assertEquals("20003", server.last("/api/addStudentPupil").form.get("UserId"));
        Activity info = next();
        assertEquals("20003", info.getIntent().getStringExtra("device_id"));
        clickText(info, RuntimeEnvironment.getApplication().getString(R.string.done));
        returnResults(form, identity, info);
        // Unwinding form, role and info leaves the form with result code 100.
        assertEquals(100, shadowOf(form).getResultCode());
    }

    /** Nearby school → class → name and class questions → identity; wrong name → error screen → message to the teacher. */
    @Test
    public void bindStudentBySchoolAndClass() throws Exception {
        AppDriver.signIn(1, true);
        data(server, "binding", "school");
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(30.5);
        here.setLongitude(114.3);
        // A static last-known fix stands in for the location service. It is cleared after the
        // first settle so later tests see no location, and its latitude 30.5 reaches the school
        // list query.
        AMapLocationClient.lastKnownLocation = here;
        Activity schools = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BindingStudentSchoolActivity.class));
        settle();
        AMapLocationClient.lastKnownLocation = null;
        assertEquals("30.5", server.last("/api/schoolList").query.get("lat"));
        // Row 0 is the school whose id 3001 is sent to the class list request.
        pick((AdapterView<?>) schools.findViewById(R.id.listView), 0);

        Activity classes = next();
        assertEquals("3001", server.last("/api/gradeAndClass").query.get("schoolid"));
        ExpandableListView groups = classes.findViewById(R.id.groupList);
        groups.expandGroup(0);
        // Settles after expanding so the group's rows are laid out before one is clicked.
        settle();
        // position 0 is the school header, 1 the grade, 2 its first class
        groups.performItemClick(groups.getChildAt(2), 2, 0);
        settle();

        Activity questions = next();
        // The class picked at position 2 has id 4001, which the question screen sends as classid.
        assertEquals("4001", server.last("/api/teacherCheckInfo").query.get("classid"));
        type(questions, R.id.editStudentName, "小明");
        AccountJobsTest.click(questions, R.id.btnBindNext);
        // Checks run name, then student id, then class questions, each ending in its own toast.
        assertEquals("请输入学生ID", toast());
        type(questions, R.id.editStudentId, "S01");
        AccountJobsTest.click(questions, R.id.btnBindNext);
        assertEquals("请回答班级验证问题", toast());
        // Teacher position 1 sends surname 李, and subject position 0 sends 数学.
        pick((AdapterView<?>) questions.findViewById(R.id.gridViewTeacherName), 1);
        pick((AdapterView<?>) questions.findViewById(R.id.gridViewTeacherFor), 0);
        AccountJobsTest.click(questions, R.id.btnBindNext);
        StubServer.Request check = server.last("/api/checkUserBindInfo");
        assertEquals("李", check.form.get("surname"));
        assertEquals("数学", check.form.get("teaching"));
        assertEquals("S01", check.form.get("studyid"));
        // A matching answer opens the role screen.
        assertEquals(SettingsIdentity.class, next().getClass());

        // The replies are swapped without a reset, and the same question screen is submitted
        // again, so this time it leads to the error screen showing student id S01.
        data(server, "binding", "school-wrong-name");
        AccountJobsTest.click(questions, R.id.btnBindNext);
        Activity error = next();
        assertEquals(BindingStudentErrorActivity.class, error.getClass());
        assertTrue(AppDriver.visibleTexts(error).contains("S01"));
        AccountJobsTest.click(error, R.id.btnBindError);
        // Confirming the dialog sends a change request for class 4001, with a message that opens
        // with the chosen teacher as "李老师".
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNext).performClick();
        settle();
        StubServer.Request ask = server.last("/api/sendModifyRequest");
        assertEquals("4001", ask.form.get("classid"));
        assertTrue(ask.form.get("content").startsWith("李老师"));
        // Closing the follow-up dialog finishes the error screen with result code 20.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNext).performClick();
        assertEquals(20, shadowOf(error).getResultCode());
    }

    /** A second guardian by phone and SMS code → role → result screen; a wrong code → its toast. */
    @Test
    public void addSecondGuardian() throws Exception {
        AppDriver.signIn(1, true);
        data(server, "binding", "guardian");
        Activity add = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AddGuardianActivity.class).putExtra("miidoId", "20001"));
        assertTrue(AppDriver.visibleTexts(add).toString().contains("实验小学"));
        // An empty phone fails the length check before any SMS code is requested.
        AccountJobsTest.click(add, R.id.add_button);
        assertEquals(AccountJobsTest.text(R.string.register_error_phone_length), toast());
        type(add, R.id.user_phone, "13900000002");
        AccountJobsTest.click(add, R.id.btn_validation);
        // The SMS request carries the phone as query field Phonenum; the check below sends the
        // code as form field Smscode.
        assertEquals("13900000002", server.last("/api/addSecondGuardianPhoneCode").query.get("Phonenum"));
        type(add, R.id.edit_validation_code, "654321");
        AccountJobsTest.click(add, R.id.add_button);
        assertEquals("654321", server.last("/api/checkSecondGuardian").form.get("Smscode"));

        Activity identity = next();
        // The role screen gets fromType 1 for a second guardian, and position 1 again sends 妈妈.
        assertEquals(1, identity.getIntent().getIntExtra("fromType", 0));
        pick((AdapterView<?>) identity.findViewById(R.id.identityGrid), 1);
        AccountJobsTest.click(identity, R.id.btnNext);
        assertEquals("妈妈", server.last("/api/addSecondGuardian").form.get("Role"));
        Activity result = next();
        assertEquals(AddGuardianResultActivity.class, result.getClass());
        assertTrue(AppDriver.visibleTexts(result).contains("已添加为监护人"));
        AccountJobsTest.click(result, R.id.result_button);
        returnResults(add, identity, result);
        // Unwinding add, role and result screens leaves the add screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // A fresh add screen with the "guardian-code-wrong" replies: the check request fails and
        // the mismatch toast shows.
        data(server, "binding", "guardian-code-wrong");
        add = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AddGuardianActivity.class).putExtra("miidoId", "20001"));
        type(add, R.id.user_phone, "13900000002");
        type(add, R.id.edit_validation_code, "654321");
        AccountJobsTest.click(add, R.id.add_button);
        assertEquals(AccountJobsTest.text(R.string.register_error_verify_not_match), toast());
    }

    /** Cached guardian requests open the dialogs on the binding screen; refuse → answered; agree → guardianship. */
    @Test
    public void answerGuardianRequests() throws Exception {
        AppDriver.signIn(1, false);
        data(server, "binding", "no-device");
        // Two cached command 471 notices, for guardians 10009 and 10010, are queued before the
        // binding screen starts. That screen then opens the notice screen, which shows one dialog
        // per notice, 张三 first.
        NoticeCache.addNotice("{\"Command\":471,\"ParasExt\":{\"MiidoId\":\"20001\",\"MiidoName\":\"小明\",\"GuardianId\":\"10009\",\"GuardianName\":\"张三\"}}");
        NoticeCache.addNotice("{\"Command\":471,\"ParasExt\":{\"MiidoId\":\"20001\",\"MiidoName\":\"小明\",\"GuardianId\":\"10010\",\"GuardianName\":\"李四\"}}");
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BindingDevices.class).putExtra("type", 0));
        settle();
        Activity notice = next();
        assertEquals(NotificationActivity.class, notice.getClass());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_message)).getText().toString().contains("张三"));

        // Refusing sends agree 0, with the child's MiidoId as userId and the asker's GuardianId as
        // FriendUserId.
        clickDialog(R.id.tv_confirm_negative);
        StubServer.Request answer = server.last("/api/approveRelation");
        assertEquals("0", answer.form.get("agree"));
        assertEquals("20001", answer.form.get("userId"));
        assertEquals("10009", answer.form.get("FriendUserId"));
        assertEquals(AccountJobsTest.text(R.string.operation_success), toast());

        // After the first answer, the second notice's dialog follows for 李四.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_message)).getText().toString().contains("李四"));
        // Agreeing opens guardianship, empties the notice cache and finishes the notice screen.
        clickDialog(R.id.tv_confirm_positive);
        Intent guardianship = AppDriver.lastStarted();
        assertEquals(GuardianshipActivity.class.getName(), guardianship.getComponent().getClassName());
        assertEquals(0, NoticeCache.getNoticeCount());
        assertTrue(notice.isFinishing());
    }
}
