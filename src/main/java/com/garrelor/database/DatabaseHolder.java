/*
 * Opens the app's SQLite database once, keeps it in a static field, builds the current schema on a
 * fresh install and brings older schemas up to it on upgrade. getInstance builds the helper and
 * the writable database on its first call. Other classes such as DeviceManager then read the
 * static database, so getInstance must run before them. onCreate writes every table with all
 * present columns. onUpgrade applies only the steps an older version lacks, reusing ALTER
 * statements kept in DeviceManager and InteractionMessageSql, and both methods end by passing on
 * to the base helper.
 */
package com.garrelor.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.common.BaseDatabaseHelper;

public class DatabaseHolder extends BaseDatabaseHelper {
	/**
	 * Single helper handed out by getInstance; set on the first call and never replaced.
	 */
	private static DatabaseHolder instance;
	/**
	 * Writable handle opened together with instance; it stays null until getInstance has run once,
	 * and DeviceManager copies it when it is constructed.
	 */
	public static SQLiteDatabase database;

	/**
	 * Later calls ignore the passed context and return the helper built on the first call.
	 */
	public static DatabaseHolder getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHolder(context);
			database = instance.getWritableDatabase();
		}
		return instance;
	}

	public DatabaseHolder(Context context) {
		super(context);
	}

	/* 创建表 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Statements run in order; any exception stops the rest, including super.onCreate, and is
		// only printed.
		try {
			db.execSQL(InteractionMessageSql.createTableSql);
			// Holds every column the upgrade steps add to DeviceTable, so a fresh install needs
			// none of the ALTER statements in DeviceManager. friendUserID is the primary key, so
			// inserting the same ID twice fails.
			db.execSQL("create table if not exists DeviceTable(friendUserID varchar(64) primary key not null,friendUserType integer," +
					"friendUserName varchar(32),friendShipType integer,friendShipName varchar(32),friendPhoneNumber varchar(16),notRead Integer," +
					"useSchoolInteraction Integer,status Integer,remark varchar(32),serviceStatus Integer,serviceLeftTimes Integer," +
					"serviceExpireTime varchar(32),hasDevice Integer,schoolInfoState Integer,schoolInfoClassId varchar(32),schoolInfoClassName varchar(32)," +
					"schoolInfoId varchar(32),schoolInfoName varchar(32),schoolInfoImage varchar(32),schoolInfoType Integer,schoolInfoClassState Integer," +
					"parentsCount Integer,defaultPuplis Integer)");

			// Same definition that onUpgrade repeats for versions 1 to 6; isRead is already
			// present, so new installs never need the later isRead ALTER.
			db.execSQL("create table if not exists SeedStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
					"title varchar(32),content varchar(32),beanName varchar(32),creationTime number(30),extId1 number(30),beanId number(30),isRead Integer)");

			db.execSQL("create table if not exists WaterStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
					"fromUserName varchar(32),fromUserPhoto varchar(32),fromContent varchar(32),creationTime number(30),toUserId varchar(32),beanName varchar(32)," +
					"toUserName varchar(32),toContent varchar(32),beanId number(30),wateringId number(30),fromUserType Integer,isRead Integer)");
			// The notice ID is the only column and the primary key, so each notice can be recorded
			// once.
			db.execSQL( "create table if not exists SchoolReadTable(noticeId varchar(64) primary key not null)");
			super.onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upgrades by chaining independent blocks: one exact-version branch for versions 1 to 6, then
	 * range checks that each add one generation of columns. From 4 it adds serviceStatus,
	 * serviceLeftTimes, serviceExpireTime and hasDevice, and creates both state tables. It then
	 * adds the school-info columns (below 11), parentsCount and defaultPuplis (below 12) and
	 * SchoolReadTable (below 14). From 8 it adds fromUserType, the school-info columns,
	 * parentsCount, defaultPuplis, isRead on both state tables and SchoolReadTable.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Current version as the base helper reports it; the 1 to 6 branches and a few later steps
		// run only when the target newVersion equals it.
		int version = getDatabaseVersion();
		try {
			// Each branch lists every step from its own version onward, so only one of them runs.
			// Only a version-1 database gets the InteractionMessageSql record-state column here.
			if (oldVersion == 1 && newVersion == version) {
				db.execSQL(InteractionMessageSql.alterAddRecordStateSql);
				db.execSQL(DeviceManager.addUseSchoolInteractionSql);
				db.execSQL(DeviceManager.addStatusSql);
				db.execSQL(DeviceManager.addRemarkSql);
				db.execSQL(DeviceManager.addServiceStatusSql);
				db.execSQL(DeviceManager.addServiceLeftTimesSql);
				db.execSQL(DeviceManager.addServiceExpireTimeSql);
				db.execSQL(DeviceManager.addHasDeviceSql);
				db.execSQL("create table if not exists SeedStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"title varchar(32),content varchar(32),beanName varchar(32),creationTime number(30),extId1 number(30),beanId number(30),isRead Integer)");
				db.execSQL("create table if not exists WaterStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"fromUserName varchar(32),fromUserPhoto varchar(32),fromContent varchar(32),creationTime number(30),toUserId varchar(32),beanName varchar(32)," +
						"toUserName varchar(32),toContent varchar(32),beanId number(30),wateringId number(30),fromUserType Integer,isRead Integer)");
			} else if (oldVersion == 2 && newVersion == version) {
				db.execSQL(DeviceManager.addUseSchoolInteractionSql);
				db.execSQL(DeviceManager.addStatusSql);
				db.execSQL(DeviceManager.addRemarkSql);
				db.execSQL(DeviceManager.addServiceStatusSql);
				db.execSQL(DeviceManager.addServiceLeftTimesSql);
				db.execSQL(DeviceManager.addServiceExpireTimeSql);
				db.execSQL(DeviceManager.addHasDeviceSql);
				db.execSQL("create table if not exists SeedStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"title varchar(32),content varchar(32),beanName varchar(32),creationTime number(30),extId1 number(30),beanId number(30),isRead Integer)");
				db.execSQL("create table if not exists WaterStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"fromUserName varchar(32),fromUserPhoto varchar(32),fromContent varchar(32),creationTime number(30),toUserId varchar(32),beanName varchar(32)," +
						"toUserName varchar(32),toContent varchar(32),beanId number(30),wateringId number(30),fromUserType Integer,isRead Integer)");
			}else if (oldVersion == 3 && newVersion == version){
				// Version 3 already has useSchoolInteraction, so its steps start at status.
				db.execSQL(DeviceManager.addStatusSql);
				db.execSQL(DeviceManager.addRemarkSql);
				db.execSQL(DeviceManager.addServiceStatusSql);
				db.execSQL(DeviceManager.addServiceLeftTimesSql);
				db.execSQL(DeviceManager.addServiceExpireTimeSql);
				db.execSQL(DeviceManager.addHasDeviceSql);
				db.execSQL("create table if not exists SeedStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"title varchar(32),content varchar(32),beanName varchar(32),creationTime number(30),extId1 number(30),beanId number(30),isRead Integer)");
				db.execSQL("create table if not exists WaterStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"fromUserName varchar(32),fromUserPhoto varchar(32),fromContent varchar(32),creationTime number(30),toUserId varchar(32),beanName varchar(32)," +
						"toUserName varchar(32),toContent varchar(32),beanId number(30),wateringId number(30),fromUserType Integer,isRead Integer)");
			}else if (oldVersion == 4 && newVersion == version){
				// Version 4 already has status and remark.
				db.execSQL(DeviceManager.addServiceStatusSql);
				db.execSQL(DeviceManager.addServiceLeftTimesSql);
				db.execSQL(DeviceManager.addServiceExpireTimeSql);
				db.execSQL(DeviceManager.addHasDeviceSql);
				db.execSQL("create table if not exists SeedStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"title varchar(32),content varchar(32),beanName varchar(32),creationTime number(30),extId1 number(30),beanId number(30),isRead Integer)");
				db.execSQL("create table if not exists WaterStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"fromUserName varchar(32),fromUserPhoto varchar(32),fromContent varchar(32),creationTime number(30),toUserId varchar(32),beanName varchar(32)," +
						"toUserName varchar(32),toContent varchar(32),beanId number(30),wateringId number(30),fromUserType Integer,isRead Integer)");
			}else if (oldVersion == 5 && newVersion == version){
            	// Version 5 lacks only hasDevice and the two state tables.
            	db.execSQL(DeviceManager.addHasDeviceSql);
				db.execSQL("create table if not exists SeedStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"title varchar(32),content varchar(32),beanName varchar(32),creationTime number(30),extId1 number(30),beanId number(30),isRead Integer)");
				db.execSQL("create table if not exists WaterStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"fromUserName varchar(32),fromUserPhoto varchar(32),fromContent varchar(32),creationTime number(30),toUserId varchar(32),beanName varchar(32)," +
						"toUserName varchar(32),toContent varchar(32),beanId number(30),wateringId number(30),fromUserType Integer,isRead Integer)");
			}else if (oldVersion == 6 && newVersion == version){
				// Version 6 lacks only the two state tables. Creating them here already gives them
				// fromUserType and isRead, which is why the later ALTERs for those columns skip
				// versions up to 6.
				db.execSQL("create table if not exists SeedStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"title varchar(32),content varchar(32),beanName varchar(32),creationTime number(30),extId1 number(30),beanId number(30),isRead Integer)");
				db.execSQL("create table if not exists WaterStateTable(id Integer primary key autoincrement not null,userId varchar(32),type Integer," +
						"fromUserName varchar(32),fromUserPhoto varchar(32),fromContent varchar(32),creationTime number(30),toUserId varchar(32),beanName varchar(32)," +
						"toUserName varchar(32),toContent varchar(32),beanId number(30),wateringId number(30),fromUserType Integer,isRead Integer)");
			}
			// Versions 7 to 9 have WaterStateTable without fromUserType; 10 and above already have
			// it.
			if(oldVersion > 6 && oldVersion < 10 && newVersion == version){
				db.execSQL("Alter table WaterStateTable add column fromUserType Integer");
			}
			// Runs for every version below 11, including those handled by the branches above,
			// since none of those branches add the school-info columns.
			if(oldVersion < 11) {
				db.execSQL(DeviceManager.addSchoolInfoStateSql);
				db.execSQL(DeviceManager.addSchoolInfoClassIdSql);
				db.execSQL(DeviceManager.addSchoolInfoClassNameSql);
				db.execSQL(DeviceManager.addSchoolInfoIdSql);
				db.execSQL(DeviceManager.addSchoolInfoNameSql);
				db.execSQL(DeviceManager.addSchoolInfoImageSql);
				db.execSQL(DeviceManager.addSchoolInfoTypeSql);
				db.execSQL(DeviceManager.addSchoolInfoClassStateSql);
			}

			// Versions 11 and below need both columns; 12 needs only defaultPuplis, which the next
			// block adds.
			if(oldVersion < 12) {
				db.execSQL(DeviceManager.addParentsCountSql);
				db.execSQL(DeviceManager.addDefaultPuplisSql);
			}

			// A version-12 schema already has parentsCount, so only defaultPuplis is added.
			if(oldVersion == 12 && newVersion == version) {
				db.execSQL(DeviceManager.addDefaultPuplisSql);
			}

			// The default of 1 makes rows that already exist count as read after the upgrade.
			// Versions 1 to 6 got both state tables with isRead from their branch above.
			if(oldVersion < 14) {
				if (oldVersion > 6) {
					db.execSQL( "Alter table WaterStateTable add column isRead integer default 1");
					db.execSQL( "Alter table SeedStateTable add column isRead integer default 1");
				}
				// "if not exists" leaves an existing table alone, so this is the same statement
				// onCreate runs.
				db.execSQL( "create table if not exists SchoolReadTable(noticeId varchar(64) primary key not null)");
			}
			// Reached only if every statement above succeeded; a SQLException skips the remaining
			// steps and this call, and is only printed.
			super.onUpgrade(db, oldVersion, newVersion);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}



}
