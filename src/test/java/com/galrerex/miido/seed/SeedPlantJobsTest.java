/*
 * Plants seed 5 for the signed-in parent's child, going from the target list through the new-plant
 * screen to the planted seed's detail. The choose screen asks plantTargets about the bean. The
 * new-plant screen posts to /api/plant only once both role boxes are ticked, then opens the detail
 * and finishes.
 */
package com.galrerex.miido.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.view.PlantSeedChooseActivity;
import com.galrerex.miido.seed.view.PlantSeedNewActivity;
import com.galrerex.miido.seed.view.SeedDetailPlantActivity;
import com.galrerex.miido.testing.AppDriver;
import com.galrerex.miido.home.view.ChildAddActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

/** Plant a seed for a child. */
@RunWith(RobolectricTestRunner.class)
public class SeedPlantJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        server.useData(new File("src/test/resources/server/seed/plant"));
        AppDriver.signIn(1, true);
    }

    @Test
    public void plantForAChildOpensThePlantedSeed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are type 0, bean id 5 and the bean name; the bean id comes back as the
        // beanid query and the beanid form field.
        PlantSeedChooseActivity.start(host, 0, 5L, "阅读豆");
        Activity choose = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        assertEquals("5", server.last("/api/plantTargets").query.get("beanid"));
        assertTrue(AppDriver.visibleTexts(choose).contains("小明"));

        // one child: the add-child row is offered below the list
        choose.findViewById(R.id.tv_add_child).performClick();
        assertEquals(ChildAddActivity.class.getName(), AppDriver.lastStarted().getComponent().getClassName());

        ListView list = (ListView) choose.findViewById(R.id.listView);
        // The tag in the first child row picks that child and starts the new-plant screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.chooseTag).performClick();
        Intent toNew = AppDriver.lastStarted();
        assertEquals(PlantSeedNewActivity.class.getName(), toNew.getComponent().getClassName());
        Activity plantNew = AppDriver.start(toNew);
        assertTrue(AppDriver.visibleTexts(plantNew).toString(), AppDriver.visibleTexts(plantNew).toString().contains("阅读豆"));

        // both "我是孩子" and "我是父母" must be ticked before the seed is planted; both take room in the row
        AppDriver.settle();
        // Widths are known only after layout, which setup and the settle above have run; a zero
        // width would mean the box got no room in the row.
        assertTrue(plantNew.findViewById(R.id.tvSeedChild).getWidth() > 0);
        assertTrue(plantNew.findViewById(R.id.tvSeedParent).getWidth() > 0);
        plantNew.findViewById(R.id.tvSeedChild).performClick();
        AppDriver.settle();
        // With only the child box ticked, no plant request may be logged.
        assertNull(server.last("/api/plant"));
        plantNew.findViewById(R.id.tvSeedParent).performClick();
        AppDriver.settle();
        assertEquals("30003", server.last("/api/plant").form.get("PlantFor"));
        assertEquals("5", server.last("/api/plant").form.get("beanid"));
        Intent next = AppDriver.lastStarted();
        assertEquals(SeedDetailPlantActivity.class.getName(), next.getComponent().getClassName());
        // The test expects the /api/plant reply to give the new planting the plant id 17.
        assertEquals(17L, next.getLongExtra("plantId", 0));
        assertTrue(plantNew.isFinishing());
    }
}
