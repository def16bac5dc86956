/*
 * Opens watering record 9 of seed 5 through SeedRecordDetailActivity.launch and checks its
 * content, like, comment and video paths against the stub server's seed/record data. The comment
 * path spans two screens. The record starts the editor for a result, and the record posts the
 * comment only after that result is handed back.
 */
package com.galrerex.miido.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.view.AliyunNetworkVideoActivity;
import com.galrerex.miido.seed.view.AliyunVideoPlayerActivity;
import com.galrerex.miido.seed.view.SeedCommentEditActivity;
import com.galrerex.miido.seed.view.SeedRecordDetailActivity;
import com.galrerex.miido.testing.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** Watering record detail, comment, video. */
@RunWith(RobolectricTestRunner.class)
public class SeedRecordJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        server.useData(new File("src/test/resources/server/seed/record"));
        AppDriver.signIn(1, true);
    }

    private Activity openRecord() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The two ids reach the server as the wateringid query of the record fetch and the beanid
        // form field of a like.
        SeedRecordDetailActivity.launch(host, 5L, 9L);
        Activity record = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        return record;
    }

    @Test
    public void recordDetailShowsTheRecordAndLikes() {
        Activity record = openRecord();
        assertEquals("9", server.last("/api/wateringAll").query.get("wateringid"));
        assertTrue(AppDriver.visibleTexts(record).contains("今天读了三页书"));
        assertTrue(AppDriver.visibleTexts(record).contains("评论（1）"));

        record.findViewById(R.id.llBtnLike).performClick();
        AppDriver.settle();
        assertEquals("5", server.last("/api/like").form.get("beanid"));
    }

    @Test
    public void commentIsTypedAndSent() {
        Activity record = openRecord();
        record.findViewById(R.id.llBtnComment).performClick();
        // The editor is started for a result, so its intent comes from the record's own shadow;
        // the same intent is needed again to deliver the result.
        Intent toEditor = shadowOf(record).getNextStartedActivityForResult().intent;
        Activity editor = AppDriver.start(toEditor);

        // empty text: toast, no result
        editor.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals("发送的内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());

        ((EditText) editor.findViewById(R.id.etContent)).setText("加油");
        editor.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Robolectric does not pass the editor's result back by itself; receiveResult hands it to
        // the record screen, which then sends the comment.
        shadowOf(record).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        AppDriver.settle();
        StubServer.Request sent = server.last("/api/beanContactMessage");
        assertEquals("加油", sent.form.get("content"));
        assertEquals("20002", sent.form.get("messageto"));
    }

    @Test
    public void videoFetchesAuthAndOpensThePlayer() {
        Activity record = openRecord();
        record.findViewById(R.id.rlVideo).performClick();
        // The loader screen fetches userInfo, then starts the player with the video id and token
        // and finishes itself.
        Activity loader = AppDriver.start(AppDriver.lastStarted());
        AppDriver.settle();
        assertTrue(server.last("/api/userInfo") != null);
        Intent player = AppDriver.lastStarted();
        assertEquals(AliyunVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("vid-77", player.getStringExtra("vid"));
        assertEquals("tok-1", player.getStringExtra("scuToken"));
        assertTrue(loader.isFinishing());
    }

    @Test
    public void deletedRecordShowsTheServersMessageAndCloses() {
        // The reset drops the data folder loaded in setUp, so the record-gone data answers alone.
        server.reset();
        server.useData(new File("src/test/resources/server/seed/record-gone"));
        Activity record = openRecord();
        // The toast text comes from the server's reply, and the record screen finishes.
        assertEquals("该浇水记录已被删除", ShadowToast.getTextOfLatestToast());
        assertTrue(record.isFinishing());
    }
}
