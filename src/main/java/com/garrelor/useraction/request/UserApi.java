/*
 * Builds the user, device, school and phone-verification requests and hands each one to the
 * inherited sendRequest, or to sendJsonRequest in one case. POST methods fill a string map, while
 * GET methods append their values to the URL. Each call passes a response model class (often
 * UserLoginReturnModel, sometimes null) and a numeric request code. loginAndSave ties in the
 * session: it refreshes the token and then either replays a saved request with its stored
 * arguments or logs out when the refresh is rejected.
 */
package com.garrelor.useraction.request;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.manage.AppNavigator;
import com.manage.UserSession;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.base.BaseApi;
import com.net.api.base.BaseRecordApi;
import com.net.api.factory.ServiceFactory;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.garrelor.useraction.view.BackPasswordActivity;
import com.garrelor.useraction.view.ReplaceLogin;
import com.garrelor.useraction.view.binding.BarcodeActivity;
import com.util.DateUtils;
import com.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UserApi extends BaseApi {

	/**
	 * Public and non-final, so the null check in getInstance rebuilds the instance if this field
	 * was set to null.
	 */
	public static UserApi instance = new UserApi();

	/**
	 * Returns the BaseApi type, so callers that need UserApi methods must cast.
	 */
	public static BaseApi getInstance() {
		synchronized (UserApi.class) {
			if (instance == null) {
				instance = new UserApi();
			}
		}
		return instance;
	}

	private UserApi() {

	}

	/**
	 * 登录令牌
	 *
	 * @param callback
	 */
	public void login(ResponseCallback callback, String userName, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "password");
		// Sent as form fields to the same token URL that refreshToken uses, with the reply parsed
		// as UserLoginReturnModel.
		params.put("devicekey", padDeviceKey(DateUtils.getDeviceKey()));
		params.put("username", userName);
		params.put("password", password);
		sendRequest(Request.Method.POST, UserLoginReturnModel.class, 1, ApiUrls2.userTokenUrl, params, callback, false);
	}

	/**
	 * 刷新令牌
	 */
	public void refreshToken(ResponseCallback callback, String refreshToken) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", refreshToken);
		// Unlike login, the reply is parsed only as BaseModel; loginAndSave reparses the raw
		// result itself.
		sendRequest(Request.Method.POST, BaseModel.class, 1, ApiUrls2.userTokenUrl, params, callback, false);
	}

	/**
	 * 获得设备信息
	 *
	 * @param callback
	 * @param deviceCode
	 *            ean 码
	 */
	public void getDeviceInfo(BarcodeActivity callback, String deviceCode) {
		// The callback type is the barcode screen itself, and deviceCode goes into the query
		// string unencoded, so it must already be URL-safe.
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 5, ApiUrls2.deviceInfoUrl + "?code=" + deviceCode, null,
				callback, false);
	}

	/**
	 * 添加学生
	 *
	 * @param callback
	 * @param code
	 *            用户扫描的设备ean码
	 * @param role
	 *            用户给要绑定的孩子添加的角色
	 * @param pwd
	 *            验证码
	 */
	public void addPupil(ResponseCallback callback, String code, String role, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("role", role);
		// The verification code is posted under the key validatecode, next to the scanned code and
		// the chosen role.
		params.put("validatecode", pwd);
		sendRequest(Request.Method.POST, UserLoginReturnModel.class, 6, ApiUrls2.addPupilUrl, params, callback, false);
	}

	/**
	 * 检查版本
	 *
	 * @param callback
	 * @param version
	 *            版本
	 */
	public void checkVersion(ResponseCallback callback, String version) {
		// Joined with & rather than ?, so checkVersionUrl must already carry a query string.
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 11, ApiUrls2.checkVersionUrl + "&version=" + version, null,
				callback, false);
	}

	/**
	 * 获取手机验证码
	 */
	public void getValidatePhoneCode(ResponseCallback callback, String phoneNo, String stype) {
		// Shares request code 12 with the int overload and getValidatePhoneCode15; phoneNo and
		// stype are appended unencoded.
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 12, ApiUrls2.getValidatePhoneCodeUrl + "?phonenum=" + phoneNo + "&stype=" + stype, null,
				callback, false);
	}

	/**
	 * 获取手机验证码
	 */
	public void getValidatePhoneCode(ResponseCallback callback, String phoneNo, int type) {
		// The int becomes text by concatenation, so type 15 yields stype=15, the same request
		// getValidatePhoneCode15 sends.
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 12, ApiUrls2.getValidatePhoneCodeUrl + "?phonenum=" + phoneNo + "&stype=" + type, null,
				callback, false);
	}

	/**
	 * 获取添加二代家长验证码
	 *
	 */
	public void addSecondGuardianPhoneCode(ResponseCallback callback, String upID, String phoneNo) {
		// Query keys here are capitalized, unlike the other phone-code requests, and request code
		// 60 is used.
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 60, ApiUrls2.addSecondGuardianPhoneCodeUrl + "?MiidoId=" + upID + "&Phonenum=" + phoneNo, null,
				callback, false);
	}

	/**
	 * 通过手机修改密码、
	 */
	public void changePassword(BackPasswordActivity callback, String ConfirmPassword, String password,
			String phonenum, String smsCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ConfirmPassword", ConfirmPassword);
		params.put("Password", password);
		params.put("PhoneNum", phonenum);
		params.put("SMSCode", smsCode);
		// Request code 13 is also used by changeRealName.
		sendRequest(Request.Method.POST, UserLoginReturnModel.class, 13, ApiUrls2.changePasswordUrl, params, callback, false);
	}

    /**
     * 通过手机找回密码
     */
	public void findPassword(BackPasswordActivity callback, String ConfirmPassword, String password,
			String phonenum, String smsCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ConfirmPassword", ConfirmPassword);
		params.put("Password", password);
		// Differs from changePassword only in the lowercase phonenum key, its URL and request code
		// 14.
		params.put("phonenum", phonenum);
		params.put("SMSCode", smsCode);
		sendRequest(Request.Method.POST, UserLoginReturnModel.class, 14, ApiUrls2.findPasswordUrl, params, callback, false);
	}

	/**
	 * 修改姓名
	 */
	public void changeRealName(ResponseCallback callback, String realname) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("realname", realname);
		sendRequest(Request.Method.POST, UserLoginReturnModel.class, 13, ApiUrls2.changeRealNameUrl, params, callback, false);
	}

    /**
     * 临时账号换号登录
     */
	public void replaceLogin(ReplaceLogin callback, String username, String password, String smscode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("devicekey", padDeviceKey(DateUtils.getDeviceKey()));
		params.put("grant_type", "password");
		params.put("password", password);
		params.put("smscode", smscode);
		params.put("username", username);
		// Passes null as the model class, as the register, check and modify requests do, and posts
		// to userCtokenUrl instead of the login token URL.
		sendRequest(Request.Method.POST, null, 26, ApiUrls2.userCtokenUrl, params, callback, false);
	}

	/**
	 * 普通模式注册
	 *
	 * @param callback
	 * @param studyname
	 * @param phone
	 * @param smscode
	 * @param password
	 * @param confirmpassword
	 */
	public void normalUserRegister(ResponseCallback callback, String studyname, String phone, String smscode, String password, String confirmpassword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("RealName", studyname);
		params.put("UserName", phone);
		params.put("Smscode", smscode);
		params.put("Password", password);
		params.put("ConfirmPassword", confirmpassword);
		// Keys are capitalized here, including DeviceKey, while login uses lowercase devicekey.
		params.put("DeviceKey", padDeviceKey(DateUtils.getDeviceKey()));
		sendRequest(Request.Method.POST, null, 991, ApiUrls2.normalUserRegisterUrl, params, callback, false);
	}

	/**
	 * 设备key 加零补全到 32位
	 *
	 * @param deviceKey
	 * @return
	 */
	public static String padDeviceKey(String deviceKey) {
		StringBuffer padDeviceKey = new StringBuffer();
		int currentLength = deviceKey.length();
		// Zeros are prepended, not appended. A 28-character key gets four leading zeros. A key of
		// 32 or more characters makes addZero zero or negative, so it comes back unchanged. A null
		// key throws at length().
		int addZero = 32 - currentLength;
		for (int i = 0; i < addZero; i++) {
			padDeviceKey.append("0");
		}
		padDeviceKey.append(deviceKey);

		return padDeviceKey.toString();
	}

	/**
	 * 获取绑定编号
	 *
	 * @param miidoId
	 * @param callback
	 */
	public void getMiidoValidateCode(ResponseCallback callback, String miidoId) {
		// The query adds a fixed type=6 after the given id.
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 992,
				ApiUrls2.miidoValidateCodeUrl + "?UserId=" + miidoId + "&type=6", null, callback, false);
	}

	/**
	 * 获得学生信息
	 *
	 * @param studentId
	 * @param callback
	 */
	public void getStudentInfo(ResponseCallback callback, String studentId) {
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 993,
				ApiUrls2.studentInfoUrl + "?miidoid=" + studentId, null, callback, false);
	}

	/**
	 * 刷新令牌后重新发送请求，刷新失败则退出登录
	 *
	 * @param params
	 */
	public void loginAndSave(final BaseRecordApi.Params params) {
		((UserApi) ServiceFactory.getService(ServiceType.USER)).refreshToken(new ResponseCallback() {

			@Override
			public void onExecute(int requestCode, String result) {
				// Code 0 means the refresh worked. The new session is saved, then the original
				// request is replayed with its own method, model class, request code, URL, params
				// and body format.
				UserLoginReturnModel model = JsonUtils.fromJson(result, UserLoginReturnModel.class,
						new UserLoginReturnModel());
				if (model.code == 0) {
					UserSession.saveUserInfo(model.getDatainfo());
					if (params.jsonBody)
						UserApi.this.sendJsonRequest(params.method, params.modelClass, params.requestCode, params.url,
								params.paramMap, params.callback, false);
					else
						UserApi.this.sendRequest(params.method, params.modelClass, params.requestCode, params.url,
								params.paramMap, params.callback, false);
				} else {
					// On a rejected refresh, the original callback receives the refresh reply
					// under its own request code, and only after that is the app logged out and
					// restarted.
					params.callback.onExecute(params.requestCode, result);
					AppNavigator.logoutAndRestart(MiidoApplication.getInstance(), false);
				}
			}

			// Network and Volley errors from the refresh are forwarded under the saved request
			// code and do not log the user out.
			@Override
			public void onNetworkError(int requestCode) {
				params.callback.onNetworkError(params.requestCode);
			}

			@Override
			public void onError(int requestCode, VolleyError error) {
				params.callback.onError(params.requestCode, error);
			}

		}, UserSession.getRefreshToken());
	}

	public void checkStudentInfo(ResponseCallback callback, String IdCard, String studentName, String phoneNum, String schoolNum) {
		// Posts four form fields under request code 151, with no model class for the reply.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardid", IdCard);
		params.put("name", studentName);
		params.put("schoolcode", phoneNum);
		params.put("schoolid", schoolNum);
		sendRequest(Request.Method.POST, null, 151, ApiUrls2.checkStudentInfoUrl, params, callback,
				false);
	}

	/**
	 * 获取 蒙版获取监护人集合
	 *
	 * @param callback
	 * @param params
	 */
	public void getGuardianCollection(ResponseCallback callback, String params) {
		String integratedParams = "";
		// TextUtils.isEmpty treats null and empty alike, so either one sends the bare URL with no
		// codeOrId.
		if(!TextUtils.isEmpty(params)){
			integratedParams = "?codeOrId=" + params;
		}
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 181,
				ApiUrls2.guardianCollectionUrl + integratedParams, null, callback, false);
	}

	/**
	 * 蒙版时获取学校列表
	 *
	 * @param callback
	 * @param what
	 * @param keyWords
	 * @param latitude
	 * @param longitude
	 */
	public void getSchoolList(ResponseCallback callback, int what, String keyWords, double latitude, double longitude) {
		StringBuilder sb = new StringBuilder();
		if (TextUtils.isEmpty(keyWords)) {
			// Location is added only when both coordinates are nonzero, so 0 for either drops it;
			// the caller chooses the request code through what.
			if (latitude != 0 && longitude != 0) {
				sb.append("?lat=" + latitude + "&lon=" + longitude);
			}
		} else {
			try {
				// Only the keyword is URL-encoded: keyWords "a b" with 30.5 and 120.1 gives
				// ?name=a+b&lat=30.5&lon=120.1, while without a keyword the location itself starts
				// the query with ?.
				sb.append("?name=" + URLEncoder.encode(keyWords, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (latitude != 0 && longitude != 0) {
				sb.append("&lat=" + latitude + "&lon=" + longitude);
			}
		}

		sendRequest(Request.Method.GET, UserLoginReturnModel.class, what, ApiUrls2.schoolListUrl + sb.toString(), null, callback,
				false);
	}

	/**
	 * 获取年级和班级
	 *
	 * @param callback
	 * @param schoolId
	 */
	public void getGradeAndClass(ResponseCallback callback, String schoolId) {
		// schoolId here, and classId in getTeacherCheckInfo, are appended unencoded under request
		// codes 196 and 197.
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 196,
				ApiUrls2.gradeAndClassUrl + "?schoolid=" + schoolId, null, callback, false);
	}

	/**
	 * 获取老师认证方式
	 *
	 * @param callback
	 * @param classId
	 */
	public void getTeacherCheckInfo(ResponseCallback callback, String classId) {
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 197,
				ApiUrls2.teacherCheckInfoUrl + "?classid=" + classId, null, callback, false);
	}

	/**
	 * 校验用户输入是否合法
	 *
	 * @param callback
	 * @param studentName
	 * @param classId
	 * @param role
	 * @param teaching
	 * @param studyId
	 * @param cardId
	 */
	public void checkUserBindInfo(ResponseCallback callback, String studentName, String classId, String role,
			String teaching, String studyId, String cardId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("studentname", studentName);
		params.put("classid", classId);
		params.put("surname", role);
		params.put("teaching", teaching);
		// studyid and cardid are sent only when non-empty, and the role value goes under the key
		// surname.
		if (!TextUtils.isEmpty(studyId)) {
			params.put("studyid", studyId);
		}
		if (!TextUtils.isEmpty(cardId)) {
			params.put("cardid", cardId);
		}
		sendRequest(Request.Method.POST, null, 198, ApiUrls2.checkUserBindInfoUrl, params,
				callback, false);
	}

	/**
	 * 发送请求
	 * @param callback
	 * @param classId
	 * @param studentName
	 * @param contact
	 * @param bingType
	 */
	public void sendModifyRequest(ResponseCallback callback, String classId, String studentName, String contact, int bingType){
		Map params = new HashMap();
		params.put("classid", classId);
		params.put("studentname", studentName);
		params.put("content", contact);
		// The raw Map accepts any value, so bingType is made a string first; for example, 2
		// becomes "2".
		params.put("bindtype", ""+bingType);
		sendRequest(Request.Method.POST, null, 199, ApiUrls2.sendModifyRequestUrl, params,
				callback, false);
	}

	/**
	 * 检测是否是米多用户
	 *
	 * @param callback
	 * @param phoneNum
	 */
	public void getWeixin(ResponseCallback callback, String phoneNum) {
		Map<String, String> params = new HashMap<>();
		// Shaped like login, with the phone number as username, but posted to weixinUrl under
		// request code 285.
		params.put("devicekey", padDeviceKey(DateUtils.getDeviceKey()));
		params.put("grant_type", "password");
		params.put("password", "");
		params.put("username", phoneNum);
		sendRequest(Request.Method.POST, UserLoginReturnModel.class, 285, ApiUrls2.weixinUrl, params, callback,
				false);
	}

	/**
	 * 检测手机验证码是否合法
	 *
	 * @param callback
	 * @param phoneNum
	 * @param smsCode
	 */
	public void validateUser(ResponseCallback callback, String phoneNum, String smsCode) {
		// stype is fixed at 15 here, the same value getValidatePhoneCode15 uses to request the
		// code.
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 286, ApiUrls2.validateUserUrl
				+ "?phonenum=" + phoneNum + "&smscode=" + smsCode + "&stype=15", null, callback, false);
	}

	/**
	 * 设置微信号
	 *
	 * @param callback
	 * @param phonenum
	 * @param code
	 */
	public void toWeixin(ResponseCallback callback, String phonenum, String code) {
		Map<String, String> params = new HashMap<>();
		params.put("phonenum", phonenum);
		params.put("code", code);
		sendRequest(Request.Method.POST, UserLoginReturnModel.class, 287, ApiUrls2.toWeixinUrl, params,
				callback, false);
	}

	/**
	 * 检测是否设置了微信公众号
	 *
	 * @param callback
	 */
	public void validateWeixin(ResponseCallback callback) {
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 288, ApiUrls2.validateWeixinUrl,
				null, callback, false);
	}

	/**
	 * 获取手机验证码
	 * @param callback
	 * @param phoneNo
	 *
	 */
	public void getValidatePhoneCode15(ResponseCallback callback, String phoneNo) {
		sendRequest(Request.Method.GET, UserLoginReturnModel.class, 12, ApiUrls2.getValidatePhoneCodeUrl + "?phonenum=" + phoneNo + "&stype=15", null,
				callback, false);
	}

	/**
	 * 更改手机号码<br>
	 * 不强制更改
	 * @param callback
	 * @param phoneNum
	 * @param smsCode
	 * @param stype
	 */
	public void setPhone(ResponseCallback callback, String phoneNum, String smsCode, String stype) {
		// Equivalent to the five-argument form with mustChange false, which is posted as the text
		// "false".
		setPhone(callback, phoneNum, smsCode, stype, false);
	}

	/**
	 * 更换绑定手机号码
	 * @param callback
	 * @param phoneNum
	 * @param smsCode
	 * @param stype
	 * @param mustChange
	 */
	public void setPhone(ResponseCallback callback, String phoneNum, String smsCode, String stype, boolean mustChange) {
		Map params = new HashMap<>();
		params.put("Phonenum", phoneNum);
		params.put("Smscode", smsCode);
		params.put("Stype", stype);
		params.put("MustChange", ""+mustChange);
		sendRequest(Request.Method.POST, UserLoginReturnModel.class, 300, ApiUrls2.setPhoneUrl, params,
				callback, false);
	}

	/**
	 * 更换手机号码重新绑定微信
	 * @param callback
	 */
	public void setPhoneWeixinMessage(ResponseCallback callback){
		// Posts with no form parameters, so only request code 301 and the URL identify it.
		sendRequest(Request.Method.POST, UserLoginReturnModel.class, 301, ApiUrls2.setPhoneWeixinMessageUrl, null,
				callback, false);
	}

	/**
	 * 更换角色
	 * @param callback
	 * @param role
	 * @param userId
	 * @param parentId
	 */
	public void changeRole(ResponseCallback callback, String role, String userId, String parentId){
		// Built like the form requests, but the same map goes out as a JSON body, and the reply is
		// parsed only as BaseModel.
		Map<String, String> params = new HashMap<>();
		params.put("role", role);
		params.put("userid", userId);
		params.put("parentid", parentId);
		// The only request in this class sent through sendJsonRequest; all the others use
		// request.
		sendJsonRequest(Request.Method.POST, BaseModel.class, 307, ApiUrls2.changeRoleUrl, params,
				callback, false);
	}

}
