/*
 * Robolectric tests that open the reward, punish, beans-adjustment and student-selection screens
 * straight from built intents, click their views, and check what the StubServer recorded along
 * with toasts, result codes and finishing state. Before every test, setUp loads the "teacher" data
 * set and signs in with 13. A test that needs other server answers switches the data set before
 * opening its screen. open sets up the activity and settles, so requests made on opening are
 * already recorded when a test asserts.
 */
package com.dalvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.release.model.StudentEntity;
import com.dalvivan.release.view.IntegralAdjustActivity;
import com.dalvivan.release.view.RewardActivity;
import com.dalvivan.release.view.SelectStudent;
import com.dalvivan.release.view.SelectStudentLetter;
import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

/** Reward or punish, adjust beans, pick students. */
@RunWith(RobolectricTestRunner.class)
public class BeansJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The data set is chosen before signing in, so sign-in requests are answered from it.
        server = AppDriver.server();
        server.useData(Screens.data("teacher"));
        AppDriver.signIn(13, false);
    }

    /** The intent that the class detail's student dialog builds (student, teacher view 13). */
    private static Intent forStudent(Class<?> screen, String typeKey, int viewType) {
        // One student with id "m1"; the sent requests are later expected to carry this id as
        // miidoid.
        AppraiseInfoModel.DatainfoEntity.StudentsEntity student = new AppraiseInfoModel.DatainfoEntity.StudentsEntity();
        student.setMiidoid("m1");
        student.setName("张小明");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", student)
                .putExtra(typeKey, viewType);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; settling afterwards lets
        // its first requests, such as the template list, reach the stub.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle();
        return screen;
    }

    @Test
    public void rewardWithTemplateAndTagIsSent() throws Exception {
        RewardActivity reward = open(RewardActivity.class,
                forStudent(RewardActivity.class, "view_type", 13).putExtra("judge_type", 1));
        StubServer.Request templates = server.last("/api/templateList");
        // usefor mirrors the view_type extra (13) and type mirrors judge_type (1), so the template
        // list depends on both.
        assertEquals("13", templates.query.get("usefor"));
        assertEquals("1", templates.query.get("type"));
        // The reason comes from the first dialog entry and the tag from the second; the stub data
        // behind them yields the content, templateid 7 and tag asserted below.
        reward.findViewById(R.id.ID_HONOR_JUDGE_TV_REASON).performClick();
        Screens.pickInDialog(0);
        reward.findViewById(R.id.ID_RL_TAG).performClick();
        Screens.pickInDialog(1);
        reward.findViewById(R.id.title_right).performClick();
        AppDriver.settle();

        StubServer.Request sent = server.last("/api/sendEvaluate");
        assertEquals("m1", sent.form.get("miidoid"));
        assertEquals("上课积极发言", sent.form.get("content"));
        assertEquals("7", sent.form.get("templateid"));
        assertEquals("纪律", sent.form.get("tag"));
        assertEquals("1", sent.form.get("type"));
        assertEquals("13", sent.form.get("evaluatertype"));
        // A successful send sets RESULT_OK and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());
        assertTrue(reward.isFinishing());
    }

    @Test
    public void rewardRulesAndServerMessage() throws Exception {
        // With the "error" data set, the send is refused with a server message that ends up as a
        // toast.
        server.useData(Screens.data("error"));
        // This intent names only a class through mCurClassIds and no student, and a reason is
        // typed, so the only rule left to fail is the empty student choice.
        RewardActivity forClass = open(RewardActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RewardActivity.class).putExtra("view_type", 13).putExtra("judge_type", 1)
                .putExtra("mCurClassIds", new HashSet<>(Arrays.asList("c1"))));
        ((EditText) forClass.findViewById(R.id.ID_HONOR_JUDGE_ET_REASON)).setText("表现好");
        forClass.findViewById(R.id.title_right).performClick();
        // The toast is read without settling: this check runs on the click itself, before any
        // request.
        assertEquals(forClass.getString(R.string.honor_hint_stu_is_empty), ShadowToast.getTextOfLatestToast());

        RewardActivity punish = open(RewardActivity.class,
                forStudent(RewardActivity.class, "view_type", 13).putExtra("judge_type", 2));
        punish.findViewById(R.id.title_right).performClick();
        assertEquals(punish.getString(R.string.honor_hint_reason_is_empty), ShadowToast.getTextOfLatestToast());
        // The empty reason stopped the punish send, so nothing was recorded.
        assertNull(server.last("/api/sendEvaluate"));
        ((EditText) punish.findViewById(R.id.ID_HONOR_JUDGE_ET_REASON)).setText("上课讲话");
        punish.findViewById(R.id.title_right).performClick();
        AppDriver.settle();
        // judge_type 2 is sent as type "2".
        assertEquals("2", server.last("/api/sendEvaluate").form.get("type"));
        assertEquals("豆豆余额不足", ShadowToast.getTextOfLatestToast());
        // After the server's refusal the screen stays open.
        assertTrue(!punish.isFinishing());
    }

    @Test
    public void beansAdjustmentIsSent() throws Exception {
        // The adjustment screen reads its view type from person_type rather than view_type.
        IntegralAdjustActivity adjust = open(IntegralAdjustActivity.class,
                forStudent(IntegralAdjustActivity.class, "person_type", 13));
        // The checks run in order: choosing add or remove first, then a count of at most 50 (60 is
        // refused), then a reason.
        adjust.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals(adjust.getString(R.string.honor_choose_add_or_remove), ShadowToast.getTextOfLatestToast());
        adjust.findViewById(R.id.cbAdd).performClick();
        EditText count = (EditText) adjust.findViewById(R.id.etAdjustMiidoNum);
        count.setText("60");
        adjust.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals(adjust.getString(R.string.honor_add_max_alert, "50"), ShadowToast.getTextOfLatestToast());
        count.setText("5");
        adjust.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals(adjust.getString(R.string.honor_adjust_reason_is_empty), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/api/sendEvaluate"));

        ((EditText) adjust.findViewById(R.id.etAdjustCause)).setText("值日认真");
        adjust.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/sendEvaluate");
        // Adjustments go out as type "3", beside 1 for reward and 2 for punish in the tests above;
        // the typed count is sent as score.
        assertEquals("3", sent.form.get("type"));
        assertEquals("5", sent.form.get("score"));
        assertEquals("m1", sent.form.get("miidoid"));
        assertEquals("值日认真", sent.form.get("content"));
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
    }

    @Test
    public void studentsArePickedByClass() throws Exception {
        // No extras: the class and student list comes from the stub.
        SelectStudent select = open(SelectStudent.class, new Intent(RuntimeEnvironment.getApplication(), SelectStudent.class));
        select.findViewById(R.id.title_right).performClick();
        // Submitting with nothing checked only toasts.
        assertEquals(select.getString(R.string.teacher_hint_not_select_stu), ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) select.findViewById(R.id.selectLists);
        // Checking row 2 picks the student m2 of class c1, and the result carries the ids, class
        // ids and that student's name.
        Screens.row(list, 2).findViewById(R.id.student_check).performClick();
        select.findViewById(R.id.title_right).performClick();
        assertEquals(new HashSet<>(Arrays.asList("m2")), shadowOf(select).getResultIntent().getSerializableExtra("ids"));
        assertEquals(new HashSet<>(Arrays.asList("c1")), shadowOf(select).getResultIntent().getSerializableExtra("classIds"));
        assertEquals("刘小红", shadowOf(select).getResultIntent().getStringExtra("names"));
    }

    @Test
    public void studentsArePickedByLetter() throws Exception {
        List<StudentEntity> students = new ArrayList<>(Arrays.asList(
                new StudentEntity("张小明", "m1", "1"), new StudentEntity("刘小红", "m2", "0")));
        SelectStudentLetter select = open(SelectStudentLetter.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectStudentLetter.class).putExtra("studentEntities", (java.io.Serializable) students));
        // Clicking the left title button before the right one returns both students, so here the
        // left button selects every entry.
        select.findViewById(R.id.ID_VIEW_TITLE_LEFT).performClick();
        select.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        List<?> chosen = (List<?>) shadowOf(select).getResultIntent().getSerializableExtra("selectedEntities");
        assertEquals(2, chosen.size());
        assertTrue(select.isFinishing());
    }
}
