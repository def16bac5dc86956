/*
 * Covers the command 330, 350 and 400 paths from push to screen. pushAndTap runs MiidoService on a
 * JSON push, takes the notification posted under the command number, checks it targets
 * PushReceiveActivity and opens it. Each test then picks the message screen that
 * PushReceiveActivity started with Jobs.started and checks its list, or counts SystemMessageStore
 * entries. Each push takes a new MessageId from ++seq.
 */
package com.garrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.galrerex.miido.R;
import com.galrerex.miido.message.model.MessageUserReplyModel;
import com.galrerex.miido.message.store.SystemMessageStore;
import com.galrerex.miido.message.view.MessageUserAnswerActivity;
import com.galrerex.miido.message.view.MessageUserReplyActivity;
import com.galrerex.miido.push.view.PushReceiveActivity;
import com.galrerex.miido.testing.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages (330 reply, 350 answer, 400 system message): the push is stored, its notification opens
 * PushReceiveActivity, which opens the message screen that lists the stored message.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageScreensTest {

    private Application app;
    private static long seq = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        app = RuntimeEnvironment.getApplication();
        AppDriver.signIn(1, true);
        Jobs.toBackground();
    }

    private void pushAndTap(int command, String rest) {
        // MessageId and Time both use the incremented seq, so two calls with the same rest still
        // differ in push id.
        String json = "{\"Command\":" + command + ",\"From\":\"90001\",\"MessageId\":\"s" + (++seq) + "\",\"Time\":" + seq
                + ",\"Title\":\"米兜消息\"" + rest + "}";
        Intent start = new Intent(app, MiidoService.class).putExtra("data", json);
        Robolectric.buildService(MiidoService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // For these commands the notification id equals the command, e.g. 330.
        Notification shown = shadowOf(manager).getNotification(command);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushReceiveActivity.class.getName(), tap.getComponent().getClassName());
        AppDriver.lastStarted();
        // Opening PushReceiveActivity is what starts the message screen that the tests then fetch
        // with Jobs.started.
        AppDriver.start(tap);
            }

    @Test
    public void userReplyOpensReplyList() {
        // The ParasExt id is taken from seq before pushAndTap increments it.
        pushAndTap(330, ",\"Paras\":\"老师回复了你\",\"ParasExt\":{\"id\":" + seq
                + ",\"type\":0,\"content\":\"谢谢家长的反馈\",\"creationTime\":" + seq + "}");
        Activity screen = AppDriver.start(Jobs.started(MessageUserReplyActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.message_list);
        assertEquals("谢谢家长的反馈", ((MessageUserReplyModel.UserReply) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void userAnswerOpensAnswerList() {
        pushAndTap(350, ",\"Paras\":\"有人回答了你的问题\",\"ParasExt\":{\"id\":" + seq
                + ",\"type\":-1,\"content\":\"多喝水\",\"questionid\":11,\"answerid\":12,\"creationTime\":" + seq + "}");
        Activity screen = AppDriver.start(Jobs.started(MessageUserAnswerActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.message_list);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    @Test
    public void systemMessageIsStoredOnce() {
        int before = SystemMessageStore.getInstance().getMessages().size();
        // Built once, so both pushes carry the same ParasExt id, seq+7, while pushAndTap gives
        // each a different MessageId.
        String rest = ",\"Paras\":\"系统升级\",\"ParasExt\":{\"id\":" + (seq + 7) + ",\"type\":0,\"content\":\"今晚系统升级\"}";
        pushAndTap(400, rest);
        // the same message id under a new push id is not stored again
        pushAndTap(400, rest);
        assertEquals(before + 1, SystemMessageStore.getInstance().getMessages().size());
    }
}
