/*
 * Stores the device list in DeviceTable and serves it back through two in-memory caches. The
 * insert, delete, clear and update methods change the table and raise dirty flags. queryDevices
 * and querySchoolInteractionDevices rebuild their list only when their flag is set or nothing is
 * cached, and fillDevice maps each row onto a DeviceEntity. getDefaultDevice and hasDevices work
 * from the cached full list, and the class also holds the DeviceTable ALTER statements that
 * DatabaseHolder.onUpgrade runs. The database handle is copied from DatabaseHolder.database when
 * the singleton is first made, so DatabaseHolder.getInstance must be called first.
 */
package com.garrelor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garrelor.home.model.DeviceEntity;
import com.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

	private static DeviceManager instance;
	/**
	 * Copied once in the constructor; a later change to DatabaseHolder.database does not reach it.
	 */
	private SQLiteDatabase database;

	public static DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	private DeviceManager() {
		database = DatabaseHolder.database;
	}

	/**
	 * The default of 1 makes rows that predate the column appear in querySchoolInteractionDevices
	 * after the upgrade.
	 */
	public static String addUseSchoolInteractionSql = "alter table DeviceTable add useSchoolInteraction integer default 1";
	/**
	 * The integer columns added here carry defaults, so upgraded rows get a defined value; the
	 * varchar columns stay null.
	 */
	public static String addStatusSql = "alter table DeviceTable add status integer default 0";
	public static String addRemarkSql = "alter table DeviceTable add remark varchar(32)";
	public static String addServiceStatusSql = "alter table DeviceTable add serviceStatus integer default 0";
	public static String addServiceLeftTimesSql = "alter table DeviceTable add serviceLeftTimes integer default 0";
	public static String addServiceExpireTimeSql = "alter table DeviceTable add serviceExpireTime varchar(32)";
	public static String addHasDeviceSql = "alter table DeviceTable add hasDevice integer default 0";
	public static String addSchoolInfoStateSql = "alter table DeviceTable add schoolInfoState integer default 0";
	public static String addSchoolInfoClassIdSql = "alter table DeviceTable add schoolInfoClassId varchar(32)";
	public static String addSchoolInfoClassNameSql = "alter table DeviceTable add schoolInfoClassName varchar(32)";
	public static String addSchoolInfoIdSql = "alter table DeviceTable add schoolInfoId varchar(32)";
	public static String addSchoolInfoNameSql = "alter table DeviceTable add schoolInfoName varchar(32)";
	public static String addSchoolInfoImageSql  = "alter table DeviceTable add schoolInfoImage varchar(32)";
	public static String addSchoolInfoTypeSql = "alter table DeviceTable add schoolInfoType integer default 0";
	public static String addSchoolInfoClassStateSql = "alter table DeviceTable add schoolInfoClassState integer default 0";
	public static String addParentsCountSql = "alter table DeviceTable add parentsCount integer default 0";
	public static String addDefaultPuplisSql = "alter table DeviceTable add defaultPuplis integer default 0";


	/**
	 * Inserts one by one and stops at the first failure, returning false. Rows already inserted
	 * stay, since no transaction wraps the loop, and an empty list returns true.
	 */
	public boolean insertDevices(List<? extends DeviceEntity> list) {
		boolean ret = false;
		for (int i = 0; i < list.size(); i++) {
			if (!insertDevice(list.get(i)))
				return ret;
		}
		ret = true;
		return ret;
	}

	/**
	 * Binds 24 values whose order must match the column list; a missing SchoolInfo falls back to 0
	 * for its integer fields and "" for its text fields. ret is true unless the catch runs.
	 * Inserting an existing friendUserID fails on the primary key and returns false without
	 * touching the flags.
	 */
	public boolean insertDevice(DeviceEntity device) {
		boolean ret = false;
		try {
			ret = true;
			DeviceEntity.SchoolInfo schoolInfo = device.getSchoolInfo();
			database.execSQL("insert into DeviceTable(friendUserID,friendUserType,friendUserName,friendShipType,friendShipName,friendPhoneNumber,notRead," +
							"useSchoolInteraction,status,remark,serviceStatus,serviceLeftTimes,serviceExpireTime,hasDevice" +
							",schoolInfoState,schoolInfoClassId,schoolInfoClassName,schoolInfoId,schoolInfoName,schoolInfoImage,schoolInfoType,schoolInfoClassState,parentsCount,defaultPuplis)" +
							"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { device.getFriendUserID(),
							device.getFriendUserType(),
							device.getFriendUserName(),
							device.getFriendShipType(),
							device.getFriendShipName(),
							device.getFriendPhoneNumber(),
							device.getNotread(),
							device.getUseSchoolInteraction(),
							device.getStatus(), device.getRemark(),
							device.getServiceStatus(),
							device.getServiceLeftTimes(),
							device.getServiceExpireTime(),
							device.getHasDevice(),
							schoolInfo == null ? 0 : schoolInfo.getState(),
							schoolInfo == null ? "" : schoolInfo.getClassId(),
							schoolInfo == null ? "" : schoolInfo.getClassName(),
							schoolInfo == null ? "" : schoolInfo.getId(),
							schoolInfo == null ? "" : schoolInfo.getName(),
							schoolInfo == null ? "" : schoolInfo.getImage(),
							schoolInfo == null ? 0 : schoolInfo.getType(),
							schoolInfo == null ? 0 : schoolInfo.getClassState(),
							device.getParentsCount(),
							device.getIsdefault()
					});
			Logger.tag("Miido").log("insertDevice:" + device.toString());
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
			return ret;
		}

		// A successful insert means the table is non-empty and both cached lists are stale.
		hasDevices = true;
		deviceListDirty = true;
		schoolInteractionListDirty = true;

		return ret;
	}

	/**
	 * Returns false when no row matched, and the caches are left alone. hasDevices is cleared even
	 * if other rows remain, because a false flag only makes hasDevices() query again. SQL errors
	 * are not caught here.
	 */
	public boolean deleteDevice(String friendUserId) {
		boolean ret = true;
		int r = database.delete("DeviceTable", "friendUserID=?", new String[] { friendUserId });
		if (r > 0) {
			deviceListDirty = true;
			hasDevices = false;
			schoolInteractionListDirty = true;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Always returns true; execSQL errors propagate since nothing is caught.
	 */
	public boolean clearDevices() {
		database.execSQL("delete from DeviceTable");
		hasDevices = false;
		deviceListDirty = true;
		schoolInteractionListDirty = true;
		return true;
	}


	/**
	 * Changes only these two columns of one row; the flags are raised even when no row matches.
	 */
	public void updateSchoolInteraction(String friendUserId, int friendShipType, int useSchoolInteraction) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("useSchoolInteraction", useSchoolInteraction);
			cv.put("friendShipType", friendShipType);
			database.update("DeviceTable", cv, "friendUserID = ?", new String[]{friendUserId});
			deviceListDirty = true;
			schoolInteractionListDirty = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateFriendUserName(String friendUserId, String friendUserName) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("friendUserName", friendUserName);
			database.update("DeviceTable", cv, "friendUserID = ?", new String[]{friendUserId});
			deviceListDirty = true;
			schoolInteractionListDirty = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns true; updateDevice catches its own errors, so a failed row is only printed.
	 */
	public boolean updateDevices(List<? extends DeviceEntity> devices) {
		for (int i = 0; i < devices.size(); i++) {
			DeviceEntity DeviceEntity = devices.get(i);
			updateDevice(DeviceEntity);
		}
		return true;
	}

	/**
	 * Overwrites the status, remark, service, phone, hasDevice and name columns of the row with
	 * the same friendUserID. friendShipType, notRead, the school-info columns, parentsCount and
	 * defaultPuplis keep their stored values, and no row is inserted when the ID is absent.
	 */
	public void updateDevice(DeviceEntity device) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("status", device.getStatus());
			cv.put("remark", device.getRemark());
			cv.put("serviceStatus", device.getServiceStatus());
			cv.put("serviceLeftTimes", device.getServiceLeftTimes());
			cv.put("serviceExpireTime", device.getServiceExpireTime());
			cv.put("friendPhoneNumber", device.getFriendPhoneNumber());
			cv.put("hasDevice", device.getHasDevice());
			cv.put("friendUserName", device.getFriendUserName());

			database.update("DeviceTable", cv, "friendUserID = ?", new String[] { device.getFriendUserID() });
			deviceListDirty = true;
			schoolInteractionListDirty = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returned as-is to callers, so changing a returned list changes the cache until the next
	 * rebuild.
	 */
	private static List<DeviceEntity> cachedDevices;
	private static List<DeviceEntity> cachedSchoolInteractionDevices;
	/**
	 * Only true is trusted; false means "check again" in hasDevices().
	 */
	private static boolean hasDevices = false;
	/**
	 * Raised by every write method and cleared when the matching query rebuilds its list.
	 */
	private static boolean deviceListDirty = false;
	private static boolean schoolInteractionListDirty = false;

	/**
	 * Rebuilds in friendShipType order. If the query throws, the cursor stays null and an empty
	 * list is cached with the flag cleared, so that list is served until the next write.
	 */
	public List<DeviceEntity> queryDevices() {
		if (deviceListDirty || cachedDevices == null) {
			List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select * from DeviceTable order by friendShipType asc", null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor != null && cursor.getCount() >= 0) {
				while (cursor.moveToNext()) {
					DeviceEntity device = new DeviceEntity();
					device.setSchoolInfo(new DeviceEntity.SchoolInfo());
					fillDevice(cursor, device);
					devices.add(device);
					Logger.tag("Miido").log("queryDevice:" + device.toString());
				}
			}
			if (cursor != null)
				cursor.close();
			deviceListDirty = false;
			cachedDevices = devices;
		}

		return cachedDevices;
	}

	/**
	 * Reads straight from the table, bypassing the cache. It returns null and logs the count
	 * unless exactly one row matches; an unknown ID, for example, logs count=0.
	 */
	public DeviceEntity queryDevice(String friendUserId) {
		Cursor cursor = null;
		DeviceEntity device = null;
		try {
			cursor = database.rawQuery("select * from DeviceTable where friendUserID=?", new String[] { friendUserId });
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			device = new DeviceEntity();
			fillDevice(cursor, device);
		} else {
			Logger.tag("Miido").log("queryDevice id=" + friendUserId + " error, cursor=" + cursor + (cursor != null ? " count=" + cursor.getCount() : ""));
		}

		if (cursor != null)
			cursor.close();
		return device;
	}

	/**
	 * The text argument "1" still matches stored 1 because the column has integer affinity. There
	 * is no ORDER BY, so row order is whatever SQLite returns, unlike queryDevices.
	 */
	public List<DeviceEntity> querySchoolInteractionDevices() {
		if (schoolInteractionListDirty || cachedSchoolInteractionDevices == null) {
			List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select * from DeviceTable where useSchoolInteraction=?", new String[]{"1"});
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (cursor != null && cursor.getCount() >= 0) {
				while (cursor.moveToNext()) {
					DeviceEntity device = new DeviceEntity();
					fillDevice(cursor, device);
					devices.add(device);
					Logger.tag("Miido").log("queryDeviceFromSchoolInteraction:" + device.toString());
				}
			}
			if (cursor != null)
				cursor.close();
			schoolInteractionListDirty = false;
			cachedSchoolInteractionDevices = devices;
		}

		return cachedSchoolInteractionDevices;
	}

	/**
	 * Looks up every column by name, so it does not depend on column order in "select *". It gives
	 * the entity a fresh SchoolInfo before filling it, so callers need not set one.
	 */
	public void fillDevice(Cursor cursor, DeviceEntity device) {
		device.setSchoolInfo(new DeviceEntity.SchoolInfo());
		device.setFriendUserID(cursor.getString(cursor.getColumnIndex("friendUserID")));
		device.setFriendUserType(cursor.getInt(cursor.getColumnIndex("friendUserType")));
		device.setFriendUserName(cursor.getString(cursor.getColumnIndex("friendUserName")));
		device.setFriendShipType(cursor.getInt(cursor.getColumnIndex("friendShipType")));
		device.setFriendShipName(cursor.getString(cursor.getColumnIndex("friendShipName")));
		device.setFriendPhoneNumber(cursor.getString(cursor.getColumnIndex("friendPhoneNumber")));
		device.setNotread(cursor.getInt(cursor.getColumnIndex("notRead")));
		device.setUseSchoolInteraction(cursor.getInt(cursor.getColumnIndex("useSchoolInteraction")));
		device.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		device.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		device.setServiceStatus(cursor.getInt(cursor.getColumnIndex("serviceStatus")));
		device.setServiceLeftTimes(cursor.getInt(cursor.getColumnIndex("serviceLeftTimes")));
		device.setServiceExpireTime(cursor.getString(cursor.getColumnIndex("serviceExpireTime")));
		device.setHasDevice(cursor.getInt(cursor.getColumnIndex("hasDevice")));

		device.getSchoolInfo().setState(cursor.getInt(cursor.getColumnIndex("schoolInfoState")));
		device.getSchoolInfo().setClassId(cursor.getString(cursor.getColumnIndex("schoolInfoClassId")));
		device.getSchoolInfo().setClassName(cursor.getString(cursor.getColumnIndex("schoolInfoClassName")));
		device.getSchoolInfo().setId(cursor.getString(cursor.getColumnIndex("schoolInfoId")));
		device.getSchoolInfo().setName(cursor.getString(cursor.getColumnIndex("schoolInfoName")));
		device.getSchoolInfo().setImage(cursor.getString(cursor.getColumnIndex("schoolInfoImage")));
		device.getSchoolInfo().setType(cursor.getInt(cursor.getColumnIndex("schoolInfoType")));
		device.getSchoolInfo().setClassState(cursor.getInt(cursor.getColumnIndex("schoolInfoClassState")));
		device.setParentsCount(cursor.getInt(cursor.getColumnIndex("parentsCount")));

		Logger.getInstance().log("defaultPuplis"+cursor.getColumnIndex("defaultPuplis"));
		// the defaultPuplis column may be missing when the table was not upgraded
		if(cursor.getColumnIndex("defaultPuplis") != -1){
			// When the column is absent the entity's isdefault is left as it was.
			device.setIsdefault(cursor.getInt(cursor.getColumnIndex("defaultPuplis")));
		}
	}

	/**
	 * Searches the cached list in friendShipType order: the first entry whose isdefault is 1, else
	 * the first entry, else null for an empty table. With rows of types 1, 2 and 3 where only the
	 * type-3 row is default, it returns that row; with none marked, it returns the type-1 row.
	 */
	public DeviceEntity getDefaultDevice(){
		List<DeviceEntity> devices = queryDevices();
		if(devices.size() > 0) {
			for (DeviceEntity device : devices) {
				if(device.getIsdefault() == 1){
					return device;
				}
			}
			return devices.get(0);

		}
		return null;
	}

	/**
	 * Once the flag is true it answers without querying; otherwise it asks queryDevices and stores
	 * only a positive result.
	 */
	public boolean hasDevices() {
		if (!hasDevices) {
			if (queryDevices().size() > 0) {
				hasDevices = true;
			} else {
				return false;
			}
		}
		return true;
	}



}
