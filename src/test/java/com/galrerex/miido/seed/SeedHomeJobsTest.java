/*
 * Walks a signed-in parent through the seed home, with the stub server answering from the
 * seed/home and seed/shop data folders. Each step clicks a view and then does one of two checks:
 * it reads the intent the app started through AppDriver.lastStarted and checks its target class
 * and extras, or it reads the last request the stub server logged for an endpoint.
 * AppDriver.settle runs the main looper between steps so that delayed work and server replies land
 * before anything is checked.
 */
package com.galrerex.miido.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.view.CreateSeedStepOneActivity;
import com.galrerex.miido.seed.view.SeedDetailPlantActivity;
import com.galrerex.miido.seed.view.SeedDetailUnPlantActivity;
import com.galrerex.miido.seed.view.SeedMessageActivity;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.seed.view.MiidoSeedHomeActivity;
import com.garrelor.seed.view.SeedWelcomeActivity;
import com.config.AppPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** Browse the seed home (entered through the welcome page). */
@RunWith(RobolectricTestRunner.class)
public class SeedHomeJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // AppDriver.server has to run before useData and signIn: it resets the stub server to its
        // default data and empties the app's tables, so anything set up before it could be lost.
        server = AppDriver.server();
        server.useData(new File("src/test/resources/server/seed/home"));
        AppDriver.signIn(1, true);
    }

    @Test
    public void welcomeLeadsToTheSeedHomeAndItsSeeds() {
        // The bare activity is only the context that SeedWelcomeActivity.start launches from;
        // lastStarted picks up the intent it records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeedWelcomeActivity.start(host, "m1", "小明", 1);
        Activity welcome = AppDriver.start(AppDriver.lastStarted());
        welcome.findViewById(R.id.tvEnter).performClick();
        assertTrue(AppPrefs.hasEnteredSeed());
        Intent toHome = AppDriver.lastStarted();
        assertEquals(MiidoSeedHomeActivity.class.getName(), toHome.getComponent().getClassName());

        Activity home = AppDriver.start(toHome);
        // Settling lets the home screen's requests go out and their replies fill the list before
        // the checks run.
        AppDriver.settle();
        assertTrue(server.last("/api/banners") != null);
        List<String> texts = AppDriver.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("我的豆苗") && texts.contains("阅读豆"));

        ListView list = ((PullToRefreshListView) home.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Adapter positions include the list's header views, so the section holding my seeds sits
        // at the header count and the section of others' seeds at first + 1.
        int first = list.getHeaderViewsCount();
        // A row built by getView without a recycled view sits outside the window, yet its
        // children's listeners still fire on a click.
        ListView mine = (ListView) list.getAdapter().getView(first, null, list).findViewById(R.id.listView);
        mine.performItemClick(null, 0, 0);
        Intent next = AppDriver.lastStarted();
        assertEquals(SeedDetailPlantActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("plantId", 0));
        // the star of my pinned seed is sent for that plant
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.iv_star).performClick();
        AppDriver.settle();
        // The star posts a form, so the plant id is read from the form fields, not the query.
        assertEquals("7", server.last("/api/submitPlant").form.get("plantid"));

        // another's seed: the server says whether this family planted it
        GridView others = (GridView) list.getAdapter().getView(first + 1, null, list).findViewById(R.id.gridView);
        others.performItemClick(null, 0, 0);
        // The screen waits for the recommendBean reply before it chooses which detail screen to
        // open, so the settle must come before lastStarted.
        AppDriver.settle();
        assertEquals("6", server.last("/api/recommendBean").query.get("beanid"));
        next = AppDriver.lastStarted();
        assertEquals(SeedDetailUnPlantActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6L, next.getLongExtra("seedId", 0));

        home.findViewById(R.id.ll_operation_msg).performClick();
        next = AppDriver.lastStarted();
        assertEquals(SeedMessageActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the type 0 that the message button
        // sends.
        assertEquals(0, next.getIntExtra("type", -1));

        home.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals(CreateSeedStepOneActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());
    }

    @Test
    public void shopAndFootprintAskForTheNextPageOnceAtTheEnd() {
        // each page holds one of three seeds
        server.useData(new File("src/test/resources/server/seed/shop"));
        Activity home = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MiidoSeedHomeActivity.class));
        AppDriver.settle();
        home.findViewById(R.id.ll_operation_shop).performClick();
        Activity shop = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        assertTrue(AppDriver.visibleTexts(shop).containsAll(java.util.Arrays.asList("绘本", "科学", "小蝌蚪找妈妈")));
        PullToRefreshListView beans = (PullToRefreshListView) shop.findViewById(R.id.pullToRefreshListView);
        // the end reached twice before page 2 answers: page 2 shows once
        AppDriver.reachEndTwice(beans);
        // With one seed per page, adding page 2 for each time the end was reached would leave
        // three rows; two rows mean it was added once.
        assertEquals("2", server.last("/api/marketBeans").query.get("page"));
        assertEquals(2, AppDriver.rowCount(beans));

        // The footprint screen pages the same way, against /api/page.
        Activity footprint = AppDriver.start(new Intent(shop, com.galrerex.miido.seed.view.footprint.SeedFootPrintActivity.class));
        AppDriver.settle();
        PullToRefreshListView seen = (PullToRefreshListView) footprint.findViewById(R.id.pullToRefreshListView);
        AppDriver.reachEndTwice(seen);
        assertEquals("2", server.last("/api/page").query.get("page"));
        assertEquals(2, AppDriver.rowCount(seen));
    }
}
