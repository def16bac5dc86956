/*
 * Saves seed-state push messages to SeedStateTable under the current user and reads them back in
 * pages of 20, newest first. saveSeedState stores each message as unread, and markSeedStateRead
 * sets isRead for one row by id. querySeedStates returns the first page and querySeedStatesBefore
 * the following ones, each filtered by UserSession.getUserId() at call time, so switching users
 * switches which rows are seen. One lazily created instance holds the database handle taken on its
 * first use.
 */
package com.garrelor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.manage.UserSession;
import com.galrerex.miido.seed.model.PushSeedStateModel;
import com.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 种子状态消息
 */
public class SeedStateDao {

    private static SeedStateDao instance;

    private SQLiteDatabase database;

    /**
     * Creates the instance on the first call and returns it afterwards, so it keeps the database
     * handle DatabaseHolder had at that moment.
     */
    public static SeedStateDao getInstance(){
        if (instance == null){
            instance = new SeedStateDao();
        }
        return instance;
    }

    private SeedStateDao(){
        database = DatabaseHolder.database;
    }

    /**
     * 保存种子状态消息
     * @param seedState
     * @return
     */
    public boolean saveSeedState(PushSeedStateModel.MessageSeedState seedState){
        // isRead is stored as 0; type, creationTime, extId1 and beanId are bound as the model
        // returns them, while title, content and beanName become empty strings when null or empty.
        try {
            database.execSQL("insert into SeedStateTable(userId,type,title,content,beanName,creationTime,extId1,beanId,isRead)values(?,?,?,?,?,?,?,?,?)",
                    new Object[]{UserSession.getUserId(), seedState.getType(),
                            TextUtils.isEmpty(seedState.getTitle())? "" : seedState.getTitle(),
                            TextUtils.isEmpty(seedState.getContent())? "" : seedState.getContent(), TextUtils.isEmpty(seedState.getBeanName())? "" : seedState.getBeanName(),
                            seedState.getCreationTime(), seedState.getExtId1(), seedState.getBeanId(), 0});
            // Runs only when the insert did not throw.
            Logger.getInstance().log("insert MessageSeedState :" + seedState.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 标记种子状态消息已读
     * @param SeedStateId
     */
    public void markSeedStateRead(long SeedStateId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("isRead", 1);
            // Updates by the row's id; an id with no matching row changes nothing and raises no
            // error.
            database.update("SeedStateTable", cv, "id = ?", new String[]{String.valueOf(SeedStateId)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询种子状态消息
     * @return
     */
    public List<PushSeedStateModel.MessageSeedState> querySeedStates(){
        List<PushSeedStateModel.MessageSeedState> seedStates = new ArrayList<>();
        Cursor cursor = null;
        try {
            // At most 20 of the current user's rows, newest creationTime first; the list keeps
            // that order rather than reversing it.
            cursor = database.rawQuery("select * from SeedStateTable where userId=? order by creationTime desc limit 20",
                    new String[]{UserSession.getUserId()});
            if (cursor != null && cursor.getCount() >= 0){
                while (cursor.moveToNext()){
                    PushSeedStateModel.MessageSeedState seedState = new PushSeedStateModel.MessageSeedState();
                    // Columns are found by name, so this mapping does not depend on the column
                    // order in the table.
                    seedState.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    seedState.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    seedState.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    seedState.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    seedState.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    seedState.setBeanName(cursor.getString(cursor.getColumnIndex("beanName")));
                    seedState.setCreationTime(cursor.getLong(cursor.getColumnIndex("creationTime")));
                    seedState.setExtId1(cursor.getLong(cursor.getColumnIndex("extId1")));
                    seedState.setBeanId(cursor.getLong(cursor.getColumnIndex("beanId")));
                    seedState.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));

                    seedStates.add(seedState);
                }
            }
        } catch (Exception e) {
            // An error partway through returns the rows added before it.
            e.printStackTrace();
        }
        if (cursor != null){
            cursor.close();
        }

        return seedStates;
    }

    /**
     * Next page: pass the creationTime of the last item shown, e.g. 5000, and the strict
     * creationTime<? returns up to 20 rows below 5000, newest first.
     */
    public List<PushSeedStateModel.MessageSeedState> querySeedStatesBefore(long time){
        List<PushSeedStateModel.MessageSeedState> seedStates = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from SeedStateTable where creationTime<? and userId=? order by creationTime desc limit 20",
                    new String[]{time + "", UserSession.getUserId()});
            if (cursor != null && cursor.getCount() >= 0){
                while (cursor.moveToNext()){
                    PushSeedStateModel.MessageSeedState seedState = new PushSeedStateModel.MessageSeedState();
                    seedState.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    seedState.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    seedState.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    seedState.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    seedState.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    seedState.setBeanName(cursor.getString(cursor.getColumnIndex("beanName")));
                    seedState.setCreationTime(cursor.getLong(cursor.getColumnIndex("creationTime")));
                    seedState.setExtId1(cursor.getLong(cursor.getColumnIndex("extId1")));
                    seedState.setBeanId(cursor.getLong(cursor.getColumnIndex("beanId")));
                    seedState.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));

                    seedStates.add(seedState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null){
            cursor.close();
        }

        return seedStates;
    }

}
