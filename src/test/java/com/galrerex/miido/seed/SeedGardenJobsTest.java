/*
 * Tests the user's garden screen and the fruit list it opens, with the stub server switched to the
 * garden data set before sign-in, so every request from setUp onward reads it. setUp opens the
 * garden through its start helper and settles. list() reaches through the pull-to-refresh wrapper
 * to the inner ListView that the tests click. Tests cover the seed count and names, pinning a
 * plant with its star, opening planted and unplanted details, the created tab's sort toggle,
 * rebinding a recycled row's status badge, and opening the fruits screen.
 */
package com.galrerex.miido.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.view.SeedDetailPlantActivity;
import com.galrerex.miido.seed.view.SeedDetailUnPlantActivity;
import com.galrerex.miido.seed.view.SeedFruitListActivity;
import com.galrerex.miido.seed.view.SeedMyHomeActivity;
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

/** My garden, my fruits. */
@RunWith(RobolectricTestRunner.class)
public class SeedGardenJobsTest {

    private StubServer server;
    private Activity garden;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        server.useData(new File("src/test/resources/server/seed/garden"));
        AppDriver.signIn(1, true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeedMyHomeActivity.start(host);
        garden = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
    }

    /**
     * The inner ListView is looked up afresh on each call rather than cached in a field.
     */
    private ListView list() {
        return ((PullToRefreshListView) garden.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    @Test
    public void gardenShowsMySeedsPinsAndOpensThem() {
        List<String> texts = AppDriver.visibleTexts(garden);
        assertTrue(texts.toString(), texts.contains("豆苗总棵数：2棵"));
        assertTrue(texts.toString(), texts.contains("阅读豆"));

        // pin "优先展示" with the star shown on the row
        ListView list = list();
        int first = list.getHeaderViewsCount();
        // getChildAt counts only on-screen children, so the adapter position is shifted by
        // getFirstVisiblePosition; at the top of the list this equals the header count.
        android.view.View star = list.getChildAt(first - list.getFirstVisiblePosition()).findViewById(R.id.iv_set_star);
        // getGlobalVisibleRect returns true only if part of the star is actually on screen, not
        // merely present in the layout.
        assertTrue(star.getGlobalVisibleRect(new android.graphics.Rect()));
        star.performClick();
        AppDriver.settle();
        assertEquals("7", server.last("/api/submitPlant").form.get("plantid"));
        assertEquals("该豆苗将在首页优先展示", ShadowToast.getTextOfLatestToast());

        // Clicking the same first row opens the planted detail with plantId 7, the same id the pin
        // request sent.
        list.performItemClick(null, first, first);
        Intent next = AppDriver.lastStarted();
        assertEquals(SeedDetailPlantActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("plantId", 0));

        // a row that showed a finished plant, bound again for one not yet started, shows only the new status
        android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        com.galrerex.miido.seed.model.SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean plant =
                (com.galrerex.miido.seed.model.SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean) rows.getItem(0);
        // The row is first bound while its seed is marked finished, then the flag is cleared and
        // the same view is passed back as convertView.
        plant.getBean().setFinished(true);
        android.view.View row = rows.getView(0, null, list);
        plant.getBean().setFinished(false);
        // After the rebind the status badge must have no background, so the adapter has to reset
        // it rather than only set it for finished plants.
        assertEquals(null, rows.getView(0, row, list).findViewById(R.id.ivStatus).getBackground());
    }

    @Test
    public void createdTabSortsNewestFirstAndOpensTheUnplantedSeed() {
        GridView tabs = (GridView) garden.findViewById(R.id.gridViewTab);
        // Position 1 in the tab grid is the created tab, which shows the sort label and lists
        // created seeds.
        tabs.performItemClick(null, 1, 1);
        AppDriver.settle();
        // In this order the first row is seed 8; one tap on the label flips the order, so the
        // first row becomes seed 6.
        assertEquals("正序", ((android.widget.TextView) garden.findViewById(R.id.tvCreateQuery)).getText().toString());
        ListView list = list();
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, first);
        Intent next = AppDriver.lastStarted();
        assertEquals(SeedDetailUnPlantActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8L, next.getLongExtra("seedId", 0));

        // No settle follows the tap, so the re-sort must already be applied when the next row is
        // clicked.
        garden.findViewById(R.id.tvCreateQuery).performClick();
        list.performItemClick(null, first, first);
        assertEquals(6L, AppDriver.lastStarted().getLongExtra("seedId", 0));
    }

    @Test
    public void fruitsOpenFromTheGarden() {
        // The fruits screen also reads the garden data set, which supplies the harvest count and
        // the fruit name checked below.
        garden.findViewById(R.id.tvMyFruit).performClick();
        Intent next = AppDriver.lastStarted();
        assertEquals(SeedFruitListActivity.class.getName(), next.getComponent().getClassName());
        Activity fruits = AppDriver.start(next);
        AppDriver.settle();
        List<String> texts = AppDriver.visibleTexts(fruits);
        assertTrue(texts.toString(), texts.contains("我收获了1颗果实"));
        assertTrue(texts.toString(), texts.contains("阅读之星"));
    }
}
