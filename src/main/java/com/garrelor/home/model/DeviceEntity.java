/*
 * Holds one device or friend record as a Serializable bean: friend and relation fields, online
 * state, last location with its precision and time, counts, service subscription state and a
 * nested SchoolInfo. All setters store values as given, and the setFriend and getFriend accessors
 * map to the fields role, realName, type, relationType, phone and id. equals and hashCode use the
 * same ten fields, so two records that differ only in location, online state, unread count or
 * school info count as equal and hash alike.
 */
package com.garrelor.home.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding, removing or retyping a field stops older serialized instances from reading back;
 * SchoolInfo is in the same position.
 */
@SuppressWarnings("serial")
public class DeviceEntity implements Serializable {
	/**
	 * These four int values are stored as given and take no part in equals, hashCode or toString.
	 */
	private int rejectBean;
	private int rejectLowPowerWarning;
	private int rejectAreaWarning;
	private int rejectTold;

	public int getRejectBean() {
		return rejectBean;
	}

	public void setRejectBean(int rejectBean) {
		this.rejectBean = rejectBean;
	}

	public int getRejectLowPowerWarning() {
		return rejectLowPowerWarning;
	}

	public void setRejectLowPowerWarning(int rejectLowPowerWarning) {
		this.rejectLowPowerWarning = rejectLowPowerWarning;
	}

	public int getRejectAreaWarning() {
		return rejectAreaWarning;
	}

	public void setRejectAreaWarning(int rejectAreaWarning) {
		this.rejectAreaWarning = rejectAreaWarning;
	}

	public int getRejectTold() {
		return rejectTold;
	}

	public void setRejectTold(int rejectTold) {
		this.rejectTold = rejectTold;
	}

	/**
	 * 好友关系的名称
	 */
	private String role = "";
	/**
	 * The friend strings start as "" and the two types as -1, so a new instance has non-null id,
	 * realName and phone for the String.equals calls in equals, and reads -1 for a type until a
	 * setter runs.
	 */
	private String realName = "";
	private int type = -1;
	private int relationType = -1;
	private String phone = "";
	private String id = "";
	/**
	 * Not compared in equals or hashCode and not printed by toString; its accessors are isOnline
	 * and setOnline.
	 */
	private boolean isOnline = false;// 是否在线

	/**
	 * 最后位置出现的精度
	 */
	private double precision;

	/**
	 * @return the precision
	 */
	public double getPrecision() {
		return precision;
	}

	/**
	 * @param precision
	 *            the precision to set
	 */
	public void setPrecision(double precision) {
		this.precision = precision;
	}

	/**
	 * 位置更新时间
	 */
	private long location_time;

	/**
	 * @return the location_time
	 */
	public long getLocation_time() {
		return location_time;
	}

	/**
	 * @param location_time
	 *            the location_time to set
	 */
	public void setLocation_time(long location_time) {
		this.location_time = location_time;
	}

	/**
	 * 是否启动与学校的互动
	 */
	private int useSchoolInteraction = 1;

	private int parentsCount = 0;// 监护人数

	/**
	 * 设备状态
	 */
	private int status = 0;

	/**
	 * 未读信息
	 */
	private int notread = 0;

	/**
	 * 纬度
	 */
	private double lat;

	/**
	 * 经度
	 */
	private double lon;

	/**
	 * Like serviceExpireTime below, this starts as null; equals treats two null values as equal
	 * and hashCode counts null as 0.
	 */
	private String remark;

	/**
	 * 服务状态
	 */
	private int serviceStatus;

	/**
	 * 剩余时间
	 */
	private int serviceLeftTimes;

	/**
	 * 到期时间
	 */
	private String serviceExpireTime;

	/**
	 * 是否有设备
	 */
	private int hasDevice;

	/**
	 * 学校信息
	 */
	public static class SchoolInfo implements Serializable {
		/**
		 * SchoolInfo defines no equals or hashCode, so two instances are equal only when they are
		 * the same object; it is also left out of DeviceEntity's equals.
		 */
		private String classId;
		private String className;
		private String id;
		private String name;
		private String image;
		private int type;
		private int classState;
		private int state;

		public String getClassId() {
			return classId;
		}

