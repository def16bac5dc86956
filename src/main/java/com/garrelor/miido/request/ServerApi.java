/*
 * Builds WiFi, guardian, area, friend, device-mode, notice and child-profile requests for a device
 * given as miidoId or taken from the session's current device. Each method makes exactly one
 * sendRequest call with a model class, an integer request code, a URL and the caller's callback.
 * The methods return nothing, so any reply has to reach the caller through that callback.
 * Query-only requests pass 0 with a null map and map requests pass 1, except getAreaDetail, which
 * passes 3, and updateArea, which passes 2. Requests that share a URL, such as the two device-mode
 * setters, differ in their code.
 */
package com.garrelor.miido.request;

import android.text.TextUtils;

import com.config.BaseModel;
import com.api.ApiUrls2;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;
import com.manage.UserSession;
import com.garrelor.miido.view.AreaActivity;
import com.garrelor.miido.view.AreaInfoActivity;
import com.garrelor.miido.view.FriendsActivity;
import com.garrelor.miido.view.GuardianshipNextActivity;
import com.garrelor.miido.view.WIFIActivity;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.home.model.ChildInfoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Request builders for device, guardian, area, WiFi and child endpoints. Each method fills a
 * string map or a query string and hands it, with the callback, to the inherited sendRequest(...).
 */
public class ServerApi extends BaseApi{
	/**
	 * Created eagerly when the class loads. Because the field is public and not final, other code
	 * can reassign it, and setting it to null is the only way the null check in getInstance ever
	 * creates a new one.
	 */
	public static ServerApi instance = new ServerApi();
	/**
	 * Returns the shared instance typed as BaseApi, so callers cast to ServerApi to reach these
	 * builders.
	 */
	public static BaseApi getInstance()
	{
		synchronized (UserApi.class)
		{
			if(instance == null){
				instance = new ServerApi();
			}
		}
		return instance;
	}
	
	/**
	 * Private, so new instances can only be created inside this class.
	 */
	private ServerApi() {}


