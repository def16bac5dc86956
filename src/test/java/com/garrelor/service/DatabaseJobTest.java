/*
 * Exercises the local database through the push service, the message screen, SchoolReadDao and
 * DatabaseHolder upgrades. Pushes go straight into MiidoService as a data extra, with the app
 * forced into the background first. The shared static seq gives each push a later Time and each
 * test a fresh message or notice id. The upgrade tests build an in-memory SQLite database holding
 * only an older schema, run onUpgrade on it, then write to the new columns and tables; a missing
 * one makes execSQL throw and fails the test.
 */
package com.garrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrerex.miido.testing.AppDriver;
import com.garrelor.database.DatabaseHolder;
import com.garrelor.database.InteractionMessageDao;
import com.garrelor.database.SchoolReadDao;
import com.garrelor.message.model.MessageModel;
import com.garrelor.message.view.MessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The local database as the push service and the screens use it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobTest {

    private Application app;
    /**
     * Seeded from the clock and only increased, so ids built from it do not collide with rows
     * stored by earlier runs in the same database.
     */
    private static long seq = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        app = RuntimeEnvironment.getApplication();
        AppDriver.signIn(1, true);
        Jobs.toBackground();
    }

    private String push(int command, String messageId, String paras) {
        // The id passed in is built from seq before this ++seq, so the next call's id differs;
        // with seq 1000, "t"+seq is "t1000" with Time 1001, and the next push gives "t1001" with
        // Time 1002.
        String json = "{\"Command\":" + command + ",\"From\":\"20001\",\"To\":\"10001\",\"MessageId\":\"" + messageId
                + "\",\"Time\":" + (++seq) + ",\"Paras\":\"" + paras + "\"}";
        Robolectric.buildService(MiidoService.class, new Intent(app, MiidoService.class).putExtra("data", json))
                .create().startCommand(0, 1);
        return messageId;
    }

    private static MessageModel newest(List<MessageModel> messages) {
        return messages.get(messages.size() - 1);
    }

    @Test
    public void deviceMessageIsReadOnTheMessageScreen() {
        InteractionMessageDao dao = new InteractionMessageDao();
        push(11, "r" + seq, "放学了");
        assertEquals("放学了", newest(dao.queryUnreadByFromAndTo("20001", "10001")).Paras);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A device message (command 11) is posted under notification id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        AppDriver.lastStarted();
        AppDriver.start(shadowOf(shown.contentIntent).getSavedIntent());
        // Drains every started activity and returns the MessageActivity intent, so opening the
        // notification's target must itself start MessageActivity.
        Intent open = Jobs.started(MessageActivity.class);
        assertEquals("20001", open.getStringExtra("device_id"));
        AppDriver.start(open);
        assertTrue(dao.queryUnreadByFromAndTo("20001", "10001").isEmpty());
    }

    @Test
    public void receiptAndTimeStampRules() {
        InteractionMessageDao dao = new InteractionMessageDao();
        String id = push(11, "t" + seq, "第一条");
        push(11, "t" + seq, "第二条");
        List<MessageModel> all = dao.queryByFromAndTo("20001", "10001");
        // the second message within 5 minutes of the first shows no time of its own
        assertEquals(1, newest(all).isShowTime);

        // command 19 reports the message sent earlier as failed
        push(19, "u" + seq, id);
        for (MessageModel message : dao.queryByFromAndTo("20001", "10001")) {
            if (id.equals(message.MessageId)) {
                assertEquals(0, message.isSuccess);
            }
        }
    }

    @Test
    public void noticeReadFlagIsKeptOnce() {
        String notice = "n" + (++seq);
        assertFalse(SchoolReadDao.getInstance().isNoticeRead(notice));
        // markNoticeRead returns true only when it adds the id; marking again returns false, and
        // the flag stays set.
        assertTrue(SchoolReadDao.getInstance().markNoticeRead(notice));
        assertTrue(SchoolReadDao.getInstance().isNoticeRead(notice));
        assertFalse(SchoolReadDao.getInstance().markNoticeRead(notice));
    }

    @Test
    public void upgradeFromVersion13KeepsOldStatesRead() {
        // A null path gives an in-memory database, discarded on close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table DeviceTable(friendUserID varchar(64) primary key not null)");
        db.execSQL("create table SeedStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer)");
        db.execSQL("create table WaterStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer)");
        // A row that exists before the upgrade; after it, the new isRead column must read 1 for
        // it.
        db.execSQL("insert into WaterStateTable(userId,type) values(?,?)", new Object[]{"10001", 1});

        new DatabaseHolder(app).onUpgrade(db, 13, 14);

        Cursor cursor = db.rawQuery("select isRead from WaterStateTable", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        cursor.close();
        // Throws unless the upgrade created SchoolReadTable.
        db.execSQL("insert into SchoolReadTable(noticeId) values(?)", new Object[]{"1"});
        db.close();
    }

    @Test
    public void upgradeFromVersion6CreatesEveryTable() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table DeviceTable(friendUserID varchar(64) primary key not null,hasDevice integer)");

        new DatabaseHolder(app).onUpgrade(db, 6, 14);

        // These inserts name columns and tables absent from the version-6 schema; they succeed
        // only if onUpgrade added every one of them.
        db.execSQL("insert into WaterStateTable(userId,fromUserType,isRead) values(?,?,?)", new Object[]{"10001", 1, 0});
        db.execSQL("insert into DeviceTable(friendUserID,defaultPuplis) values(?,?)", new Object[]{"20001", 1});
        db.execSQL("insert into SchoolReadTable(noticeId) values(?)", new Object[]{"1"});
        db.close();
    }
}
