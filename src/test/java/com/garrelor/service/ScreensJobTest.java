/*
 * Opens screens by the same intents their starters build, then acts on the dialog each shows. The
 * guardian test runs MiidoService on a command 59 push, which queues a notice in NoticeCache,
 * opens NotificationActivity and follows its dialog to MemberManagerActivity. The relogin test
 * checks the notice ends the session. The chat test starts ChatActivity and
 * ChooseImObjectActivityApp from a host screen and checks their titles. setUp empties the static
 * notice queue so only this test's notices show.
 */
package com.garrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.home.view.MemberManagerActivity;
import com.galrerex.miido.im.view.ChatActivity;
import com.galrerex.miido.im.view.ChooseImObjectActivityApp;
import com.galrerex.miido.message.view.MessageUserReplyActivity;
import com.galrerex.miido.testing.AppDriver;
import com.manage.NoticeCache;
import com.manage.UserSession;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The area's screens opened as their starters open them: the guardian-change notice queue that a
 * guardian push fills, the "logged in elsewhere" notice, the IM chat and share-target screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        app = RuntimeEnvironment.getApplication();
        AppDriver.signIn(1, true);
        // NoticeCache is static, so notices queued by earlier tests in the JVM would otherwise
        // appear first; popNotice returns null once it is empty.
        while (NoticeCache.popNotice() != null) {
            // notices that earlier tests queued
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void guardianPushIsShownAsNoticeAndOpensMembers() {
        // nanoTime keeps the MessageId new, so the push is not dropped as a duplicate; Time is a
        // fixed 1.
        String json = "{\"Command\":59,\"From\":\"20001\",\"MessageId\":\"g" + System.nanoTime() + "\",\"Time\":1,"
                + "\"ParasExt\":{\"MiidoId\":\"20001\",\"MiidoName\":\"小明\",\"GuardianShip\":\"奶奶\"}}";
        Robolectric.buildService(MiidoService.class, new Intent(app, MiidoService.class).putExtra("data", json))
                .create().startCommand(0, 1);
        Activity notices = AppDriver.start(new Intent(app, NotificationActivity.class));

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(text(notice, R.id.tv_confirm_message).contains("奶奶"));
        // The positive button reads R.string.look for a guardian-change notice.
        assertEquals(app.getString(R.string.look), text(notice, R.id.tv_confirm_positive));
        notice.findViewById(R.id.tv_confirm_positive).performClick();
        Intent members = Jobs.started(MemberManagerActivity.class);
        assertEquals("20001", members.getStringExtra("miidoId"));
        // the queue is empty now: the screen closes
        assertTrue(notices.isFinishing());
    }

    @Test
    public void loggedInElsewhereNoticeLogsOut() {
        ReloginKnowActivity.start(app);
        // ReloginKnowActivity.start only records an intent; starting it here builds the screen and
        // its dialog.
        Activity relogin = AppDriver.start(AppDriver.lastStarted());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.home_logout_by_other_place), text(notice, R.id.tv_confirm_title));
        assertTrue(UserSession.isLoggedIn());
        notice.findViewById(R.id.tv_confirm_positive).performClick();
        // Confirming ends the session, closes the screen and starts another activity.
        assertFalse(UserSession.isLoggedIn());
        assertTrue(relogin.isFinishing());
        assertNotNull(AppDriver.lastStarted());
    }

    @Test
    public void chatAndShareTargetScreensOpen() {
        // the starters are screens; any screen of the app stands for them
        Activity host = AppDriver.start(new Intent(app, MessageUserReplyActivity.class));
        ChatActivity.start(host, "group-7", TIMConversationType.Group);
        Activity chat = AppDriver.start(AppDriver.lastStarted());
        assertTrue(AppDriver.visibleTexts(chat).contains(app.getString(R.string.chat_title_group)));

        // The fifth argument, 103, arrives in the share intent as the customType extra.
        ChooseImObjectActivityApp.startForShare(host, 3, true, 2, 103, "{\"title\":\"豆苗\"}", 1, true);
        Intent share = AppDriver.lastStarted();
        assertEquals(103, share.getIntExtra("customType", 0));
        Activity choose = AppDriver.start(share);
        assertTrue(AppDriver.visibleTexts(choose).contains(app.getString(R.string.choose_im_object_title)));
    }
}
