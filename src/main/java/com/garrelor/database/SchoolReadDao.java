/*
 * Records which notice IDs have been read in SchoolReadTable, through one lazily created shared
 * instance.
 */
package com.garrelor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SchoolReadDao {

    private static SchoolReadDao instance;

    private SQLiteDatabase database;

    public static SchoolReadDao getInstance(){
        if (instance == null){
            instance = new SchoolReadDao();
        }
        return instance;
    }

    /**
     * Takes the database handle once, on the first getInstance call.
     */
    private SchoolReadDao(){
        database = DatabaseHolder.database;
    }

    /**
     * True when at least one row has this noticeId; no row means unread.
     */
    public boolean isNoticeRead(String noticeId){
        Cursor cursor = database.rawQuery("select * from SchoolReadTable where noticeId = ?",
                new String[]{String.valueOf(noticeId)});
        boolean isExist = cursor.moveToNext();
        cursor.close();
        return isExist;
    }

    /**
     * Inserts without checking isNoticeRead first; any exception from the insert turns into false.
     */
    public boolean markNoticeRead(String noticeId){
        try {
            database.execSQL("insert into SchoolReadTable(noticeId)values(?)",
                    new Object[]{noticeId});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
