/*
 * Feeds seed pushes into MiidoService, opens SeedMessageActivity on a tab, and checks what the tab
 * shows and which screen a row opens. Pushes with commands 311 and 312 are stored in the water and
 * seed state tables, while notices come from the stub server's seed/messages data. Opening a row
 * is expected to set its stored isRead flag to 1, so the tests check the tables after clicking.
 */
package com.galrerex.miido.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.view.SeedDetailPlantActivity;
import com.galrerex.miido.seed.view.SeedMessageActivity;
import com.galrerex.miido.seed.view.SeedNoticeDetailActivity;
import com.galrerex.miido.seed.view.SeedRecordDetailActivity;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.database.SeedStateDao;
import com.garrelor.database.WaterStateDao;
import com.garrelor.service.MiidoService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** Seed messages: pushes 311/312 stored, shown by SeedMessageActivity's tabs, rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SeedMessageJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        server.useData(new File("src/test/resources/server/seed/messages"));
        AppDriver.signIn(1, true);
    }

    /**
     * The JSON travels in the "data" extra; creating the service and calling startCommand with
     * flags 0 and start id 1 has it handle the push at once, with no activity running.
     */
    private void push(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiidoService.class).putExtra("data", json);
        Robolectric.buildService(MiidoService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The type picks the tab: 0 for notices, 1 for watering news, 2 for seed state, as the tests
     * below use them.
     */
    private Activity open(int type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeedMessageActivity.start(host, type);
        Activity screen = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        return screen;
    }

    /**
     * The position is shifted past the pull-to-refresh list's header views, and the index also
     * serves as the row id.
     */
    private void clickRow(Activity screen, int index) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount() + index, index);
    }

    @Test
    public void wateringNewsFromPushOpenTheRecord() {
        push("{\"Command\":311,\"MessageId\":\"m1\",\"Time\":1765000000,\"Title\":\"浇水动态\","
                + "\"ParasExt\":{\"type\":0,\"fromUserName\":\"李老师\",\"fromContent\":\"写得真好\",\"creationTime\":1765000000,"
                + "\"beanName\":\"阅读豆\",\"beanId\":5,\"wateringId\":9}}");
        // The tables were emptied in setUp by AppDriver.server, so exactly one stored row means
        // this push was saved once.
        assertEquals(1, WaterStateDao.getInstance().queryWaterStates().size());

        Activity screen = open(1);
        List<String> texts = AppDriver.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("李老师"));
        assertTrue(texts.toString(), texts.contains("阅读豆"));

        clickRow(screen, 0);
        Intent next = AppDriver.lastStarted();
        assertEquals(SeedRecordDetailActivity.class.getName(), next.getComponent().getClassName());
        // The record screen gets beanId 5 as seedId and wateringId 9 as waterId, both from the
        // pushed ParasExt.
        assertEquals(5L, next.getLongExtra("seedId", 0));
        assertEquals(9L, next.getLongExtra("waterId", 0));
        assertEquals(1, WaterStateDao.getInstance().queryWaterStates().get(0).getIsRead());
    }

    @Test
    public void seedStateFromPushOpensThePlantedSeed() {
        push("{\"Command\":312,\"MessageId\":\"m2\",\"Time\":1765000100,\"Title\":\"豆苗动态\","
                + "\"ParasExt\":{\"type\":3,\"title\":\"豆苗长大了\",\"content\":\"阅读豆升到2级\",\"creationTime\":1765000100,"
                + "\"beanName\":\"阅读豆\",\"beanId\":5,\"extId1\":7}}");
        Activity screen = open(2);
        assertTrue(AppDriver.visibleTexts(screen).contains("豆苗长大了"));

        clickRow(screen, 0);
        Intent next = AppDriver.lastStarted();
        assertEquals(SeedDetailPlantActivity.class.getName(), next.getComponent().getClassName());
        // The push's extId1 of 7 becomes the plantId of the seed screen.
        assertEquals(7L, next.getLongExtra("plantId", 0));
        assertEquals(1, SeedStateDao.getInstance().querySeedStates().get(0).getIsRead());
    }

    @Test
    public void noticeOpensItsDetailAndThePlantedSeed() {
        // No push here: tab 0 lists notices from the stub server's data.
        Activity screen = open(0);
        assertTrue(AppDriver.visibleTexts(screen).contains("本周阅读主题"));

        clickRow(screen, 0);
        Intent next = AppDriver.lastStarted();
        assertEquals(SeedNoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = AppDriver.start(next);
        AppDriver.settle();
        // The detail screen fetches the notice by its id, 3, when it opens.
        assertEquals("3", server.last("/api/beanNoticeDetail").query.get("id"));
        assertTrue(AppDriver.visibleTexts(detail).contains("每天读十分钟"));

        // planted once by this family: straight to that planted seed
        assertTrue(AppDriver.visibleTexts(detail).contains("查看豆苗"));
        // The click asks plantedUser about bean 5 and waits for the reply, hence the settle before
        // reading the started intent.
        detail.findViewById(R.id.tvGoSeedDetail).performClick();
        AppDriver.settle();
        assertEquals("5", server.last("/api/plantedUser").query.get("beanid"));
        Intent plant = AppDriver.lastStarted();
        assertEquals(SeedDetailPlantActivity.class.getName(), plant.getComponent().getClassName());
        assertEquals(7L, plant.getLongExtra("plantId", 0));
    }

    @Test
    public void noticesAskForTheNextPageOnceAtTheEnd() {
        // each page holds one of three notices
        server.useData(new File("src/test/resources/server/seed/messages-paged"));
        Activity screen = open(0);
        PullToRefreshListView notices = (PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW);
        AppDriver.reachEndTwice(notices);
        assertEquals("2", server.last("/api/userNotices").query.get("page"));
        // With one notice per page, two rows show that page 2 was added once, even though the end
        // was reached twice.
        assertEquals(2, AppDriver.rowCount(notices));
    }
}
