/*
 * Checks the honour red points that RedPointManager keeps per child and school in preferences, and
 * the two flags in SystemMessageFlags. setUp drops the singleton so each test's first getInstance
 * builds a manager from this test's preferences; the same reset inside a test checks what a new
 * manager reads back.
 */
package com.garrelor.honor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.config.AppPrefs;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.honor.data.RedPointManager;
import com.garrelor.service.MiidoService;
import com.manage.SystemMessageFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The honour red points (per child and school, kept in preferences) and the message flags. */
@RunWith(RobolectricTestRunner.class)
public class RedPointRulesTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        AppDriver.signIn(1, true);
        // a fresh manager reads what this test's preferences hold
        RedPointManager.instance = null;
    }

    @Test
    public void honourPushFlagsTheSchoolUntilItIsOpened() {
        // A honour push with command 173: From names the child and ParasExt.schoolid the school,
        // so the service must flag child 30001 at school s9.
        String push = "{\"Command\":173,\"From\":\"30001\",\"MessageId\":\"m173\",\"Time\":\"1\","
                + "\"Title\":\"荣誉榜\",\"Paras\":\"新的评价\",\"ParasExt\":{\"schoolid\":\"s9\",\"evaluaterid\":\"t1\"}}";
        // The push arrives as the data extra of the service's start Intent, and create followed by
        // startCommand handles it as a real start would.
        Robolectric.buildService(MiidoService.class, new Intent().putExtra("data", push))
                .create().startCommand(0, 1);

        RedPointManager points = RedPointManager.getInstance();
        // Only the pushed pair is flagged; another school of the same child and another child stay
        // clear, and the school is written under the preference key HONOR_SCHOOL_RED_POINT.
        assertTrue(points.isFlagged("30001", "s9"));
        assertTrue(points.hasRedPoint("30001"));
        assertFalse(points.isFlagged("30001", "s8"));
        assertFalse(points.hasRedPoint("30002"));
        assertTrue(AppPrefs.getValue("HONOR_SCHOOL_RED_POINT").contains("s9"));
    }

    @Test
    public void pointsSurviveARestartAndClearOneSchoolAtATime() {
        // s1 is pushed twice, yet one clear below removes it, so a repeated push does not stack.
        RedPointManager.getInstance().pushRedPoint("30001", "s1");
        RedPointManager.getInstance().pushRedPoint("30001", "s2");
        RedPointManager.getInstance().pushRedPoint("30001", "s1");

        // A new manager still sees s1, so pushes are saved to preferences.
        RedPointManager.instance = null;
        RedPointManager points = RedPointManager.getInstance();
        assertTrue(points.isFlagged("30001", "s1"));
        points.clearRedPoint("30001", "s1");
        assertFalse(points.isFlagged("30001", "s1"));
        // Clearing one school leaves the child flagged while s2 remains; clearing a school that
        // was never pushed changes nothing and throws nothing.
        assertTrue(points.hasRedPoint("30001"));
        points.clearRedPoint("30001", "s2");
        points.clearRedPoint("30001", "unknown");
        assertFalse(points.hasRedPoint("30001"));

        // After both are cleared a new manager also finds nothing, so clears are saved as well.
        RedPointManager.instance = null;
        assertFalse(RedPointManager.getInstance().hasRedPoint("30001"));
    }

    @Test
    public void systemMessageFlagsAreKeptUntilCleared() {
        // Both flags start false after sign-in and keep each value set until set again.
        assertFalse(SystemMessageFlags.isShowSystemMessagePoint());
        assertFalse(SystemMessageFlags.isIntegralShopChanged());
        SystemMessageFlags.setShowSystemMessagePoint(true);
        SystemMessageFlags.setIntegralShopChanged(true);
        assertTrue(SystemMessageFlags.isShowSystemMessagePoint());
        assertTrue(SystemMessageFlags.isIntegralShopChanged());
        SystemMessageFlags.setShowSystemMessagePoint(false);
        SystemMessageFlags.setIntegralShopChanged(false);
        assertFalse(SystemMessageFlags.isShowSystemMessagePoint());
        assertFalse(SystemMessageFlags.isIntegralShopChanged());
    }
}
