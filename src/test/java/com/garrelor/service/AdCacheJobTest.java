/*
 * Drives HomeAdManager against a stub server whose home-ad reply is written into a temporary
 * folder, and records in shown the id of each ad handed to the callback. setUp resets the
 * singleton and installs the callback before any load. adReply must run before loadAd so the
 * server already holds the reply.
 */
package com.garrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrerex.miido.ad.HomeAdManager;
import com.galrerex.miido.testing.AppDriver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The home-screen ad is fetched, its cover cached, and the host asked to show it when due.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCacheJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private final List<Integer> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        AppDriver.signIn(1, true);
        // Clearing the static instance makes getInstance build a new manager for this test, so the
        // callback set below attaches to it.
        Jobs.forget(HomeAdManager.class);
        HomeAdManager.getInstance().setCallback(ad -> shown.add(ad.getId()));
    }

    /** The ad reply; the cover is a local picture. */
    private void adReply(int id, int showType) throws Exception {
        File data = folder.newFolder();
        new File(data, "api").mkdirs();
        File cover = folder.newFile("cover" + id + ".jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        // Settings is JSON inside a JSON string, so its quotes are escaped twice; for showType 1
        // the reply carries the string {"showtpe":1}.
        String settings = "{\\\"showtpe\\\":" + showType + "}";
        Files.write(new File(data, "api/homeScreenAd.json").toPath(), ("{\"code\":0,\"datainfo\":{\"id\":" + id
                + ",\"interval\":600,\"cover\":\"" + cover.getPath() + "\",\"settings\":\"" + settings + "\"}}")
                .getBytes(StandardCharsets.UTF_8));
        server.useData(data);
    }

    @Test
    public void adIsCachedAndShownOnceWhenDue() throws Exception {
        adReply(31, 0);
        HomeAdManager.getInstance().loadAd("1", "1080x1920", false, false, false);
        // At most ten settle rounds; if no ad arrives, shown stays empty and shown.get(0) fails.
        Jobs.settleUntil(() -> !shown.isEmpty());

        // The first loadAd argument reaches the server as the type query parameter.
        assertEquals("1", server.last("/api/homeScreenAd").query.get("type"));
        assertEquals(Integer.valueOf(31), shown.get(0));
        // shown just now: not due again within its interval
        assertFalse(HomeAdManager.getInstance().showAdIfNeeded());
        assertEquals(1, shown.size());
    }

    @Test
    public void oneShotAdIsNotShownAfterItsClick() throws Exception {
        adReply(32, 1);
        // With the last flag true and showtpe 1, loading caches the ad without calling back, so
        // the test waits on getAdId rather than on shown.
        HomeAdManager.getInstance().loadAd("1", "1080x1920", false, false, true);
        Jobs.settleUntil(() -> HomeAdManager.getAdId() == 32);
        AppDriver.settle();
        assertTrue(shown.isEmpty());
        HomeAdManager.setAdClicked(true);
        assertFalse(HomeAdManager.getInstance().showAdIfNeeded());
        assertTrue(shown.isEmpty());
        HomeAdManager.setAdClicked(false);
        assertTrue(HomeAdManager.getInstance().showAdIfNeeded());
        assertEquals(Integer.valueOf(32), shown.get(0));
    }
}
