/*
 * Drives the in-app web page screen under Robolectric by calling its "miido" JavaScript bridge
 * object through reflection, then checks which native screen each call starts, what the stub
 * server receives and what the page is told back. Each test first stubs the server and signs in.
 * openPage launches the page and reads off the start that launch recorded, so the following
 * lastStarted reads see only intents caused by bridge calls. The last test covers the full-size
 * image screen, first with a file on disk and then with a web address.
 */
package com.galrerex.miido.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galrerex.miido.R;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.api.ApiUrls2;
import com.galrerex.miido.comment.view.CourseCommentActivity;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.home.view.SchoolMedalRecordActivity;
import com.galrerex.miido.seed.view.SeedDetailUnPlantActivity;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.useraction.view.LoginActivity;
import com.manage.UserSession;
import com.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubserver.StubServer;

/** The in-app web page and its "miido" bridge, medal records from the page, a full-size image. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobsTest {

    /**
     * Starts the web page screen with the given url and the title 活动, which
     * bridgeOpensNativeScreens later finds among the visible texts.
     */
    private static Activity openPage(String url) {
        Activity page = AppDriver.start(Screens.intent(MiidoWebViewActivity.class).putExtra("url", url)
                .putExtra("title", "活动"));
        // Reads the intent recorded by the launch itself. The check at the end of
        // schoolMedalRecords expects null after an earlier read, so a read leaves nothing behind
        // for the next one.
        AppDriver.lastStarted();
        return page;
    }

    /** Calls the page's bridge object "miido" as the page's script would. */
    private static void js(Activity page, String name, Object... args) throws Exception {
        WebView web = page.findViewById(R.id.wv_miido);
        Object bridge = shadowOf(web).getJavascriptInterface("miido");
        // Matches on name and argument count only, and the first public method fitting both is
        // invoked. Parameter types are not compared; Method.invoke unboxes arguments such as 30 or
        // 5L to primitive parameters.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // getMethods lists only public methods, but the bridge's own class may not be
                // accessible from this package, and setAccessible lets invoke reach the method
                // anyway.
                m.setAccessible(true);
                m.invoke(bridge, args);
                // Settles after the call so that work the bridge posts, such as server requests
                // and started screens, has run before the caller asserts.
                AppDriver.settle();
                return;
            }
        }
        // Reached only when no public method has both that name and that count, so a misspelt call
        // fails the test instead of doing nothing.
        throw new AssertionError("no bridge method " + name);
    }

    /** The page loads; its calls open native screens, ask the server, and answer the page. */
    @Test
    public void bridgeOpensNativeScreens() throws Exception {
        StubServer server = Screens.server("web");
        AppDriver.signIn(1, true);
        Activity page = openPage("http://127.0.0.1/web/page");
        WebView web = page.findViewById(R.id.wv_miido);
        // startsWith rather than equals, so the check still passes if the screen adds anything to
        // the end of the address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/web/page"));
        assertTrue(AppDriver.visibleTexts(page).contains("活动"));

        js(page, "gotoQuestionDetail", "77");
        Intent question = AppDriver.lastStarted();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        // The bridge receives the id as the string "77", and the started screen carries it as an
        // int extra.
        assertEquals(77, question.getIntExtra("questionId", 0));

        js(page, "gotoNativeModel", 30);
        assertEquals(HomeTabActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
        // Code 30 opens the home tabs and stores tab 2 under HOME_TO_TAB. The read defaults to -1,
        // so an unset key fails the check.
        assertEquals(Integer.valueOf(2), PrefsUtil.get(page, "HOME_TO_TAB", Integer.valueOf(-1)));

        js(page, "gotoNativeModel", 20);
        Intent listen = AppDriver.lastStarted();
        assertEquals(MiidoListenActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals(1, listen.getIntExtra("type", 0));

        js(page, "gotoSeedDetail", 5L);
        // The seed call reports the id to the server as beanid before it opens the seed screen
        // with the same id as a long extra.
        assertEquals("5", server.last("/api/recommendBean").query.get("beanid"));
        Intent seed = AppDriver.lastStarted();
        assertEquals(SeedDetailUnPlantActivity.class.getName(), seed.getComponent().getClassName());
        assertEquals(5L, seed.getLongExtra("seedId", 0));

        // a course review is its own web page with the same bridge
        js(page, "gotoEvaluate", "9", "1");
        // The bridge call only records an intent; starting it here builds the review screen so
        // that its WebView can be inspected.
        Activity review = AppDriver.start(AppDriver.lastStarted());
        assertEquals(CourseCommentActivity.class, review.getClass());
        assertEquals(ApiUrls2.courseCommentUrl + "?sourceid=9",
                shadowOf((WebView) review.findViewById(R.id.wv_miido)).getLastLoadedUrl());
        assertTrue(shadowOf((WebView) review.findViewById(R.id.wv_miido)).getJavascriptInterface("miido") != null);

        // WeChat is not installed here: the page is told the payment failed
        js(page, "payWeixin", "app", "partner", "prepay", "nonce", "1700000000", "Sign=WXPay", "sign");
        // The reply to the page is a javascript: URL loaded into the page's own WebView, which is
        // why it shows as the last loaded URL.
        assertEquals("javascript:payWeixinError()", shadowOf(web).getLastLoadedUrl());

        js(page, "agree", 0);
        // An agree call with 0 still closes the page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    /** The page's logout asks first, then signs out and opens the login screen. */
    @Test
    public void bridgeLogout() throws Exception {
        Screens.server();
        AppDriver.signIn(1, true);
        Activity page = openPage("http://127.0.0.1/web/page");
        js(page, "logout");
        // The logout call only asks for confirmation: the session stays until the positive button
        // is pressed.
        assertTrue(UserSession.isLoggedIn());
        Screens.confirm(R.id.tv_confirm_positive);
        assertFalse(UserSession.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
    }

    /** The page opens the school medal records, which lists the child's medals. */
    @Test
    public void schoolMedalRecords() throws Exception {
        StubServer server = Screens.server("web");
        AppDriver.signIn(1, true);
        Activity page = openPage("http://127.0.0.1/web/school");
        // The records screen sends the second argument to the server as miidoid and the fourth as
        // startdate. The third, 6, shows on the screen as 6枚.
        js(page, "gotoSchoolMedal", "李小明", "20001", "6", "2026-09-01", "2026-12-31");
        Intent next = AppDriver.lastStarted();
        assertEquals(SchoolMedalRecordActivity.class.getName(), next.getComponent().getClassName());
        Activity records = AppDriver.start(next);
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/recordList");
        assertEquals("20001", sent.query.get("miidoid"));
        assertEquals("2026-09-01", sent.query.get("startdate"));
        assertTrue(AppDriver.visibleTexts(records).contains("6枚"));
        assertTrue(AppDriver.visibleTexts(records).contains("课堂表现优秀"));

        // a call missing a value opens nothing
        js(page, "gotoSchoolMedal", "李小明", "", "6", "2026-09-01", "2026-12-31");
        // An empty second argument is enough to stop the call: nothing is started.
        assertEquals(null, AppDriver.lastStarted());
    }

    /** A local image is shown without a save button; a web image offers saving, which fails offline. */
    @Test
    public void bigImage() throws Exception {
        Screens.server();
        AppDriver.signIn(1, true);
        // A plain file path rather than a URL; with it the screen shows the image and keeps the
        // save button hidden.
        String local = new java.io.File("src/test/resources/server/home/ad/cover.png").getAbsolutePath();
        Activity shown = AppDriver.start(Screens.intent(MiidoBigImageActivity.class).putExtra("imageUrl", local));
        AppDriver.settle();
        assertTrue(((android.widget.ImageView) shown.findViewById(R.id.ivBigImage)).getDrawable() != null);
        assertEquals(View.GONE, shown.findViewById(R.id.ivSave).getVisibility());

        Activity web = AppDriver.start(Screens.intent(MiidoBigImageActivity.class)
                .putExtra("imageUrl", "http://127.0.0.1/img/1.jpg"));
        // Save is clicked right after the screen starts, with no settle in between, and the test
        // expects the 保存失败 toast.
        web.findViewById(R.id.ivSave).performClick();
        AppDriver.settle();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
