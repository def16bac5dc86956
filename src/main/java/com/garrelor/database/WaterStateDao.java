/*
 * Saves watering-state push messages to WaterStateTable under the current user and reads them back
 * in pages of 20, newest first. saveWaterState stores each one unread, markWaterStateRead sets
 * isRead for a single row id, and queryWaterStates and queryWaterStatesBefore return the first and
 * following pages. Each insert and query reads UserSession.getUserId() at call time, so rows are
 * kept apart per user. A lazily created shared instance takes its database handle from
 * DatabaseHolder once.
 */
package com.garrelor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.manage.UserSession;
import com.galrerex.miido.seed.model.PushWaterStateModel;
import com.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 浇水状态消息
 */
public class WaterStateDao {

    /**
     * Created on the first getInstance call and reused after, so the handle it holds is the one
     * DatabaseHolder had at that moment.
     */
    private static WaterStateDao instance;

    private SQLiteDatabase database;

    public static WaterStateDao getInstance(){
        if (instance == null){
            instance = new WaterStateDao();
        }
        return instance;
    }

    private WaterStateDao(){
        database = DatabaseHolder.database;
    }

    /**
     * 保存浇水状态消息
     * @param stateModel
     * @return
     */
    public boolean saveWaterState(PushWaterStateModel.MessageWaterState stateModel){
        try {
            // Fourteen values bound in the column order written in the statement, the user id
            // first and isRead 0 last; text fields become empty strings when null or empty, and
            // numeric fields are passed as the model returns them.
            database.execSQL("insert into WaterStateTable(userId,type,fromUserName,fromUserPhoto,fromContent,creationTime,beanName,toUserId,toUserName,toContent,beanId,wateringId,fromUserType,isRead)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{UserSession.getUserId(), stateModel.getType(),
                            TextUtils.isEmpty(stateModel.getFromUserName())? "" : stateModel.getFromUserName(),
                            TextUtils.isEmpty(stateModel.getFromUserPhoto())? "" : stateModel.getFromUserPhoto(),
                            TextUtils.isEmpty(stateModel.getFromContent())? "" : stateModel.getFromContent(),
                            stateModel.getCreationTime(),
                            TextUtils.isEmpty(stateModel.getBeanName())? "" : stateModel.getBeanName(),
                            TextUtils.isEmpty(stateModel.getToUserId())? "" : stateModel.getToUserId(), TextUtils.isEmpty(stateModel.getToUserName())? "" : stateModel.getToUserName(),
                            TextUtils.isEmpty(stateModel.getToContent())? "" : stateModel.getToContent(),
                            stateModel.getBeanId(), stateModel.getWateringId(), stateModel.getFromUserType(), 0});
            // Reached only when the insert did not throw, so the log lists stored messages.
            Logger.getInstance().log("insert MessageWaterState :" + stateModel.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 标记浇水状态消息已读
     * @param stateModelId
     */
    public void markWaterStateRead(long stateModelId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("isRead", 1);
            // Matches on the row id that the queries put into setId; an unknown id updates
            // nothing.
            database.update("WaterStateTable", cv, "id = ?", new String[]{String.valueOf(stateModelId)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询浇水状态消息
     * @return
     */
    public List<PushWaterStateModel.MessageWaterState> queryWaterStates(){
        List<PushWaterStateModel.MessageWaterState> waterStates = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the current user's rows, at most 20, by creationTime descending; the list keeps
            // that order.
            cursor = database.rawQuery("select * from WaterStateTable where userId=? order by creationTime desc limit 20",
                    new String[]{UserSession.getUserId()});
            if (cursor != null && cursor.getCount() >= 0){
                while (cursor.moveToNext()){
                    PushWaterStateModel.MessageWaterState waterState = new PushWaterStateModel.MessageWaterState();
                    // Each column is looked up by name, so reordering the table's columns does not
                    // affect this mapping.
                    waterState.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    waterState.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    waterState.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    waterState.setFromUserName(cursor.getString(cursor.getColumnIndex("fromUserName")));
                    waterState.setFromContent(cursor.getString(cursor.getColumnIndex("fromContent")));
                    waterState.setFromUserPhoto(cursor.getString(cursor.getColumnIndex("fromUserPhoto")));
                    waterState.setCreationTime(cursor.getLong(cursor.getColumnIndex("creationTime")));
                    waterState.setBeanName(cursor.getString(cursor.getColumnIndex("beanName")));
                    waterState.setToUserId(cursor.getString(cursor.getColumnIndex("toUserId")));
                    waterState.setToUserName(cursor.getString(cursor.getColumnIndex("toUserName")));
                    waterState.setToContent(cursor.getString(cursor.getColumnIndex("toContent")));
                    waterState.setBeanId(cursor.getLong(cursor.getColumnIndex("beanId")));
                    waterState.setWateringId(cursor.getLong(cursor.getColumnIndex("wateringId")));
                    waterState.setFromUserType(cursor.getInt(cursor.getColumnIndex("fromUserType")));
                    waterState.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));

                    waterStates.add(waterState);
                    // Each row read here is logged; queryWaterStatesBefore reads the same columns
                    // without logging.
                    Logger.getInstance().log("query MessageWaterState :" + waterState.toString());
                }
            }
        } catch (Exception e) {
            // An error stops the loop and returns the rows collected before it.
            e.printStackTrace();
        }
        if (cursor != null){
            cursor.close();
        }

        return waterStates;
    }

    /**
     * Loads the page after one already shown: given the creationTime of its last item, e.g. 5000,
     * the strict creationTime<? returns up to 20 rows below 5000, newest first.
     */
    public List<PushWaterStateModel.MessageWaterState> queryWaterStatesBefore(long time){
        List<PushWaterStateModel.MessageWaterState> waterStates = new ArrayList<>();
        Cursor cursor = null;
        try {
            // time is bound as a string, and the placeholders come in the order creationTime then
            // userId, matching the argument array.
            cursor = database.rawQuery("select * from WaterStateTable where creationTime<? and userId=? order by creationTime desc limit 20",
                    new String[]{time + "", UserSession.getUserId()});
            if (cursor != null && cursor.getCount() >= 0){
                while (cursor.moveToNext()){
                    PushWaterStateModel.MessageWaterState waterState = new PushWaterStateModel.MessageWaterState();
                    waterState.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    waterState.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    waterState.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    waterState.setFromUserName(cursor.getString(cursor.getColumnIndex("fromUserName")));
                    waterState.setFromContent(cursor.getString(cursor.getColumnIndex("fromContent")));
                    waterState.setFromUserPhoto(cursor.getString(cursor.getColumnIndex("fromUserPhoto")));
                    waterState.setCreationTime(cursor.getLong(cursor.getColumnIndex("creationTime")));
                    waterState.setBeanName(cursor.getString(cursor.getColumnIndex("beanName")));
                    waterState.setToUserId(cursor.getString(cursor.getColumnIndex("toUserId")));
                    waterState.setToUserName(cursor.getString(cursor.getColumnIndex("toUserName")));
                    waterState.setToContent(cursor.getString(cursor.getColumnIndex("toContent")));
                    waterState.setBeanId(cursor.getLong(cursor.getColumnIndex("beanId")));
                    waterState.setWateringId(cursor.getLong(cursor.getColumnIndex("wateringId")));
                    waterState.setFromUserType(cursor.getInt(cursor.getColumnIndex("fromUserType")));
                    waterState.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));

                    waterStates.add(waterState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null){
            cursor.close();
        }

        return waterStates;
    }

}
