/*
 * Fixes the database file name and schema version passed to SQLiteOpenHelper. Table creation and
 * upgrades are left to subclasses, since both callbacks are empty here.
 */
package com.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库：库名和当前版本。建表和升级由子类完成。
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "miido.db";

    // 14：WaterStateTable / SeedStateTable 增加 isRead，新增 SchoolReadTable
    private static final int DATABASE_VERSION = 14;

    public BaseDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 当前数据库版本
     */
    public int getDatabaseVersion() {
        // Returns the constant, not the version stored in an opened database file.
        return DATABASE_VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
