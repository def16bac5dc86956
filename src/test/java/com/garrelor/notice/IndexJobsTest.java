/*
 * Robolectric tests of the child's answer index and sport index screens: the score card, the
 * detailed report, empty and failed days, and picking another date. Each test calls a screen's
 * static start helper from a bare host activity. open() then chooses a fixture directory under
 * index and launches the last started intent. pickDay taps a day in the date dialog's calendar by
 * sending touch events at computed coordinates. Before that tap the fixture is swapped, so the new
 * day's request gets a different answer.
 */
package com.garrelor.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalvivan.questions.view.QuestionDetailActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.question.view.QuestionIndexHomeActivity;
import com.garrelor.sport.view.SportIndexHomeActivity;
import com.syvaza.calendar.CalendarViewMiido;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** The child's answer index, the child's sport index. */
@RunWith(RobolectricTestRunner.class)
public class IndexJobsTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        AppDriver.signIn(1, true);
        // A bare activity is the context the static start helpers launch from, and
        // AppDriver.lastStarted then yields the intent they started.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Activity open(String data) {
        // The fixture directory is chosen before the screen starts, so its first report request is
        // answered from it.
        server.useData(new File("src/test/resources/server/index/" + data));
        Activity screen = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        return screen;
    }

    /** Taps a day of the month that the date dialog shows (the report's month). */
    private static void pickDay(int year, int month, int day) {
        CalendarViewMiido calendar = (CalendarViewMiido) ShadowDialog.getLatestDialog().findViewById(R.id.calendarDialog);
        float density = calendar.getResources().getDisplayMetrics().density;
        // The calendar gets a fixed size of 350 by 314 dp, so getWidth is not zero and the touch
        // points below fall inside it.
        calendar.layout(0, 0, (int) (350 * density), (int) (314 * density));
        Calendar first = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. Only the weekday of the 1st is used.
        first.set(year, month - 1, 1);
        // The index counts cells from the start of the grid, with column 0 for Sunday since
        // Calendar.SUNDAY is 1. If the 1st were a Saturday (7), day 2 would get 6 + 1 = 7, which
        // is row 1, column 0.
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float cell = calendar.getWidth() / 7f;
        // x is the middle of the column. With a width of 350 dp each cell is 50 dp, so column 0 is
        // hit at 25 dp.
        float x = cell * (index % 7) + cell / 2;
        // y starts 74 dp down, adds 40 dp per row and then 20 dp, half a row, to reach the row's
        // middle, so row 1 lands at 134 dp.
        float y = 74 * density + 40 * density * (index / 7) + 20 * density;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, sent to the calendar view
        // directly.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle();
    }

    @Test
    public void goodAnswerIndexOpensOnTheCardThenTheDetails() {
        QuestionIndexHomeActivity.start(host, "20001", "小明", true);
        Activity index = open("good");
        assertEquals("20001", server.last("/api/answerReport").query.get("miidoid"));
        List<String> card = AppDriver.visibleTexts(index);
        assertTrue(card.toString(), card.contains("10题"));
        assertTrue(card.contains("85%"));
        // The share dialog's friends target ends in a toast here rather than in a share.
        index.findViewById(R.id.firstBtnShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivFriends).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Look detail replaces the card with the report inside the same screen, so the same
        // activity's texts are read again.
        index.findViewById(R.id.firstBtnLookDetail).performClick();
        AppDriver.settle();
        List<String> report = AppDriver.visibleTexts(index);
        assertTrue(report.toString(), report.contains("答对8题，班级正确率70%"));
        assertTrue(report.contains("孩子的答案：B"));

        ListView rows = (ListView) index.findViewById(R.id.listview);
        // The first row opens the question detail, with that question's id and its class rate as
        // string extras.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent next = AppDriver.lastStarted();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("question_id"));
        assertEquals("70%", next.getStringExtra("rate"));

        // another day: the date dialog asks the server for that day
        index.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        // The fixture is swapped after the date dialog opens and before the tap, so the request
        // for the picked day is answered from nodata.
        server.useData(new File("src/test/resources/server/index/nodata"));
        pickDay(2025, 3, 2);
        assertEquals("2025-03-02", server.last("/api/answerReport").query.get("date"));
        assertEquals("当天没有数据", ShadowToast.getTextOfLatestToast());
    }

    /** A day under 50 shows the report with the date icon, and no share icon. */
    @Test
    public void lowScoreAnswerDayKeepsTheDateIcon() {
        QuestionIndexHomeActivity.start(host, "20001", "小明", true);
        Activity index = open("low");
        assertTrue(index.findViewById(R.id.ID_VIEW_TITLE_RIGHT).isShown());
        assertEquals(View.GONE, index.findViewById(R.id.ID_VIEW_TITLE_RIGHT1).getVisibility());
    }

    @Test
    public void answerIndexWithoutAnswersOrWithAnErrorCode() {
        QuestionIndexHomeActivity.start(host, "20001", "小明", false);
        Activity empty = open("nodata");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.llNullContent).getVisibility());

        QuestionIndexHomeActivity.start(host, "20001", "小明", false);
        open("failed");
        // The failed fixture leaves an error dialog showing, and its positive button loads the
        // report again.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The server is reset between the failed load and the retry tap, so the answerReport
        // request checked afterwards belongs to the retry.
        server.reset();
        error.findViewById(R.id.tv_confirm_positive).performClick();
        AppDriver.settle();
        assertEquals("20001", server.last("/api/answerReport").query.get("miidoid"));
    }

    @Test
    public void sportIndexShowsTheDay() {
        SportIndexHomeActivity.start(host, "20001", "小明", true);
        Activity sport = open("good");
        // The sport screen asks motionIndex for the device by miidoid.
        assertEquals("20001", server.last("/api/motionIndex").query.get("miidoid"));
        List<String> texts = AppDriver.visibleTexts(sport);
        // a ranking under 50 shows the report (not the card) and offers no share
        assertTrue(texts.toString(), texts.contains("达标"));
        assertTrue(texts.contains("45分钟"));
        assertTrue(texts.contains("班级平均运动30分钟，超过40%的同学"));
        assertTrue(texts.contains("累计获得运动豆20个"));
        assertEquals(View.GONE, sport.findViewById(R.id.ID_VIEW_TITLE_RIGHT1).getVisibility());

        sport.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        // Swapping to the failed fixtures before the tap makes the new day's request fail with the
        // generic failure toast.
        server.useData(new File("src/test/resources/server/index/failed"));
        pickDay(2025, 3, 2);
        assertEquals("2025-03-02", server.last("/api/motionIndex").query.get("date"));
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sportIndexWithoutData() {
        SportIndexHomeActivity.start(host, "20001", "小明", false);
        Activity sport = open("nodata");
        assertEquals(View.VISIBLE, sport.findViewById(R.id.llNullContent).getVisibility());
        // The sport screen never asks for the answer report.
        assertNull(server.last("/api/answerReport"));
    }
}
