/*
 * Stores the signed-in user's profile and login state in AppPrefs under fixed string keys, and
 * fronts DeviceManager for the user's device list. The static currentDevice caches the selected
 * device. Methods that change the stored devices first reset it to null, so the next
 * getCurrentDevice reloads the default from DeviceManager. List changes post event code 50004 on
 * the default EventBus, and current-device changes post 50001. onLogin and onLogout switch the
 * login flag and start or stop the app's service, push and IM work around that state.
 */
package com.manage;

import android.content.Context;
import android.content.Intent;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.PhoneBrand;
import com.config.AppPrefs;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.garrelor.database.DeviceManager;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.service.MiidoService;
import com.garrelor.useraction.model.UserInfoEntity;
import com.galrerex.miido.im.messaging.ImLoginManager;
import com.galrerex.miido.push.api.PushApi;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserSession {
	/**
	 * Null means not yet loaded, and getCurrentDevice fills it lazily. Because the field is
	 * public, writing it directly skips the event that setCurrentDevice posts.
	 */
	public static DeviceEntity currentDevice;

	// 保存用户信息
	public static void saveUserInfo(UserInfoEntity model) {
		// Writes only the profile and tokens. The login flag is set separately by onLogin.
		AppPrefs.putValue("USERID", model.getUserId());
		// The type is stored as text, and getUserType parses it back.
		AppPrefs.putValue("USER_TYPE", model.getType() + "");
		AppPrefs.putValue("USERTOKEN", model.getAccess_token());
		AppPrefs.putValue("USER_REFRESH_TOKEN", model.getRefresh_token());
		AppPrefs.putValue("USERNAME", model.getUserName());
		AppPrefs.putValue("REAL_NAME", model.getRealName());
		AppPrefs.putValue("USER_SIGN", model.getSign());
		AppPrefs.putValue("USER_SEX", model.getSex());
		AppPrefs.putValue("USER_BIRTHDAY", model.getBirthday());
		AppPrefs.putValue("USER_PHOTO", model.getPhoto());
		AppPrefs.putValue("USER_REPORTMESSAGE", model.getReportMessage());
		AppPrefs.putValue("USER_ISSUED", model.getIssued());
		AppPrefs.putValue("USER_EXPIRES", model.getExpires());
	}

	public static boolean isLoggedIn() {
		boolean value = false;
		String sValue = AppPrefs.getValue("STATUS_LOGINED2");
		// A missing or empty value counts as logged out. Otherwise Boolean.parseBoolean gives true
		// only for "true", in any letter case.
		if (null == sValue || sValue.isEmpty()) {
			value = false;
		} else {
			value = Boolean.parseBoolean(sValue);
		}
		return value;
	}

	/**
	 * 登录后操作
	 * 
	 * @param context
	 */
	public static void onLogin(Context context) {
		// The flag is written first. Then the user id stored by saveUserInfo is handed to the
		// application before the service and push start.
		AppPrefs.putValue("STATUS_LOGINED2", "true");
		MiidoApplication.onUserLogin(getLoginUserId());
		MiidoApplication.initAfterLogin();
		context.startService(new Intent(context, MiidoService.class));
		// Alias binding is skipped when push is disabled, but registerPush below still runs.
		bindPushAlias();
		PushApi pushApi = (PushApi) ServiceFactory.getService(ServiceType.PUSH);
		pushApi.registerPush();
	}

	/**
	 * 退出后操作
	 */
	public static void onLogout() {
		// Reads the user id before anything else. Only the login flag is switched off here, and
		// the stored profile and token keys stay in AppPrefs.
		MiidoApplication.onUserLogout(getLoginUserId());
		// The EMUI push reset runs only on that phone brand.
		if (MiidoApplication.getPhoneBrand() == PhoneBrand.BrandType.EMUI) {
			MiidoApplication.resetEmuiPush();
		}
		com.coloros.mcssdk.a_2.a().e();
		AppPrefs.putValue("STATUS_LOGINED2", "false");
		ImLoginManager.getInstance().logout();
	}

	/**
	 * 绑定推送别名
	 */
	private static void bindPushAlias() {
		if(MiidoApplication.isPushDisabled()) return;
		PushApi pushApi = (PushApi) ServiceFactory.getService(ServiceType.PUSH);
		pushApi.bindAlias("", 0);
	}

	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	public static String getUserId() {
		// Reads the same key as getLoginUserId.
		return AppPrefs.getValue("USERID");
	}

	/**
	 * 获取用户token
	 * 
	 * @return
	 */
	public static String getAccessToken() {
		return AppPrefs.getValue("USERTOKEN");
	}

	public static String getRefreshToken() {
		return AppPrefs.getValue("USER_REFRESH_TOKEN");
	}

	/**
	 * 获取用户类型
	 * 
	 * @return
	 */
	public static int getUserType() {
		String model = AppPrefs.getValue("USER_TYPE");
		int type = -1;
		// A missing or empty value gives -1. A stored value that is not an integer makes parseInt
		// throw NumberFormatException.
		if (null == model || model.isEmpty()) {
			type = -1;
		} else {
			type = Integer.parseInt(model);
		}
		return type;
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public static String getUserName() {
		return AppPrefs.getValue("USERNAME");
	}

	/**
	 * 保存用户名
	 */
	public static void setUserName(String userName) {
		AppPrefs.putValue("USERNAME", userName);
	}

	/**
	 * 获登录保存的用户ID
	 * 
	 * @return
	 */
	public static String getLoginUserId() {
		return AppPrefs.getValue("USERID");
	}

	/**
	 * 获用户真实姓名
	 * 
	 * @return
	 */
	public static String getRealName() {
		return AppPrefs.getValue("REAL_NAME");
	}

	/**
	 * 保存用户真实姓名
	 *
	 */
	public static void setRealName(String realName) {
		AppPrefs.putValue("REAL_NAME", realName);
	}

	/**
	 * 获取用户性别
	 *
	 */
	public static String getSex() {
		return AppPrefs.getValue("USER_SEX");
	}

	/**
	 * 保存用户性别
	 *
	 */
	public static void setSex(String sex) {
		AppPrefs.putValue("USER_SEX", sex);
	}

	/**
	 * 获取用户生日
	 *
	 */
	public static String getBirthday() {
		return AppPrefs.getValue("USER_BIRTHDAY");
	}

	/**
	 * 保存用户生日
	 *
	 */
	public static void setBirthday(String birthday) {
		AppPrefs.putValue("USER_BIRTHDAY", birthday);
	}

	/**
	 * 获取用户头像
	 *
	 */
	public static String getPhoto() {
		return AppPrefs.getValue("USER_PHOTO");
	}

	/**
	 * 保存用户头像
	 *
	 */
	public static void setPhoto(String photo) {
		AppPrefs.putValue("USER_PHOTO", photo);
	}

	/**
	 * 获取用户过期时间
	 *
	 */
	public static String getExpires() {
		return AppPrefs.getValue("USER_EXPIRES");
	}

	/**
	 * 保存校园荣誉推送的消息内容
	 *
	 */
	public static void setHonorMessage(String message) {
		AppPrefs.putValue("HONOR_MESSAGE", message);
	}

	public static boolean hasActiveSchool() {
		boolean result = false;
		List<DeviceEntity> devices = DeviceManager.getInstance().queryDevices();
		// Returns true at the first device whose school info exists with a state above 1. An empty
		// list or no match gives false.
		for (DeviceEntity device : devices) {
			if (null != device.getSchoolInfo()) {
				if (device.getSchoolInfo().getState() > 1) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 *
	 * 设置当前设备
	 * 
	 * @param entity
	 */
	public static void setCurrentDevice(DeviceEntity entity) {
		currentDevice = entity;
		// Posts only for a non-null device, so the resets to null elsewhere post nothing here.
		if (currentDevice != null) {
			EventBus.getDefault().post(
					new MiidoEventBus(50001, ""));
		}
	}

	/**
	 * 获取当前设备
	 * 
	 * @return
	 */
	public static DeviceEntity getCurrentDevice() {
		if (currentDevice == null) {
			// Falls back to DeviceManager's default device. If that is also null, null is returned
			// and the lookup repeats on the next call.
			currentDevice = DeviceManager.getInstance().getDefaultDevice();
		}

		return currentDevice;
	}

	/**
	 * 获取父设备
	 * 
	 * @return
	 */
	public static DeviceEntity getParentDevice() {
		DeviceEntity entity = null;
		List<DeviceEntity> list = getDeviceList();
		// Picks the first device with friendship type 1 and a parents count of exactly 1, and
		// returns null when none matches.
		for (int i = 0; i < list.size(); i++) {
			DeviceEntity model = list.get(i);
			if (model.getFriendShipType() == 1) {
				if (model.getParentsCount() == 1) {
					entity = model;
					break;
				}
			}
		}
		return entity;
	}

	/**
	 * 获取所有设备
	 * 
	 * @return
	 */
	public static List<DeviceEntity> getDeviceList() {
		return DeviceManager.getInstance().queryDevices();
	}

	/**
	 * 保存用户的学校ID @param schoolId 学校ID
	 */
	public static void setSchoolId(String schoolId) {
		AppPrefs.putValue("USER_SCHOOL_ID", schoolId);
	}

	/**
	 * 获得用户的学校ID
	 * 
	 * @return
	 */
	public static String getSchoolId() {
		return AppPrefs.getValue("USER_SCHOOL_ID");
	}

	/**
	 * 设置设备列表
	 * 
	 * @return void 返回类型
	 */
	public static void setDeviceList(List<? extends DeviceEntity> entities) {
		// Clears the cache, replaces all stored devices with the given list, then posts 50004 so
		// listeners reload.
		setCurrentDevice((DeviceEntity) null);
		DeviceManager.getInstance().clearDevices();
		DeviceManager.getInstance().insertDevices(entities);
		EventBus.getDefault().post(
				new MiidoEventBus(50004, ""));
	}

	/**
	 * 更新设备列表
	 * 
	 * @return void 返回类型
	 */
	public static void updateDeviceList(
			List<? extends DeviceEntity> entities) {
		// Unlike setDeviceList, this neither resets currentDevice nor posts an event.
		DeviceManager.getInstance().updateDevices(entities);
	}

	public static void replaceDevices(String deviceId) {
		// Deletes the one device with this id, then posts the list-changed event.
		setCurrentDevice((DeviceEntity) null);
		DeviceManager.getInstance().deleteDevice(deviceId);
		EventBus.getDefault().post(
				new MiidoEventBus(50004, ""));
	}

	/**
	 * 清除设备列表
	 */
	public static void clearDevices() {
		setCurrentDevice((DeviceEntity) null);
		DeviceManager.getInstance().clearDevices();
		EventBus.getDefault().post(
				new MiidoEventBus(50004, ""));
	}

	public static void saveDevice(String deviceId, int friendType) {
		// Resets the cache and passes the id, the friend type and the value 1 to
		// updateSchoolInteraction. No event is posted.
		setCurrentDevice((DeviceEntity) null);
		DeviceManager.getInstance().updateSchoolInteraction(deviceId, friendType, 1);
	}

	public static DeviceEntity getDeviceById(String userId) {
		return DeviceManager.getInstance().queryDevice(userId);
	}

	public static void updateDeviceNames(String userId, String name) {
		// Renames the friend user for this id and posts 50001, the same code setCurrentDevice
		// uses.
		setCurrentDevice((DeviceEntity) null);
		DeviceManager.getInstance().updateFriendUserName(userId, name);
		EventBus.getDefault().post(
				new MiidoEventBus(50001, ""));
	}
}