	/**
	 * 注册WIFI
	 * @param responseCallback
	 * @param wifiName WIFI名称
	 * @param wifiPwd WIFI密码
	 * @param miidoId
	 * @param WMac WIFI地址
	 */
	public void registerWifi(ResponseCallback responseCallback,
							 String wifiName, String wifiPwd, String miidoId, String WMac) 
	{	
		// Keys go out exactly as spelled, and their casing differs between builders: MiidoId here,
		// miidoId in bindSecondGuardian, miidoid in setUsage. Keep each key as it is.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("Name", wifiName);
		mParameters.put("Password", wifiPwd);
		mParameters.put("MiidoId", miidoId);
		mParameters.put("WMac", WMac);
		sendRequest(1, UserLoginReturnModel.class,
				9,
				ApiUrls2.deviceWifiAddUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 获取WIFI记录
	 * @param responseCallback
	 */
	public void getWifiInfo(WIFIActivity responseCallback,
							String miidoId)
	{	
		// Takes a WIFIActivity rather than any ResponseCallback, so only that screen can call it.
		// miidoId is appended to the query as given, and a null becomes the text null through
		// string concatenation.
		sendRequest(0, UserLoginReturnModel.class,
				10,
				ApiUrls2.deviceWifiListUrl + "?MiidoId=" + miidoId,
				null, responseCallback, false);
	}
	/**
	 * 修改WIFI记录
	 * @param responseCallback
	 */
	public void updateWifi(ResponseCallback responseCallback,
						   String wifiName, String wifiPwd, String id, String miidoId, String WMac)
	{	
		// Same fields as registerWifi plus the record id, sent to the update URL under code 992.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("Name", wifiName);
		mParameters.put("Password", wifiPwd);
		mParameters.put("id", id);
		mParameters.put("MiidoId", miidoId);
		mParameters.put("WMac", WMac);
		sendRequest(1, UserLoginReturnModel.class,
				992,
				ApiUrls2.deviceWifiUpdateUrl,
				mParameters, responseCallback, false);
	}
	/**
	 * 删除WIFI记录
	 * @param responseCallback
	 */
	public void deleteWifi(ResponseCallback responseCallback,
						   String miidoId, String id)
	{	
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("MiidoId", miidoId);
		mParameters.put("id", id);
		sendRequest(1, UserLoginReturnModel.class,
				991,
				ApiUrls2.deviceWifiDeleteUrl,
				mParameters, responseCallback, false);
	}
	/**
	 * 获取好友列表
	 * @param responseCallback
	 */
	public void getFriendList(FriendsActivity responseCallback)
	{	
		// The device id comes from the session's current device rather than a parameter, and the
		// code slot gets ApiUrls2.defaultLimit instead of a literal.
		sendRequest(0, BaseModel.class, 
				ApiUrls2.defaultLimit,
				ApiUrls2.miidoFriendUrl + "?miidoid=" + UserSession.getCurrentDevice().getFriendUserID(),
				null, responseCallback, false);
	}

	/**
	 * 获取用户信息
	 * @param responseCallback
	 */
	public void getUserInfo(ResponseCallback responseCallback, String userId)
	{	
		sendRequest(0, BaseModel.class, 
				18,
				ApiUrls2.pupilGuardiansUrl + "?UserId=" + userId,
				null, responseCallback, false);
	}

	/**
	 * 获取手表设置应急联系人信息
	 * @param responseCallback
	 */
	public void getUserSettings(ResponseCallback responseCallback, String miidoId)
	{	
		// The miidoId is sent under the UserId query key, and the URL differs from the one
		// getUserInfo uses.
		sendRequest(0, BaseModel.class,
				65,
				ApiUrls2.miidoGuardiansUrl + "?UserId=" + miidoId,
				null, responseCallback, false);
	}
	/**
	 * 绑定次要监护人
	 * @param responseCallback
	 * @param phone 次要监护人手机号
	 * @param smsCode 验证码
	 * @param miidoId
	 */
	public void bindSecondGuardian(ResponseCallback responseCallback, String phone, String smsCode, String miidoId)
	{
		// Phone and SMS code are passed through unchanged.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("SecondGuardianPhoneNum", phone);
		mParameters.put("Smscode", smsCode);
		mParameters.put("miidoId", miidoId);
		sendRequest(1, UserLoginReturnModel.class,
				54,
				ApiUrls2.checkSecondGuardianUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 设置监护人
	 * @param responseCallback
	 * @param role 操作类型
	 * @param phone 次要监护人手机号
	 * @param smsCode 验证码
	 * @param miidoId
	 */
	public void setGuardianRole(ResponseCallback responseCallback, String role, String phone, String smsCode, String miidoId)
	{
		// Same fields as bindSecondGuardian plus Role, but sent to a different URL under code 55.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("SecondGuardianPhoneNum", phone);
		mParameters.put("Role", role);
		mParameters.put("Smscode", smsCode);
		mParameters.put("miidoId", miidoId);
		sendRequest(1, UserLoginReturnModel.class,
				55,
				ApiUrls2.addSecondGuardianUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 获取被监护人信息
	 * @param responseCallback
	 * @param miidoId 
	 */
	public void getGuardianship(ResponseCallback responseCallback,
								String miidoId)
	{
		sendRequest(0, BaseModel.class, 
				53,
				ApiUrls2.studentInfo2Url + "?miidoid=" + miidoId,
				null, responseCallback, false);
	}

	/**
	 * 更新监护关系
	 * @param responseCallback
	 * @param NextMajorUserId miidoId
	 * @param SelfStatus 自填状态
	 * @param miidoUserId miidoid
	 * @param userId 主要监护人userid
	 */
	public void updateGuardianship(ResponseCallback responseCallback,
								   String NextMajorUserId, String SelfStatus, String miidoUserId, String userId, int type)
	{
		// An empty NextMajorUserId or SelfStatus leaves that key out of the map. A null is not
		// caught by the equals check and is still put in. The request code comes from the caller
		// through type, so different uses of this URL can be told apart.
		Map<String, String> mParameters = new HashMap<String, String>();
		if(!"".equals(NextMajorUserId))
			mParameters.put("NextMajorUserId", NextMajorUserId);
		if(!"".equals(SelfStatus))
			mParameters.put("SelfStatus", SelfStatus);
		mParameters.put("miidoUserId", miidoUserId);
		mParameters.put("userId", userId);
		sendRequest(1, BaseModel.class,
				type,
				ApiUrls2.removePupilUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 提交被监护人信息
	 * @param responseCallback
	 * @param NextMajorUserId 监护人UserId
	 * @param SelfStatus 自填状态
	 */
	public void submitGuardianship(GuardianshipNextActivity responseCallback,
								   String NextMajorUserId, String SelfStatus)
	{
		// Same filtering and URL as updateGuardianship, but the device and user ids are read from
		// UserSession at call time and the code is fixed at 19.
		Map<String, String> mParameters = new HashMap<String, String>();
		if(!"".equals(NextMajorUserId))
			mParameters.put("NextMajorUserId", NextMajorUserId);
		if(!"".equals(SelfStatus))
			mParameters.put("SelfStatus", SelfStatus);
		mParameters.put("miidoUserId", UserSession.getCurrentDevice().getFriendUserID());
		mParameters.put("userId", UserSession.getUserId());
		sendRequest(1, BaseModel.class,
				19,
				ApiUrls2.removePupilUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 获取批量区域列表
	 * @param responseCallback
	 */
	public void getAreaList(AreaActivity responseCallback)
	{
		// Lists areas for the session's current device, sent as Userid in the query.
		sendRequest(0, BaseModel.class,
				21,
				ApiUrls2.warningAreaUrl + "?Userid=" + UserSession.getCurrentDevice().getFriendUserID(),
				null, responseCallback, false);
	}

	/**
	 * 添加区域
	 * @param responseCallback
	 * @param Name 区域名称
	 * @param Address 地址
	 * @param AddressName 地址名称
	 * @param Shape 形状
	 * @param WarningType
	 * @param Catagory
	 * @param AreaType
	 */
	public void addArea(AreaInfoActivity responseCallback,
						String Name, String Address, String AddressName, String Shape, int WarningType, int Catagory, int AreaType, String wifiRelId)
	{
		// ShapeType is always sent as 1, and the three int settings are sent as decimal text: a
		// WarningType of 2 goes out as the string 2. UserId is the current device's friend user id
		// from the session.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("Address", Address);
		mParameters.put("AddressName", AddressName);
		mParameters.put("Name", Name);
		mParameters.put("Shape", Shape);
		mParameters.put("ShapeType", "1");
		mParameters.put("UserId", UserSession.getCurrentDevice().getFriendUserID());
		mParameters.put("WarningType", WarningType + "");
		mParameters.put("Catagory", Catagory + "");
		mParameters.put("AreaType", AreaType + "");
		// TextUtils.isEmpty treats null and an empty string alike, so WifiRelId is sent only when
		// it has text.
		if(!TextUtils.isEmpty(wifiRelId)) {
			mParameters.put("WifiRelId", wifiRelId);
		}
		sendRequest(1, BaseModel.class,
				22,
				ApiUrls2.warningAreaUrl2,
				mParameters, responseCallback, false);
	}

	/**
	 * 获取区域详情
	 * @param responseCallback
	 * @param id 区域Id
	 */
	public void getAreaDetail(AreaActivity responseCallback,
							  String id)
	{
		// Passes 3 as the first sendRequest argument, a value no other builder here uses, with the
		// area Id in the query.
		sendRequest(3, BaseModel.class,
				23,
				ApiUrls2.warningAreaUrl3 + "?Id=" + id,
				null, responseCallback, false);
	}

	/**
	 * 更新区域
	 * @param responseCallback
	 * @param Address 地址
	 * @param AddressName 地址名称
	 * @param Id 区域id
	 * @param Name 区域名称
	 * @param Shape 坐标点
	 */
	public void updateArea(AreaInfoActivity responseCallback,
						   String Address, String AddressName,
						   String Id, String Name, String Shape,
						   int WarningType, int Catagory, int AreaType, String wifiRelId)
	{
		// Builds the same map as addArea plus Id. The Id therefore goes out both in the map and in
		// the query string, and the first argument is 2.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("Address", Address);
		mParameters.put("AddressName", AddressName);
		mParameters.put("Id", Id);
		mParameters.put("Name", Name);
		mParameters.put("Shape", Shape);
		mParameters.put("ShapeType", "1");
		mParameters.put("UserId", UserSession.getCurrentDevice().getFriendUserID());
		mParameters.put("WarningType", WarningType + "");
		mParameters.put("Catagory", Catagory + "");
		mParameters.put("AreaType", AreaType + "");
		if(!TextUtils.isEmpty(wifiRelId)) {
			mParameters.put("WifiRelId", wifiRelId);
		}
		sendRequest(2, BaseModel.class,
				24,
				ApiUrls2.warningAreaUrl4 + "?Id=" + Id,
				mParameters, responseCallback, false);
	}

	/**
	 * 上传WIFI MAC地址
	 * @param responseCallback
	 * @param MiidoId
	 * @param macs
	 * @param mmac
	 */
	public void uploadWifiMacs(ResponseCallback responseCallback,
							   String MiidoId, String macs, String mmac)
	{
		// macs and mmac are sent exactly as the caller formatted them; nothing here joins or
		// checks them.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("MiidoId", MiidoId);
		mParameters.put("macs", macs);
		mParameters.put("mmac", mmac);
		sendRequest(1, BaseModel.class,
				58,
				ApiUrls2.wifiInfoUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 查询设备信息
	 * @param responseCallback
	 * @param miidoid
	 */
	public void queryDevice(ResponseCallback responseCallback,
							   String miidoid)
	{
		// Unlike getDeviceInfo, the id travels in the map under code 59 rather than in the query.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("miidoid", miidoid);
		sendRequest(1, BaseModel.class,
				59,
				ApiUrls2.wifiInfoTaskUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 黑名单操作
	 * @param responseCallback
	 * @param FriendUserId
	 * @param UserId
	 */
	public void addFriend(FriendsActivity responseCallback,
						 String FriendUserId, String UserId)
	{
		// addFriend and removeFriend send the same keys and the same code 69, so only the URL
		// tells the two blacklist operations apart; a callback that branches on the code alone
		// sees both as one.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("FriendUserId", FriendUserId);
		mParameters.put("UserId", UserId);
		sendRequest(1, BaseModel.class,
				69,
				ApiUrls2.moveFriendToBlackListUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 黑名单操作
	 * @param responseCallback
	 * @param FriendUserId
	 * @param UserId
	 */
	public void removeFriend(FriendsActivity responseCallback,
						String FriendUserId, String UserId)
	{
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("FriendUserId", FriendUserId);
		mParameters.put("UserId", UserId);
		sendRequest(1, BaseModel.class,
				69,
				ApiUrls2.removeFriendFromBlackListUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 获取位置信息
	 * @param responseCallback
	 * @param miidoId
	 */
	public void getDeviceInfo(ResponseCallback responseCallback, String miidoId)
	{
		sendRequest(0, BaseModel.class, 
				114,
				ApiUrls2.remoteControlParasUrl + "?miidoid=" + miidoId,
				null, responseCallback, false);
	}
	/**
	 * 设置远程定位模式
	 * @param responseCallback
	 * @param miidoId 
	 */
	public void setLocationMode(ResponseCallback responseCallback,
								String miidoId)
	{
		// setLocationMode and setDeviceMode hit the same URL. They differ only in the fixed Mode
		// value, 0 here and 4 there, and in their codes, 67 and 68.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("MiidoId", miidoId);
		mParameters.put("Mode", "0");
		sendRequest(1, BaseModel.class,
				67,
				ApiUrls2.setDeviceModeUrl,
				mParameters, responseCallback, false);
	}
	/**
	 * 设置远程定位模式
	 * @param responseCallback
	 * @param miidoId
	 */
	public void setDeviceMode(ResponseCallback responseCallback,
								String miidoId)
	{
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("MiidoId", miidoId);
		mParameters.put("Mode", "4");
		sendRequest(1, BaseModel.class,
				68,
				ApiUrls2.setDeviceModeUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 设置主监护人是否可查看
	 * @param responseCallback
	 * @param miidoId
	 * @param show
	 */
	public void setVisibility(ResponseCallback responseCallback, String miidoId, int show)
	{
		// show is sent as decimal text under Show, so 1 goes out as the string 1.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("MiidoId", miidoId);
		mParameters.put("Show", show + "");
		sendRequest(1, BaseModel.class,
				52,
				ApiUrls2.setDeviceMajorGuardianPhoneUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 定时远程喝水提醒
	 * @param responseCallback
	 * @param miidoId
	 * @param use
	 */
	public void setUsage(ResponseCallback responseCallback, String miidoId, int use)
	{
		// The keys here are lowercase miidoid and use, unlike the capitalised MiidoId of
		// neighbouring builders.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("miidoid", miidoId);
		mParameters.put("use", use + "");
		sendRequest(1, BaseModel.class,
				115,
				ApiUrls2.setBeanWaterAvoidDisturbingUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 设置勿扰时间段
	 * @param responseCallback
	 * @param userid
	 * @param start 开始时间
	 * @param end 结束时间
	 * @param use
	 */
	public void setTimeRange(ResponseCallback responseCallback, String userid, String start, String end, int use)
	{
		// start and end are passed as the caller formatted them; only use is converted from an
		// int.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("userid", userid);
		mParameters.put("start", start);
		mParameters.put("end", end);
		mParameters.put("use", use + "");
		sendRequest(1, BaseModel.class,
				57,
				ApiUrls2.setDeviceAvoidDisturbingUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 设置使用情况
	 * @param responseCallback
	 * @param UserId
	 * @param MiidoId
	 * @param use
	 */
	public void setUserUsage(ResponseCallback responseCallback, String UserId, String MiidoId, int use)
	{
		// Parsed with UserLoginReturnModel rather than BaseModel, like the WiFi and guardian
		// builders above.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("MiidoId", MiidoId);
		mParameters.put("UserId", UserId);
		mParameters.put("use", use + "");
		sendRequest(1, UserLoginReturnModel.class,
				64,
				ApiUrls2.setSchoolInteractionUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 预约主动定位
	 */
	public void makeAppointment(ResponseCallback responseCallback,
								String miidoid, String appointmentattendtime)
	{
		// The contact mobile is not a parameter; it is the session's user name, read at call time.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("appointmentattendtime", appointmentattendtime);
		mParameters.put("appointmentmobile", UserSession.getUserName());
		mParameters.put("miidoid", miidoid);
		sendRequest(1, UserLoginReturnModel.class,
				127,
				ApiUrls2.addEquipmentAppointmentUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 预约主动定位
	 */
	public void getAppointment(ResponseCallback responseCallback,
								String miidoid)
	{
		// Passes true as the last sendRequest argument, as do the notice and child lookups below;
		// every other builder passes false.
		sendRequest(0, UserLoginReturnModel.class,
				128,
				ApiUrls2.miidoRefundStateUrl + "?miidoid=" + miidoid,
				null, responseCallback, true);
	}

	/**
	 * 设置角色
	 */
	public void setRole(ResponseCallback responseCallback,
								String userid, String role)
	{
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("UserId", userid);
		mParameters.put("Role", role);
		sendRequest(1, UserLoginReturnModel.class,
				152,
				ApiUrls2.addStudentPupilUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 获取通告列表
	 */
	public void getNotices(ResponseCallback responseCallback,
						   String miidoid)
	{
		sendRequest(0, UserLoginReturnModel.class,
				153,
				ApiUrls2.limitedSpikeUrl + "?miidoid=" + miidoid,
				null, responseCallback, true);
	}

	/**
	 * 获取通告详细信息
	 */
	public void getNoticeDetail(ResponseCallback responseCallback,
						   String miidoid, String noticeid)
	{
		// Two query parameters are joined with &, and both ids are appended as given.
		sendRequest(0, UserLoginReturnModel.class,
				161,
				ApiUrls2.noticeParentReadStateUrl + "?miidoid=" + miidoid + "&noticeid=" + noticeid,
				null, responseCallback, true);
	}

	/**
	 * 设置通告开关
	 * @param responseCallback
	 * @param miidoid
	 * @param MessageType
	 * @param Switch
	 * @param type
	 */
	public void setMessageSwitch(ResponseCallback responseCallback, String miidoid, int MessageType,
								 int Switch, int type)
	{
		// MessageType and Switch are ints sent as decimal text.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("MiidoId", miidoid);
		mParameters.put("MessageType", MessageType + "");
		mParameters.put("Switch", Switch + "");
		// type is forwarded only to sendRequest(...) and is never put into the request map.
		sendRequest(1, UserLoginReturnModel.class,
				type,
				ApiUrls2.setRejectWarningUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 我的信息设置
	 * @param responseCallback
	 * @param NickName
	 * @param Birthday
	 * @param Sex
	 * @param FriendShip
	 */
	public void updateProfile(ResponseCallback responseCallback, String NickName, String Birthday, int Sex,
								 String FriendShip)
	{
		// Appending an empty string turns a null NickName, Birthday or FriendShip into the text
		// null rather than leaving the key out.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("NickName", NickName + "");
		mParameters.put("Birthday", Birthday + "");
		mParameters.put("Sex", Sex + "");
		mParameters.put("FriendShip", FriendShip + "");
		sendRequest(1, BaseModel.class,
				302,
				ApiUrls2.addChildInfoUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 编辑或者添加孩子信息
	 * @param responseCallback
	 */
	public void updateChildInfo(ResponseCallback responseCallback, String editType, ChildInfoModel.ChildInfo info)
	{
		// info must not be null. Its MiidoId is sent under UserId, and each getter result is
		// turned into text, so a null field goes out as null.
		Map<String, String> mParameters = new HashMap<String, String>();
		mParameters.put("EditType", editType + "");
		mParameters.put("UserId", info.getMiidoId() + "");
		mParameters.put("NickName", info.getNickName() + "");
		mParameters.put("RealName", info.getRealName() + "");
		mParameters.put("Birthday", info.getBirthday() + "");
		mParameters.put("Sex", info.getSex() + "");
		sendRequest(1, BaseModel.class,
				303,
				ApiUrls2.updateChildUrl,
				mParameters, responseCallback, false);
	}

	/**
	 * 获取孩子信息列表
	 * @param responseCallback
	 */
	public void getChildInfo(ResponseCallback responseCallback, String UserId)
	{
		sendRequest(0, BaseModel.class, 
				304,
				ApiUrls2.getChildInfoUrl + "?UserId=" + UserId,
				null, responseCallback, true);
	}

	/**
	 * 获取手表设置及挂件设置
	 * @param responseCallback
	 */
	public void getChildSettings(ResponseCallback responseCallback, String UserId)
	{
		// Same URL and query as getChildInfo; only the code differs, 308 against 304.
		sendRequest(0, BaseModel.class,
				308,
				ApiUrls2.getChildInfoUrl + "?UserId=" + UserId,
				null, responseCallback, true);
	}

	/**
	 * 获取孩子详细信息
	 * @param responseCallback
	 */
	public void getChildDetail(ResponseCallback responseCallback, String miidoid)
	{
		sendRequest(0, BaseModel.class, 
				305,
				ApiUrls2.canDeleteUrl + "?miidoid=" + miidoid,
				null, responseCallback, true);
	}
}
