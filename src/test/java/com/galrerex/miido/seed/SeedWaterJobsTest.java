/*
 * Works on plant 7 of bean 5 against the stub server's seed/water data. It opens the planted seed,
 * waters it with text, re-waters an old record and waters with a gallery photo. SeedWaterActivity
 * sends its record as one JSON string in the "json" form field, so the checks search that string.
 * The watering screen is started for a result, and handing the result back to the seed detail
 * makes it load again.
 */
package com.galrerex.miido.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.view.SeedDetailPlantActivity;
import com.galrerex.miido.seed.view.SeedWaterActivity;
import com.galrerex.miido.testing.AppDriver;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** My planted seed, water it. */
@RunWith(RobolectricTestRunner.class)
public class SeedWaterJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        server.useData(new File("src/test/resources/server/seed/water"));
        AppDriver.signIn(1, true);
    }

    @Test
    public void plantedSeedIsWateredWithText() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 0 and plant id 7; the id goes out as the plantId query of getPlantBean and is
        // passed on to the watering screen.
        SeedDetailPlantActivity.start(host, 0, 7L);
        Activity detail = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        assertEquals("7", server.last("/api/getPlantBean").query.get("plantId"));
        List<String> texts = AppDriver.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("阅读豆"));

        detail.findViewById(R.id.ivWater).performClick();
        // The watering screen is started for a result, so its intent is taken from the detail's
        // own shadow and kept to hand the result back below.
        Intent toWater = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SeedWaterActivity.class.getName(), toWater.getComponent().getClassName());
        assertEquals(7L, toWater.getLongExtra("plantId", 0));
        Activity water = AppDriver.start(toWater);
        AppDriver.settle();

        ((EditText) water.findViewById(R.id.etTextContent)).setText("今天读了第二章");
        water.findViewById(R.id.tvWater).performClick();
        AppDriver.settle();
        String json = server.last("/api/waterBeanWatering").form.get("json");
        assertTrue(json, json.contains("今天读了第二章") && json.contains("\"plantid\":7"));
        assertTrue(water.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(water).getResultCode());

        // back on the seed: the detail reloads
        server.reset();
        server.useData(new File("src/test/resources/server/seed/water"));
        shadowOf(detail).receiveResult(toWater, Activity.RESULT_OK, shadowOf(water).getResultIntent());
        AppDriver.settle();
        assertTrue(server.last("/api/getPlantBean") != null);
    }

    /** On a phone-sized screen: the seed's header and the block below it head the record list, which scrolls. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void plantedSeedOpensAtPhoneSizeAndScrolls() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeedDetailPlantActivity.start(host, 0, 7L);
        Activity detail = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Both blocks are header views of the record list, so they scroll with it rather than stay
        // fixed above it.
        assertEquals(list, detail.findViewById(R.id.seed_header_view).getParent());
        assertEquals(list, detail.findViewById(R.id.ID_HEAD_VIEW).getParent());
        assertTrue(AppDriver.visibleTexts(detail).containsAll(java.util.Arrays.asList("阅读豆", "已浇水3次")));

        // Selecting the last row scrolls the list; a first visible position above 0 shows that it
        // moved.
        list.setSelection(list.getCount() - 1);
        AppDriver.settle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(AppDriver.visibleTexts(detail).contains("读完第一章"));
    }

    @Test
    public void reWateringSendsTheRecordAgain() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing watering id 9 makes the screen send that record again to /api/rewaterBean
        // instead of watering anew.
        SeedWaterActivity.startWithWaterInfo(host, 10, 5L, 9L, 0, false, "阅读豆", null, 1, "文字", null);
        Activity water = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        ((EditText) water.findViewById(R.id.etTextContent)).setText("补充一句");
        water.findViewById(R.id.tvWater).performClick();
        AppDriver.settle();
        String json = server.last("/api/rewaterBean").form.get("json");
        assertTrue(json, json.contains("补充一句") && json.contains("\"wateringid\":9"));
        assertNull(server.last("/api/waterBeanWatering"));
        assertEquals("重传浇水成功", ShadowToast.getTextOfLatestToast());
        assertTrue(water.isFinishing());
    }

    @Test
    public void photoFromTheGalleryIsUploadedAndSent() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeedWaterActivity.start(host, 1, 5L, 7L, 0, false, "阅读豆", null, "文字");
        Activity water = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();

        // The picture button opens a dialog of choices, and item 1 starts the picker for a result.
        water.findViewById(R.id.iv_picture).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        choices.performItemClick(null, 1, 1);
        Intent picker = shadowOf(water).getNextStartedActivityForResult().intent;
        // A temporary three-byte .jpg is what the picker returns; only its path reaches the
        // screen, through PictureSelector's result extra.
        File photo = File.createTempFile("seed", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(picked);
        shadowOf(water).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PictureSelector.EXTRA_RESULT_SELECTION, media));
        AppDriver.settle();
        // Picking the photo alone makes the screen fetch an upload token.
        assertTrue(server.last("/api/ossToken") != null);

        water.findViewById(R.id.tvWater).performClick();
        AppDriver.settle();
        String json = server.last("/api/waterBeanWatering").form.get("json");
        // The JSON carries type 2 for the photo and the address the upload was given by the stub
        // server.
        assertTrue(json, json.contains("\"type\":2") && json.contains("http://127.0.0.1/oss/seed/"));
    }
}
