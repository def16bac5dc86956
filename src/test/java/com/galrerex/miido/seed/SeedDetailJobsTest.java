/*
 * Exercises the screens reached from a seed that has not been planted yet, under Robolectric, each
 * backed by stub-server data from a chosen directory. setUp signs in and builds a bare host
 * activity, which each test uses to launch a screen through a static start helper or a plain
 * intent. openUnplanted picks the data set, opens the detail screen for seed id 5 and settles.
 * Tests check the query parameters of the request each screen sends, the text it renders, and
 * which activity and extras a tap starts. The ranking test also follows a row into one person's
 * watering records and checks paging at the end of the list.
 */
package com.galrerex.miido.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.seed.view.PlantSeedChooseActivity;
import com.galrerex.miido.seed.view.SeedCourseMoreActivity;
import com.galrerex.miido.seed.view.SeedDetailContentTopActivity;
import com.galrerex.miido.seed.view.SeedDetailUnPlantActivity;
import com.galrerex.miido.seed.view.SeedRankingActivity;
import com.galrerex.miido.seed.view.UserPersonWaterActivity;
import com.galrerex.miido.testing.AppDriver;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** A seed not yet planted, its introduction, ranking, a person's watering records, courses. */
@RunWith(RobolectricTestRunner.class)
public class SeedDetailJobsTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        AppDriver.signIn(1, true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The data name is a subdirectory of the seed server resources; it is set before start so the
     * first getBean request reads it.
     */
    private Activity openUnplanted(String data) {
        server.useData(new File("src/test/resources/server/seed/" + data));
        SeedDetailUnPlantActivity.start(host, 5L);
        Activity detail = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        return detail;
    }

    @Test
    public void unplantedSeedIsShownAndPlanted() {
        Activity detail = openUnplanted("detail");
        // The long id 5 given to start reaches the server as the query string "5".
        assertEquals("5", server.last("/api/getBean").query.get("beanid"));
        assertTrue(AppDriver.visibleTexts(detail).contains("阅读豆"));
        // The summary is expected as a single entry with embedded newlines, so visibleTexts must
        // return the whole multi-line text of one view.
        assertTrue(AppDriver.visibleTexts(detail).contains("已种下3人，已浇水12次 #阅读#\n创建于2026-11-01，结果需浇水7次\n"
                + "浇水内容：文字(必填)、图片、语音"));
        // Planting passes the seed's own id on as the seedId extra.
        detail.findViewById(R.id.tvPlantSeed).performClick();
        Intent next = AppDriver.lastStarted();
        assertEquals(PlantSeedChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5L, next.getLongExtra("seedId", 0));
    }

    @Test
    public void seedWithoutWateringRecordsIsShown() {
        // The detail-new data set has no watering records; the test only checks that the screen
        // still renders the seed name.
        Activity detail = openUnplanted("detail-new");
        assertTrue(AppDriver.visibleTexts(detail).contains("阅读豆"));
    }

    @Test
    public void plantingAFullSeedIsRefused() {
        // With the detail-full data, tapping plant must show the limit toast and start nothing.
        Activity detail = openUnplanted("detail-full");
        detail.findViewById(R.id.tvPlantSeed).performClick();
        assertEquals("已达到种植数量上限", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.lastStarted());
    }

    @Test
    public void introductionShowsTheSeedContent() {
        server.useData(new File("src/test/resources/server/seed/detail"));
        SeedDetailContentTopActivity.start(host, 5L);
        Activity intro = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        List<String> texts = AppDriver.visibleTexts(intro);
        assertEquals("5", server.last("/api/getBean").query.get("beanid"));
        // Matching against the list's toString lets the wanted text be part of a longer view text
        // rather than a whole entry.
        assertTrue(texts.toString(), texts.toString().contains("浇水内容：文字(必填)、图片、语音"));
    }

    @Test
    public void rankingRowOpensThatPersonsWateringRecords() {
        server.useData(new File("src/test/resources/server/seed/detail"));
        SeedRankingActivity.start(host, 5L, 1L, "阅读豆", 0);
        Activity ranking = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        assertEquals("0", server.last("/api/beanRanking").query.get("rankingtype"));
        assertTrue(AppDriver.visibleTexts(ranking).contains("小明"));

        // The pull-to-refresh wrapper holds the real ListView, which carries the headers and the
        // adapter the click goes through.
        ListView list = ((PullToRefreshListView) ranking.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // A null view and id 0 are passed; the position just past the headers selects the first
        // ranking row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = AppDriver.lastStarted();
        assertEquals(UserPersonWaterActivity.class.getName(), next.getComponent().getClassName());
        Activity records = AppDriver.start(next);
        AppDriver.settle();
        StubServer.Request asked = server.last("/api/beanRecordForUser");
        // The plantforuserid value comes from the ranking row in the stub data, not from anything
        // the test set.
        assertEquals("30003", asked.query.get("plantforuserid"));
        assertEquals("5", asked.query.get("beanid"));
        assertTrue(AppDriver.visibleTexts(records).toString(), AppDriver.visibleTexts(records).contains("读完第一章"));

        // a full page of 20: the end reached twice before page 1 answers asks for it once
        server.useData(new File("src/test/resources/server/seed/records-full"));
        // Starting the same intent again builds a fresh records screen that reads the records-full
        // set.
        PullToRefreshListView full = (PullToRefreshListView) AppDriver.start(next).findViewById(R.id.ID_LIST_VIEW);
        AppDriver.settle();
        AppDriver.reachEndTwice(full);
        // two pages of records and the list's closing row
        assertEquals(41, AppDriver.rowCount(full));
    }

    @Test
    public void coursesOpenInTheShop() {
        server.useData(new File("src/test/resources/server/seed/detail"));
        // This screen is opened with a hand-built intent, so the seedId extra is put by the test.
        host.startActivity(new Intent(host, SeedCourseMoreActivity.class).putExtra("seedId", 5L));
        Activity courses = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        assertEquals("5", server.last("/api/beanGoodsPro").query.get("beanid"));
        assertTrue(AppDriver.visibleTexts(courses).contains("阅读学堂"));

        courses.findViewById(R.id.llName).performClick();
        AppDriver.settle();
        Intent shop = AppDriver.lastStarted();
        // The shop screen is recognised by its intent action rather than by a component class.
        assertEquals(MiidoShopWebViewActivity.shopPageTag, shop.getAction());
        // The url extra must begin with the shop login address, carrying the signed-in token and a
        // redirect.
        assertTrue(shop.getStringExtra("url").startsWith("http://127.0.0.1/shop/login?token=t&redirect=http"));
    }
}