		public void setClassId(String classId) {
			this.classId = classId;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getClassState() {
			return classState;
		}

		public void setClassState(int classState) {
			this.classState = classState;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

	}

	/**
	 * Null until setSchoolInfo is called; getSchoolInfo returns the stored reference itself.
	 */
	private SchoolInfo schoolInfo;

	public void setNotread(int notread) {
		this.notread = notread;
	}

	public int getNotread() {
		return notread;
	}

	public void setFriendShipName(String role) {
		this.role = role;
	}

	public void setFriendUserName(String realName) {
		this.realName = realName;
	}

	public void setFriendUserType(int type) {
		this.type = type;
	}

	public void setFriendShipType(int relationType) {
		this.relationType = relationType;
	}

	public void setFriendPhoneNumber(String phone) {
		this.phone = phone;
	}

	public void setFriendUserID(String id) {
		this.id = id;
	}

	public String getFriendShipName() {
		return role;
	}

	public String getFriendUserName() {
		return realName;
	}

	public int getFriendUserType() {
		return type;
	}

	public int getFriendShipType() {
		return relationType;
	}

	public String getFriendPhoneNumber() {
		return phone;
	}

	public String getFriendUserID() {
		return id;
	}

	public int getParentsCount() {
		return parentsCount;
	}

	public void setParentsCount(int parentsCount) {
		this.parentsCount = parentsCount;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getUseSchoolInteraction() {
		return useSchoolInteraction;
	}

	public void setUseSchoolInteraction(int useSchoolInteraction) {
		this.useSchoolInteraction = useSchoolInteraction;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(int serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public int getServiceLeftTimes() {
		return serviceLeftTimes;
	}

	public void setServiceLeftTimes(int serviceLeftTimes) {
		this.serviceLeftTimes = serviceLeftTimes;
	}

	public String getServiceExpireTime() {
		return serviceExpireTime;
	}

	public void setServiceExpireTime(String serviceExpireTime) {
		this.serviceExpireTime = serviceExpireTime;
	}

	public int getHasDevice() {
		return hasDevice;
	}

	public void setHasDevice(int hasDevice) {
		this.hasDevice = hasDevice;
	}

	public SchoolInfo getSchoolInfo() {
		return schoolInfo;
	}

	public void setSchoolInfo(SchoolInfo schoolInfo) {
		this.schoolInfo = schoolInfo;
	}

	/**
	 * 默认设备
	 */
	private int isdefault;

	public int getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	/**
	 * Prints the friend and service fields under their accessor names, such as friendUserID for
	 * id; location, online state, parentsCount, school info, isdefault and the reject values are
	 * not printed, and a null remark or expire time prints as null.
	 */
	@Override
	public String toString() {
		return "DeviceEntity{" +
				"friendShipName='" + role + '\'' +
				", friendUserName='" + realName + '\'' +
				", friendUserType=" + type +
				", friendShipType=" + relationType +
				", friendPhoneNumber='" + phone + '\'' +
				", friendUserID='" + id + '\'' +
				", useSchoolInteraction=" + useSchoolInteraction +
				", status=" + status +
				", remark=" + remark +
				", serviceStatus=" + serviceStatus +
				", serviceLeftTimes=" + serviceLeftTimes +
				", serviceExpireTime=" + serviceExpireTime +
				", hasDevice=" + hasDevice +
				", notread=" + notread +
				'}';
	}

	/**
	 * Equal when o is a DeviceEntity whose id, relationType, realName, phone, serviceExpireTime,
	 * serviceLeftTimes, serviceStatus, remark, status and hasDevice all match; the two nullable
	 * strings pass a null check first, the other strings use String.equals on this side and the
	 * ints use ==. A null o fails instanceof and gives false, and the first mismatch ends the
	 * chain.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof DeviceEntity
				&& this.id.equals(((DeviceEntity) o).getFriendUserID())
				&& this.relationType == ((DeviceEntity) o).getFriendShipType()
				&& this.realName.equals(((DeviceEntity) o).getFriendUserName())
				&& this.phone.equals(((DeviceEntity) o).getFriendPhoneNumber())
				&& (this.serviceExpireTime == null ? ((DeviceEntity) o).getServiceExpireTime() == null
						: this.serviceExpireTime.equals(((DeviceEntity) o).getServiceExpireTime()))
				&& this.serviceLeftTimes == ((DeviceEntity) o).getServiceLeftTimes()
				&& this.serviceStatus == ((DeviceEntity) o).getServiceStatus()
				&& (this.remark == null ? ((DeviceEntity) o).getRemark() == null
						: this.remark.equals(((DeviceEntity) o).getRemark()))
				&& this.status == ((DeviceEntity) o).getStatus()
				&& this.hasDevice == ((DeviceEntity) o).getHasDevice();
	}

	/**
	 * Mixes the same ten fields as equals in the same order, so equal records give equal hashes;
	 * each step multiplies the running value by 31 and adds the next field, with null strings
	 * counting as 0 and int overflow wrapping silently.
	 */
	@Override
	public int hashCode() {
		int result = id == null ? 0 : id.hashCode();
		// Example: id "" hashes to 0, so relationType 2 makes the result 2 here, and an empty
		// realName next makes it 31 * 2 + 0 = 62.
		result = 31 * result + relationType;
		result = 31 * result + (realName == null ? 0 : realName.hashCode());
		result = 31 * result + (phone == null ? 0 : phone.hashCode());
		result = 31 * result + (serviceExpireTime == null ? 0 : serviceExpireTime.hashCode());
		result = 31 * result + serviceLeftTimes;
		result = 31 * result + serviceStatus;
		result = 31 * result + (remark == null ? 0 : remark.hashCode());
		result = 31 * result + status;
		result = 31 * result + hasDevice;
		return result;
	}
}
