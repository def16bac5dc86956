/*
 * Robolectric tests that sign in as 13, open the teacher home, click an action inside one class
 * row, and follow the activity that click started. They check the StubServer's recorded requests,
 * visible texts, dialogs and toasts. The stub's data set decides every answer: "teacher" by
 * default, switched before opening or between steps. tearDown resets
 * TeachersHomeActivity.isRunning because the launched home is never destroyed.
 */
package com.dalvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.grade.view.GuardiansPhoneActivity;
import com.dalvivan.questions.view.ClassQuestionActivity;
import com.dalvivan.release.view.RewardActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvaza.gridview.MiidoGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import stubserver.StubServer;

/** Class detail and student actions, attendance register, leave requests. */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Each test starts from the "teacher" data set; a test may replace it before calling open.
        server = AppDriver.server();
        server.useData(Screens.data("teacher"));
    }

    /** Teacher home, then the action of a class row. */
    private Activity open(int row, int action) throws Exception {
        // row is the class row's index on the home list and action the id of the view clicked
        // inside it; the intent that click started is then launched and settled.
        AppDriver.signIn(13, false);
        Activity home = AppDriver.launch();
        ListView classes = (ListView) home.findViewById(R.id.ID_TEACHER_LV_CLASS);
        Screens.row(classes, row).findViewById(action).performClick();
        Activity screen = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        return screen;
    }

    @After
    public void tearDown() {
        // the home stays "running" for AppNavigator's logout routing until destroyed; later tests start without it
        TeachersHomeActivity.isRunning = false;
    }

    @Test
    public void classDetailShowsTheClassAndRewardsAStudent() throws Exception {
        // Row 0 is class c1, so the class info request carries classid c1.
        Activity detail = open(0, R.id.ID_VIEW_APPRAISE);
        assertEquals("c1", server.last("/api/classInfo").query.get("classid"));
        assertTrue(AppDriver.visibleTexts(detail).containsAll(java.util.Arrays.asList("李老师", "张小明", "刘小红")));

        MiidoGridView students = (MiidoGridView) detail.findViewById(R.id.sGridView);
        // Position 0 is the first student; the first dialog entry starts RewardActivity with that
        // student under "data" and judge_type 1.
        students.performItemClick(null, 0, 0);
        Screens.pickInDialog(0);
        Intent reward = AppDriver.lastStarted();
        assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals("m1", ((AppraiseInfoModel.DatainfoEntity.StudentsEntity) reward.getSerializableExtra("data")).getMiidoid());
        assertEquals(1, reward.getIntExtra("judge_type", 0));

        // The second student (m2) with the fifth dialog entry (index 4) opens the guardians' phone
        // screen, which loads guardians for UserId m2.
        students.performItemClick(null, 1, 1);
        Screens.pickInDialog(4);
        Intent phones = AppDriver.lastStarted();
        assertEquals(GuardiansPhoneActivity.class.getName(), phones.getComponent().getClassName());
        Activity guardians = AppDriver.start(phones);
        AppDriver.settle();
        assertEquals("m2", server.last("/api/pupilGuardians").query.get("UserId"));
        assertTrue(AppDriver.visibleTexts(guardians).toString().contains("爸爸（主监护人）"));

        detail.findViewById(R.id.title_right).performClick();
        // The popup is found through the activity's field named morePopupWindow, and its answer
        // entry starts ClassQuestionActivity.
        Screens.popup(detail, "morePopupWindow").findViewById(R.id.ID_VIEW_ANSWER).performClick();
        Intent questions = AppDriver.lastStarted();
        assertEquals(ClassQuestionActivity.class.getName(), questions.getComponent().getClassName());
        // Only started: the test fails if the question screen throws while opening.
        AppDriver.start(questions);
    }

    @Test
    public void classDetailGroupsAndSubstituteTeachers() throws Exception {
        Activity detail = open(0, R.id.ID_VIEW_APPRAISE);
        // Switching to the group tab loads the groups of c1.
        detail.findViewById(R.id.ID_RB_STUDENT_GROUP).performClick();
        AppDriver.settle();
        assertEquals("c1", server.last("/api/studentGroup").query.get("classid"));
        ListView groups = (ListView) detail.findViewById(R.id.groupGridView);
        // Tapping a group's head and taking the second dialog entry starts punish (judge_type 2)
        // for every member of the group, here m1 and m2.
        Screens.row(groups, 0).findViewById(R.id.ID_VIEW_GROUP_HEAD).performClick();
        Screens.pickInDialog(1);
        Intent punish = AppDriver.lastStarted();
        assertEquals(2, punish.getIntExtra("judge_type", 0));
        assertEquals(new HashSet<>(java.util.Arrays.asList("m1", "m2")), punish.getSerializableExtra("mCurStuIds"));

        detail.findViewById(R.id.ID_BT_EDIT_SUB_TEACHER).performClick();
        Activity teachers = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        // The substitute-teacher screen asks for the teachers of school s1.
        assertEquals("s1", server.last("/api/teacherList").query.get("schoolid"));
        ListView list = (ListView) teachers.findViewById(R.id.tearchlist);
        Screens.row(list, 0).performClick();
        teachers.findViewById(R.id.title_right).performClick();
        AppDriver.settle();
        StubServer.Request saved = server.last("/api/setClassTeacher");
        assertEquals("c1", saved.form.get("classid"));
        // The saved ids each end with a comma, the last one included.
        assertEquals("t3,t2,", saved.form.get("teacherids"));
        assertTrue(teachers.isFinishing());
    }

    @Test
    public void classDetailErrorOffersRetry() throws Exception {
        // With the "error" data set the class name still shows, taken from the home row, and a
        // confirm dialog with the class-info error message offers a retry.
        server.useData(Screens.data("error"));
        Activity detail = open(0, R.id.ID_VIEW_APPRAISE);
        assertTrue(AppDriver.visibleTexts(detail).contains("一年级1班"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(detail.getString(R.string.teacher_get_class_info_error_content),
                ((android.widget.TextView) dialog.findViewById(R.id.tv_confirm_message)).getText().toString());
    }

    @Test
    public void classDetailShowsLeaveRequestsWithNobodyAbsent() throws Exception {
        // The "leaveonly" data set has leave requests but nobody absent; the title's right text
        // must still be visible.
        server.useData(Screens.data("leaveonly"));
        Activity detail = open(0, R.id.ID_VIEW_APPRAISE);
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.title_righttex).getVisibility());
    }

    @Test
    public void attendanceRegisterShowsAndModifiesAStudent() throws Exception {
        // Row 1 is class c2; the register is loaded with type 4.
        Activity register = open(1, R.id.ID_VIEW_ATTENDANCE);
        StubServer.Request load = server.last("/api/attendInfo");
        assertEquals("c2", load.query.get("classid"));
        assertEquals("4", load.query.get("type"));
        ListView rows = ((PullToRefreshListView) register.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        // Positions after the header count address the first data row.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        // Two dialog choices, then a confirm with an empty comment: the empty comment is refused
        // with a toast and no modify request goes out.
        Screens.pickInDialog(2);
        Screens.pickInDialog(0);
        Screens.confirm("");
        assertEquals(register.getString(R.string.teacher_hint_comments_not_empty), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/modifyAttend"));
        // A non-empty comment sends the change: the record moves from type 1 to type 0.
        Screens.confirm("家长来电说明");
        AppDriver.settle();
        StubServer.Request modify = server.last("/api/modifyAttend");
        assertEquals("m1", modify.form.get("miidoid"));
        assertEquals("家长来电说明", modify.form.get("comment"));
        assertEquals("1", modify.form.get("beforetype"));
        assertEquals("0", modify.form.get("type"));
        assertEquals(register.getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());

        // the revert entry sends the record from its type back to its before-type
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        // The second dialog entry is the revert; with this data it sends the same before-type and
        // type pair as the change above.
        Screens.pickInDialog(1);
        Screens.confirm("误操作");
        AppDriver.settle();
        modify = server.last("/api/modifyAttend");
        assertEquals("误操作", modify.form.get("comment"));
        assertEquals("1", modify.form.get("beforetype"));
        assertEquals("0", modify.form.get("type"));
    }

    @Test
    public void leaveRequestIsApproved() throws Exception {
        // Row 0's leave action opens the leave list of c1.
        Activity leave = open(0, R.id.ID_VIEW_APPLY_VACATION);
        assertEquals("c1", server.last("/api/leaveList").query.get("classid"));
        assertTrue(AppDriver.visibleTexts(leave).contains("张小明"));
        ListView rows = ((PullToRefreshListView) leave.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        // The first dialog entry approves: request l1 goes out with state 1.
        Screens.pickInDialog(0);
        AppDriver.settle();
        StubServer.Request handled = server.last("/api/handleLeave");
        assertEquals("l1", handled.form.get("id"));
        assertEquals("1", handled.form.get("state"));

        // With the "error" data set, the same approval ends in the operation-failed toast.
        server.useData(Screens.data("error"));
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Screens.pickInDialog(0);
        AppDriver.settle();
        assertEquals(leave.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());

        // once the last request is handled, the reloaded list is empty and so is the header's count
        server.useData(Screens.data("handled"));
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Screens.pickInDialog(0);
        AppDriver.settle();
        assertEquals("0", ((android.widget.TextView) leave.findViewById(R.id.ID_TV_LEAVE_TOTAL_NUM)).getText().toString());
    }

    @Test
    public void leaveListLeftBeforeItAnswersShowsOnlyTheChosenMode() throws Exception {
        // Same path as open, but the test switches views before the first settle is done with.
        AppDriver.signIn(13, false);
        Activity home = AppDriver.launch();
        Screens.row((ListView) home.findViewById(R.id.ID_TEACHER_LV_CLASS), 0).findViewById(R.id.ID_VIEW_APPLY_VACATION).performClick();
        Activity leave = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        // the day view is chosen and left again before its list answers
        leave.findViewById(R.id.ID_RB_LEAVE_DAY).performClick();
        leave.findViewById(R.id.ID_RB_LEAVE_ALL).performClick();
        AppDriver.settle();
        // The last recorded request is the day one (it carries date), yet the adapter holds a
        // single row: the all-mode answer.
        assertTrue(server.last("/api/leaveList").query.containsKey("date"));
        ListView rows = ((PullToRefreshListView) leave.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        assertEquals(1, ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void leavePagesAreAskedOnceAndOutdatedOnesDropped() throws Exception {
        // each page holds one of three requests
        server.useData(Screens.data("pages"));
        com.dalvivan.leave.view.LeaveTeacherActivity leave =
                (com.dalvivan.leave.view.LeaveTeacherActivity) open(0, R.id.ID_VIEW_APPLY_VACATION);
        PullToRefreshListView list = (PullToRefreshListView) leave.findViewById(R.id.ID_LIST_VIEW);
        // Two end-of-list reaches in a row yield two rows, not three.
        AppDriver.reachEndTwice(list);
        assertEquals(2, AppDriver.rowCount(list));

        // in the day view, another day picked in the calendar while page 2 is on its way shows that day's page 1 alone
        leave.findViewById(R.id.ID_RB_LEAVE_DAY).performClick();
        AppDriver.settle();
        AppDriver.reachEnd(list);
        // The date is passed straight to onDateChanged while page 2 of the day view is pending;
        // the request must carry it as year-month-day, and the list must show only one row.
        leave.onDateChanged("", new java.util.GregorianCalendar(2026, java.util.Calendar.DECEMBER, 1).getTimeInMillis());
        AppDriver.settle();
        assertEquals("2026-12-01", server.last("/api/leaveList").query.get("date"));
        assertEquals(1, AppDriver.rowCount(list));
    }

    @Test
    public void questionDetailOpensWithTheAnswers() {
        // the intent that QuestionDetailActivity.start builds for the parents' question index
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dalvivan.questions.view.QuestionDetailActivity.class).putExtra("question_id", "q5")
                .putExtra("is_right", 0).putExtra("commit_answer", "B").putExtra("right_answer", "C").putExtra("rate", "80%");
        // The intent is built by hand with is_right 0, so the wrong-answer text shows, and the
        // rate is formatted into the class-rate string.
        Activity detail = AppDriver.start(intent);
        String texts = AppDriver.visibleTexts(detail).toString();
        assertTrue(texts.contains(detail.getString(R.string.questions_answer_wrong)));
        assertTrue(texts.contains(detail.getString(R.string.questions_class_rate, "80%")));
    }
}
