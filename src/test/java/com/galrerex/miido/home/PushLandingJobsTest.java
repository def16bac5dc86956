package com.galrerex.miido.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationMainActivity;
import com.galrerex.miido.home.view.ChildInfoActivity;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.push.view.HWPushReceiveActivity;
import com.galrerex.miido.push.view.PushReceiveActivity;
import com.galrerex.miido.testing.AppDriver;
import com.garrelor.useraction.view.WelcomeActivity;
import com.manage.UserSession;
import com.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A tapped push message opens the home, then the screen its command names. */
@RunWith(RobolectricTestRunner.class)
public class PushLandingJobsTest {

    /** The screens a push landing started, in the order it started them. */
    private static List<String> opened(int command, String paras) {
        AppDriver.lastStarted();
        Activity landing = AppDriver.start(Screens.intent(PushReceiveActivity.class)
                .putExtra("command", command).putExtra("paras", paras));
        assertTrue(landing.isFinishing());
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getClassName());
        }
        Collections.reverse(names);
        return names;
    }

    @Test
    public void pushCommandsOpenTheirScreens() throws Exception {
        Screens.server();
        AppDriver.signIn(1, true);
        String home = HomeTabActivity.class.getName();

        // 65: the child's profile
        assertEquals(List.of(home, ChildInfoActivity.class.getName()), opened(65, "20001"));
        // 223: the device's tab of the home, with that device chosen
        assertEquals(List.of(home), opened(223, "{\"deviceId\":\"20001\"}"));
        assertEquals(Integer.valueOf(2), PrefsUtil.get(RuntimeEnvironment.getApplication(), "HOME_TO_TAB", Integer.valueOf(-1)));
        assertEquals("20001", UserSession.getCurrentDevice().getFriendUserID());
        // 350 type 1: the question that was answered
        assertEquals(List.of(home, QuestionDetailActivity.class.getName()),
                opened(350, "{\"type\":1,\"questionid\":9,\"answerid\":0}"));
        // 340: the community
        assertEquals(List.of(home, AssociationMainActivity.class.getName()), opened(340, "1"));
        // an unknown command: the start screen
        assertEquals(List.of(WelcomeActivity.class.getName()), opened(999, null));
    }

    /** A Huawei deep link is handed on to the landing with its command and paras. */
    @Test
    public void huaweiDeepLinkHandsOn() throws Exception {
        Screens.server();
        AppDriver.signIn(1, true);
        Activity hw = AppDriver.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("miidopush://com.galrerex.miido/push?command=65&paras=20001")));
        assertTrue(hw.isFinishing());
        Intent landing = AppDriver.lastStarted();
        assertEquals(PushReceiveActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(65, landing.getIntExtra("command", 0));
        assertEquals("20001", landing.getStringExtra("paras"));
    }
}
