/*
 * Singleton that sends the home screen's server requests. Most methods build a URL from an
 * ApiUrls2 constant, either with query text appended or with a string form map. Each passes that,
 * a request code (fixed or supplied by the caller) and a model class to the inherited sendRequest,
 * together with the caller's ResponseCallback. refreshLoginIfExpired reads the session expiry kept
 * in UserSession. Once that time has passed, it asks the user service for a new token and stores
 * the returned user info. The two upload methods bypass sendRequest and write a
 * multipart/form-data POST by hand over HttpURLConnection, blocking until the reply text is read,
 * so on Android they must be called off the main thread.
 */
package com.galrerex.miido.home.api;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.config.BaseApplication;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.manage.UserSession;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.base.BaseApi;
import com.net.api.base.RequestLogger;
import com.net.api.factory.ServiceFactory;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.home.model.TeacherCoverListModel;
import com.galrerex.miido.home.model.JumpRecommendModel;
import com.galrerex.miido.home.model.SchoolModel;
import com.galrerex.miido.home.view.IDCardCommitActivity;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.Logger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HomeApi extends BaseApi {
    /**
     * The same text goes into the Content-Type header and before every part, so header and body
     * stay in step; a change here applies to both upload methods.
     */
    private static final String RequestBoundary = "---------------------------123821742118716";

    /**
     * Created when the class loads, so getInstance normally just returns it.
     */
    public static HomeApi instance = new HomeApi();

    /**
     * Returns the shared instance typed as BaseApi, so callers cast to HomeApi to reach the
     * methods below; because the field is public and not final, the null check under the class
     * lock rebuilds it if it was ever set to null.
     */
    public static BaseApi getInstance() {
        synchronized (HomeApi.class) {
            if (instance == null) {
                instance = new HomeApi();
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from this class's own field and getInstance.
     */
    private HomeApi() {
    }

    /**
     * 登录信息过期时刷新用户信息
     */
    public void refreshLoginIfExpired() {
        // Any failure, such as an expiry string that parse cannot read, is caught and only
        // printed, so the session is left unchanged and no refresh is attempted.
        try {
            if (UserSession.isLoggedIn()) {
                // The pattern must match the stored expiry text exactly; SimpleDateFormat reads it
                // in the device's default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Logger.getInstance().debug(UserSession.getExpires());
                long expiresTime = simpleDateFormat.parse(UserSession.getExpires()).getTime();
                long currentTime = System.currentTimeMillis();
                // Refreshes only when the expiry is strictly earlier than now; an expiry equal to
                // the current millisecond still counts as valid.
                if (expiresTime < currentTime) {
                    ((UserApi) ServiceFactory.getService(ServiceType.USER)).refreshToken(new ResponseCallback() {
                        @Override
                        public void onExecute(int requestCode, String responseObject) {
                            // The reply is saved only when its code is 0 and it carries user data,
                            // so a rejected refresh keeps the old session info.
                            UserLoginReturnModel returnModel = JsonUtils.fromJson(responseObject,
                                    UserLoginReturnModel.class, new UserLoginReturnModel());
                            if (returnModel.code == 0 && returnModel.getDatainfo() != null) {
                                UserSession.saveUserInfo(returnModel.getDatainfo());
                            }

                        }

                        // Request and network errors are ignored; the expired session stays until
                        // this method runs again and succeeds.
                        @Override
                        public void onError(int requestCode, VolleyError responseObject) {

                        }

                        @Override
                        public void onNetworkError(int requestCode) {

                        }
                    }, UserSession.getRefreshToken());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 获取用户信息
     *
     * @param requestCallback
     */
    public void getUserInfo(ResponseCallback requestCallback) {
        // Sends no query or form map; the fixed code 139 is the value a shared callback sees for
        // this call.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 139, ApiUrls2.USER_INFO_URL, null,
                requestCallback, true);
    }

    /**
     * 获取商城登录地址
     *
     * @param requestCallback
     */
    public void getUserInfoDetail(ResponseCallback requestCallback) {
        // The shop's login URL, which the callers open with their target as the redirect. The
        // request code 139001 keeps it apart from getUserInfo's 139.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 139001, ApiUrls2.shopLoginUrl, null,
                requestCallback, true);
    }

    /**
     * 获取我的-个人中心-小米兜基本信息
     */
    public void getUserBasic(ResponseCallback requestCallback) {
        // Plain GET with fixed code 2 and no parameters.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 2, ApiUrls2.USER_BASIC_URL, null,
                requestCallback, true);
    }

    /**
     * 获取用户状态信息
     *
     * @param requestCallback
     * @param type
     */
    public void getUserStatus(ResponseCallback requestCallback, int type) {
        // type is appended as decimal text, e.g. type 2 gives USER_STATUS_URL + "?type=2".
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 1200, ApiUrls2.USER_STATUS_URL + "?type=" + type,
                null, requestCallback, false);
    }

    /**
     * 以multipart表单上传参数和文件，并记录请求日志
     *
     * @param RequestURL 上传路径
     * @param params     请求参数 key为参数名 value为参数值
     * @param files      上传文件  key为参数名 value为文件路径
     * @return 服务器返回的字符串
     */
    @SuppressWarnings({"rawtypes", "resource"})
    public String uploadFormWithLog(String RequestURL,
                                    Map<String, String> params,
                                    Map<String, String> files) {
        // Stays empty until the whole reply has been read; the catch block returns it as it
        // stands.
        String response = "";

        HttpURLConnection conn = null;

        try {
            URL url = new URL(RequestURL);
            conn = (HttpURLConnection) url.openConnection();
            // Values are in milliseconds: 5 seconds to connect and 30 seconds of waiting between
            // reads of the reply.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            // All headers must be set before getOutputStream below opens the connection, because
            // HttpURLConnection rejects header changes once connected.
            conn.setRequestProperty(ApiUrls2.AUTH_HEADER, "bearer " + UserSession.getAccessToken());
            conn.setRequestProperty("x-client-appver", DateUtils.getAppVersion(MiidoApplication.getInstance().getApplicationContext()));
            conn.setRequestProperty("x-client-device", DateUtils.getDeviceName());
            conn.setRequestProperty("x-client-devid", DateUtils.getDeviceId());
            conn.setRequestProperty("x-client-osver", DateUtils.getOsVersion());
            conn.setRequestProperty("x-client-manufacturer", Build.MANUFACTURER);
            conn.setRequestProperty("x-client-position", BaseApplication.getLocation());

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + RequestBoundary);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuffer sb = null;

            // Text fields are built into one buffer and written at once before any file; entries
            // with a null value are skipped, so if every value is null an empty buffer is written.
            if (params != null) {
                /**
                 * 以下是用于上传参数
                 */
                sb = new StringBuffer();
                Iterator iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry element = (Map.Entry) iter.next();
                    String key = (String) element.getKey();
                    String val = (String) element.getValue();
                    if (val == null)
                        continue;
                    // Each field opens with CRLF, "--" and the boundary; the value gets no
                    // trailing CRLF because the CRLF that starts the next boundary ends it. For
                    // params {a=1} this yields CRLF --boundary CRLF Content-Disposition:
                    // form-data; name="a" CRLF CRLF 1.
                    sb.append("\r\n").append("--").append(RequestBoundary)
                            .append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\""
                            + key + "\"" + "\r\n\r\n");
                    sb.append(val);

                    // Every sent field name and value is written to the app Logger at info level.
                    Logger.getInstance().info(key + ":" + val);
                }

                // getBytes uses the platform default charset, which on Android is UTF-8.
                dos.write(sb.toString().getBytes());
            }
            // Files follow the text fields, each with its own part header; entries whose path is
            // null are skipped.
            if (files != null) {
                Iterator iter = files.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry element = (Map.Entry) iter.next();
                    String key = (String) element.getKey();
                    String urlOrPath = (String) element.getValue();
                    if (urlOrPath == null)
                        continue;

                    String fileName = "";
                    File file = null;
                    // Only the last path segment is sent as filename, e.g. /sdcard/pics/front.jpg
                    // gives front.jpg. A path to a missing file makes FileInputStream throw, which
                    // ends the whole upload in the catch below.
                    file = new File(urlOrPath);
                    fileName = file.getName();

                    // 每个文件单独写出自己的分段头
                    sb = new StringBuffer();
                    sb.append("\r\n").append("--").append(RequestBoundary).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\""
                            + key + "\"; filename=\"" + fileName + "\""
                            + "\r\n");
                    // Every file part is labelled application/octet-stream, whatever its real
                    // type.
                    sb.append("Content-Type:" + "application/octet-stream"
                            + "\r\n\r\n");
                    dos.write(sb.toString().getBytes());

                    DataInputStream in = null;
                    in = new DataInputStream(new FileInputStream(file));

                    int bytes = 0;
                    // Copies in 1024-byte chunks and writes only the count actually read, so a
                    // 2500-byte file goes out as 1024, 1024 and 452 bytes.
                    byte[] bufferOut = new byte[1024];
                    // The finally closes the file even when writing to the connection throws.
                    try {
                        while ((bytes = in.read(bufferOut)) != -1) {
                            dos.write(bufferOut, 0, bytes);
                        }
                    } finally {
                        // 关闭数据流
                        in.close();
                    }
                }

            }
            // The closing delimiter (boundary followed by "--") ends the body. It is written even
            // when both maps are null, which gives a body with no parts.
            byte[] endData = ("\r\n--" + RequestBoundary + "--\r\n")
                    .getBytes();
            dos.write(endData);
            dos.flush();
            // The body must be complete and the stream closed before getInputStream sends the
            // request and waits for the reply.
            dos.close();


            // 读取返回数据
            StringBuffer strBuf = new StringBuffer();
            // For HTTP error statuses (400 and up), getInputStream throws IOException, so such
            // replies go to the catch instead of being read here.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line = null;
            // readLine drops the line endings and each line gets a single \n back, so a body a
            // CRLF b comes back as "a\nb\n".
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            response = strBuf.toString();
            reader.close();

            // Success is logged with the real response code of the connection, as long as reading
            // did not throw.
            RequestLogger.getInstance().log(RequestURL, params, System.currentTimeMillis(), response, false, conn.getResponseCode());
        } catch (Exception e) {
            // Failures are logged to RequestLogger with the exception message, the error flag set
            // and status 0, because no reply code is available here.
            e.printStackTrace();

            RequestLogger.getInstance().log(RequestURL, params, System.currentTimeMillis(), e.getMessage(), true, 0);
            // Returns the empty string when the failure came before the reply was read. If it came
            // while logging or reading the status, response already holds the full reply text.
            return response;
        } finally {
            if (conn != null) {
                // Runs on success and on failure, releasing the connection after the stream has
                // been read or abandoned.
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * 根据小米兜id获取学校信息
     *
     * @param requestCallback
     * @param userId
     */
    public void getSchoolByMiidoUser(ResponseCallback requestCallback, String userId) {
        // userId is appended unchanged, e.g. "42" gives SCHOOL_BY_USER_URL + "?userid=42".
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 62, ApiUrls2.SCHOOL_BY_USER_URL + "?userid=" + userId,
                null, requestCallback, true);
    }

    /**
     * 绑定设备
     *
     * @param requestCallback
     * @param deviceName
     * @param type            设备类型
     * @param requestCode
     */
    public void bindDevice(ResponseCallback requestCallback, String deviceName, final int requestCode, int type) {
        // The caller's requestCode is passed through, so callers can tell their bind calls apart.
        // The query is ?DeviceName=<deviceName>&type=<type>, with deviceName inserted as given.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, requestCode, ApiUrls2.BIND_DEVICE_URL + "?DeviceName=" + deviceName +
                        "&type=" + type,
                null, requestCallback, false);
    }

    /**
     * 检查版本更新
     *
     * @param requestCallback
     * @param version         当前版本号
     */
    public void checkVersion(ResponseCallback requestCallback, String version) {
        // The query starts with "&" rather than "?", so CHECK_VERSION_URL must already contain a
        // query string; type is always sent as 0.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 11, ApiUrls2.CHECK_VERSION_URL + "&version=" + version + "&type=0",
                null, requestCallback, false);
    }

    /**
     * 修改生日
     *
     * @param requestCallback
     * @param birthday
     */
    public void updateBirthday(ResponseCallback requestCallback, String birthday) {
        Map<String, String> map = new HashMap<>();
        map.put("birthday", birthday);
        // POST whose form map holds only the birthday text, passed as the caller gave it.
        sendRequest(Request.Method.POST, UserLoginReturnModel.class, 171, ApiUrls2.UPDATE_BIRTHDAY_URL, map,
                requestCallback, false);
    }

    /**
     * 修改性别
     *
     * @param requestCallback
     * @param sex
     */
    public void updateSex(ResponseCallback requestCallback, String sex) {
        Map<String, String> map = new HashMap<>();
        map.put("sex", sex);
        // POST whose form map holds only the sex value, as the caller gave it.
        sendRequest(Request.Method.POST, UserLoginReturnModel.class, 172, ApiUrls2.UPDATE_SEX_URL, map,
                requestCallback, false);
    }

    /**
     * 根据小米兜id获取兜兜信息
     *
     * @param requestCallback
     * @param miidoId
     */
    public void getMiidoById(ResponseCallback requestCallback, String miidoId) {
        // GET that puts miidoId into the miidoid query value; getMiidoItem and getMiidoDetail
        // build the same query against other URLs.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 153, ApiUrls2.MIIDO_BY_ID_URL + "?miidoid=" + miidoId,
                null, requestCallback, true);
    }

    /**
     * 小米兜头像等信息
     *
     * @param requestCallback
     * @param miidoId
     */
    public void getMiidoItem(ResponseCallback requestCallback, String miidoId) {
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 128, ApiUrls2.MIIDO_ITEM_URL + "?miidoid=" + miidoId,
                null, requestCallback, true);
    }

    /**
     * 修改系统消息-设置开关
     *
     * @param requestCallback
     * @param messageType
     * @param s
     */
    public void updateMessageSwitch(ResponseCallback requestCallback, int messageType, int s, int requestCode) {
        // Both ints become decimal strings, e.g. messageType 3 and s 1 send MessageType=3 and
        // Switch=1; the request code comes from the caller.
        Map map = new HashMap();
        map.put("MessageType", messageType + "");
        map.put("Switch", s + "");
        sendRequest(Request.Method.POST, UserLoginReturnModel.class, requestCode,
                ApiUrls2.MESSAGE_SWITCH_URL, map, requestCallback, false);
    }

    /**
     * 定位设置信息
     *
     * @param requestCallback
     */
    public void getSettingsFlag(ResponseCallback requestCallback) {
        // Plain GET with fixed code 174 and no parameters; getServiceList (179) and
        // getServiceDetail (180) follow the same pattern.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 174, ApiUrls2.SETTINGS_FLAG_URL, null,
                requestCallback, true);
    }

    /**
     * 服务列表
     *
     * @param requestCallback
     */
    public void getServiceList(ResponseCallback requestCallback) {
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 179, ApiUrls2.SERVICE_LIST_URL, null,
                requestCallback, true);
    }

    /**
     * 服务内容
     *
     * @param requestCallback
     */
    public void getServiceDetail(ResponseCallback requestCallback) {
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 180, ApiUrls2.SERVICE_DETAIL_URL, null,
                requestCallback, true);
    }

    /**
     * 根据服务查询兜兜信息
     *
     * @param requestCallback
     * @param userId
     * @param serviceId
     */
    public void getServiceByUser(ResponseCallback requestCallback, String userId, String serviceId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        // serviceid is added only when non-empty, so a null or "" serviceId sends userid alone.
        if (!TextUtils.isEmpty(serviceId)) {
            map.put("serviceid", serviceId);
        }
        sendRequest(Request.Method.POST, UserLoginReturnModel.class, 187, ApiUrls2.SERVICE_BY_USER_URL, map,
                requestCallback, false);
    }

    /**
     * 兜兜个人信息
     *
     * @param requestCallback
     * @param miidoId
     */
    public void getMiidoDetail(ResponseCallback requestCallback, String miidoId) {
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 192,
                ApiUrls2.MIIDO_DETAIL_URL + "?miidoid=" + miidoId, null, requestCallback, true);
    }

    /**
     * 以multipart表单上传参数和文件
     *
     * @param RequestURL 上传路径
     * @param params     请求参数 key为参数名 value为参数值
     * @param files      上传文件  key为参数名 value为文件路径
     * @return 服务器返回的字符串，出错时为空字符串
     */
    @SuppressWarnings({"rawtypes", "resource"})
    public String uploadForm(String RequestURL,
                             Map<String, String> params, Map<String, String> files) {
        // Builds the same headers, timeouts and multipart body as uploadFormWithLog. It differs in
        // three ways: it logs the URL and each file name through Logger, skips RequestLogger, and
        // on any failure only prints the stack trace. The return value is therefore empty unless
        // the reply had already been read.
        Logger.getInstance().info(RequestURL);
        String response = "";

        HttpURLConnection conn = null;

        try {
            URL url = new URL(RequestURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestProperty(ApiUrls2.AUTH_HEADER, "bearer " + UserSession.getAccessToken());
            conn.setRequestProperty("x-client-appver", DateUtils.getAppVersion(MiidoApplication.getInstance().getApplicationContext()));
            conn.setRequestProperty("x-client-device", DateUtils.getDeviceName());
            conn.setRequestProperty("x-client-devid", DateUtils.getDeviceId());
            conn.setRequestProperty("x-client-osver", DateUtils.getOsVersion());
            conn.setRequestProperty("x-client-manufacturer", Build.MANUFACTURER);
            conn.setRequestProperty("x-client-position", BaseApplication.getLocation());

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + RequestBoundary);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuffer sb = null;

            if (params != null) {
                /**
                 * 以下是用于上传参数
                 */
                sb = new StringBuffer();
                Iterator iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry element = (Map.Entry) iter.next();
                    String key = (String) element.getKey();
                    String val = (String) element.getValue();
                    if (val == null)
                        continue;
                    sb.append("\r\n").append("--").append(RequestBoundary)
                            .append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\""
                            + key + "\"" + "\r\n\r\n");
                    sb.append(val);

                    Logger.getInstance().info(key + ":" + val);
                }

                dos.write(sb.toString().getBytes());
            }
            if (files != null) {
                Iterator iter = files.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry element = (Map.Entry) iter.next();
                    String key = (String) element.getKey();
                    String urlOrPath = (String) element.getValue();
                    if (urlOrPath == null)
                        continue;

                    String fileName = "";
                    File file = null;
                    file = new File(urlOrPath);
                    fileName = file.getName();

                    // 每个文件单独写出自己的分段头
                    sb = new StringBuffer();
                    sb.append("\r\n").append("--").append(RequestBoundary).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\""
                            + key + "\"; filename=\"" + fileName + "\""
                            + "\r\n");
                    sb.append("Content-Type:" + "application/octet-stream"
                            + "\r\n\r\n");
                    // Logs the field name and bare file name, not the full path.
                    Logger.getInstance().info(key + " = " + fileName);
                    dos.write(sb.toString().getBytes());

                    DataInputStream in = null;
                    in = new DataInputStream(new FileInputStream(file));

                    int bytes = 0;
                    byte[] bufferOut = new byte[1024];
                    try {
                        while ((bytes = in.read(bufferOut)) != -1) {
                            dos.write(bufferOut, 0, bytes);
                        }
                    } finally {
                        // 关闭数据流
                        in.close();
                    }
                }

            }
            byte[] endData = ("\r\n--" + RequestBoundary + "--\r\n")
                    .getBytes();
            dos.write(endData);
            dos.flush();
            dos.close();


            // 读取返回数据
            StringBuffer strBuf = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            response = strBuf.toString();
            reader.close();

        } catch (Exception e) {
            // Nothing is logged to RequestLogger here; the method falls through to return
            // response.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * 兜兜个人信息 信息v2
     *
     * @param requestCallback
     * @param miidoid
     */
    public void getMiidoDetail2(ResponseCallback requestCallback, String miidoid) {
        // Both the request code and the URL come from ApiUrls2 constants rather than literals.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.MIIDO_DETAIL_V2_CODE,
                ApiUrls2.MIIDO_DETAIL_V2_URL + "?miidoid=" + miidoid,
                null, requestCallback, false);
    }


    /**
     * 校园首页设置
     *
     * @param requestCallback
     */
    public void getSchoolSettings(ResponseCallback requestCallback) {
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 234, ApiUrls2.SCHOOL_SETTINGS_URL, null,
                requestCallback, false);
    }

    /**
     * 获取购买地址
     *
     * @param requestCallback
     */
    public void getBuyUrl(ResponseCallback requestCallback) {
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 234, ApiUrls2.BUY_URL, null,
                requestCallback, false);
    }

    /**
     * 获取学校信息
     *
     * @param requestCallback
     * @param schoolid
     */
    public void getSchoolInfo(ResponseCallback requestCallback, String schoolid) {
        String param = "";

        // No query is added when schoolid is null, empty or exactly "default". The check is
        // case-sensitive, so "Default" is sent. Otherwise, e.g. "12" gives ?schoolid=12.
        if (!TextUtils.isEmpty(schoolid) && !schoolid.contentEquals("default")) {
            param = "?schoolid=" + schoolid;
        }

        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 244,
                ApiUrls2.SCHOOL_INFO_URL + param, null, requestCallback, false);
    }


    /**
     * 获取附近的学校
     *
     * @param requestCallback
     * @param lat
     * @param lon
     */
    public void getNearbySchools(ResponseCallback requestCallback, double lat, double lon) {
        Map map = new HashMap();
        // Coordinates become text by string concatenation, e.g. 39.9 sends "39.9"; Java's double
        // formatting switches to exponent form below 0.001, so 0.0001 would send "1.0E-4".
        map.put("lat", lat + "");
        map.put("lon", lon + "");

        sendRequest(Request.Method.POST, UserLoginReturnModel.class, 245,
                ApiUrls2.NEARBY_SCHOOLS_URL, map, requestCallback, false);
    }

    /**
     * 获取定点学校信息
     *
     * @param requestCallback
     * @param schoolId
     */
    public void getPositionSchools(ResponseCallback requestCallback, String schoolId) {
        String param = "";

        // Same "default" and empty rule as getSchoolInfo, but the value is joined with "&" after
        // the fixed position=6, e.g. "7" gives ?position=6&schoolId=7, and the key is spelled
        // schoolId.
        if (!TextUtils.isEmpty(schoolId) && !schoolId.contentEquals("default")) {
            param = "&schoolId=" + schoolId;
        }

        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 247,
                ApiUrls2.POSITION_SCHOOLS_URL + "?position=6" + param, null, requestCallback, false);
    }

    /**
     * 获取当前兜兜的学校信息
     *
     * @param requestCallback
     * @param requestCode
     * @param miidoId
     */
    public void getSchoolByMiido(ResponseCallback requestCallback,
                                 final int requestCode, String miidoId) {
        // The request code is the caller's, and SchoolModel.class is passed as the model type
        // instead of UserLoginReturnModel.
        sendRequest(Request.Method.GET, SchoolModel.class, requestCode, ApiUrls2.SCHOOL_BY_MIIDO_URL + "?miidoid=" + miidoId,
                null, requestCallback, false);
    }

    /**
     * 获取班级成员信息
     *
     * @param requestCallback
     * @param requestCode
     * @param miidoId
     * @param classId
     */
    public void getClassMembers(ResponseCallback requestCallback, final int requestCode,
                                String miidoId, String classId) {
        // POST form with both miidoid and classid; null values are put into the map unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("miidoid", miidoId);
        map.put("classid", classId);
        sendRequest(Request.Method.POST, SchoolModel.class, requestCode, ApiUrls2.CLASS_MEMBERS_URL,
                map, requestCallback, false);
    }

    /**
     * 查看班级记录
     *
     * @param requestCallback
     */
    public void getSchoolRecord(ResponseCallback requestCallback, final int requestCode) {
        // Overloaded by getSchoolRecord(callback, String), which targets the same URL. An int
        // argument selects this version, which sends no query and uses the caller's code.
        sendRequest(Request.Method.GET, SchoolModel.class, requestCode, ApiUrls2.SCHOOL_RECORD_URL,
                null, requestCallback, false);

    }

    /**
     * 查看校园记录明细
     *
     * @param requestCallback
     * @param defaultItemId
     */
    public void getSchoolDetail(ResponseCallback requestCallback, final int requestCode,
                                String defaultItemId) {
        // The id goes into the URL query even though the method is POST; no form map is sent.
        sendRequest(Request.Method.POST, SchoolModel.class, requestCode, ApiUrls2.SCHOOL_DETAIL_URL + "?id=" + defaultItemId,
                null, requestCallback, false);
    }

    /**
     * 查看学校信息
     *
     * @param requestCallback
     */
    public void getSchoolAll(ResponseCallback requestCallback) {
        sendRequest(Request.Method.GET, SchoolModel.class, 298, ApiUrls2.SCHOOL_ALL_URL,
                null, requestCallback, false);
    }


    /**
     * 获取学校列表
     *
     * @param requestCallback
     * @param miidoId
     */
    public void getSchoolList(ResponseCallback requestCallback, String miidoId) {
        sendRequest(Request.Method.GET, SchoolModel.class, 294, ApiUrls2.SCHOOL_LIST_URL + "?miidoid=" + miidoId,
                null, requestCallback, false);
    }

    /**
     * 查看兜兜所属的学校信息，获取MiidoId
     *
     * @param requestCallback
     * @param miidoId
     */
    public void getSchoolMiido(ResponseCallback requestCallback, String miidoId) {
        sendRequest(Request.Method.GET, SchoolModel.class, 295, ApiUrls2.SCHOOL_MIIDO_URL + "?miidoid=" + miidoId,
                null, requestCallback, false);
    }

    /**
     * 查看老动
     *
     * @param requestCallback
     * @param miidoId
     */
    public void getSchoolTeachers(ResponseCallback requestCallback, String miidoId) {
        Map<String, String> map = new HashMap<>();
        map.put("miidoid", miidoId);
        sendRequest(Request.Method.POST, SchoolModel.class, 296, ApiUrls2.SCHOOL_TEACHERS_URL,
                map, requestCallback, false);
    }

    /**
     * 查看老动
     *
     * @param requestCallback
     */
    public void getMiidoSchool(ResponseCallback requestCallback) {
        sendRequest(Request.Method.GET, SchoolModel.class, 296, ApiUrls2.MIIDO_SCHOOL_URL,
                null, requestCallback, false);
    }

    /**
     * 查看学校信息
     *
     * @param requestCallback
     */
    public void getSchoolType(ResponseCallback requestCallback, String miidoId) {
        // type is always 0; only miidoId varies, e.g. "5" gives ?type=0&miidoid=5.
        sendRequest(Request.Method.GET, SchoolModel.class, 296, ApiUrls2.SCHOOL_TYPE_URL + "?type=" + 0 + "&miidoid=" + miidoId,
                null, requestCallback, false);

    }

    /**
     * 身份证信息提交
     *
     * @param requestCallback
     * @param itemorder
     * @param frontIdCard
     * @param backIdCard
     */
    public void submitIdCard(ResponseCallback requestCallback, String itemorder,
                             IDCardCommitActivity.IdCardImage frontIdCard,
                             IDCardCommitActivity.IdCardImage backIdCard) {
        // Sends ten form fields: itemorder, plus each side's object key and OCR values. Every OCR
        // getter in these chains must return non-null, or a NullPointerException is thrown before
        // any request is made.
        Map<String, String> map = new HashMap<>();
        map.put("itemorder", itemorder);
        //正面
        map.put("img0", frontIdCard.getObjectKey());
        map.put("name", frontIdCard.getOcrResult().getName().getValue());
        map.put("sex", frontIdCard.getOcrResult().getSex().getValue());
        map.put("address", frontIdCard.getOcrResult().getAddress().getValue());
        map.put("cardno", frontIdCard.getOcrResult().getCardNo().getValue());
        //反面
        map.put("img1", backIdCard.getObjectKey());
        map.put("limitstart", backIdCard.getOcrResult().getLimitStart().getValue());
        map.put("limitend", backIdCard.getOcrResult().getLimitEnd().getValue());
        map.put("cardgov", backIdCard.getOcrResult().getCardGov().getValue());
        sendRequest(Request.Method.POST, SchoolModel.class, 297, ApiUrls2.SUBMIT_ID_CARD_URL,
                map, requestCallback, false);
    }

    /**
     * 获取精选单条数据
     *
     * @param requestCallback
     * @param beanId
     */
    public void getRecommendBean(ResponseCallback requestCallback, long beanId) {
        // beanId is a long, appended as decimal text.
        sendRequest(Request.Method.GET, JumpRecommendModel.class, 303, ApiUrls2.RECOMMEND_BEAN_URL + "?beanid=" + beanId,
                null, requestCallback, false);
    }

    /**
     * 获取精选内容
     *
     * @param requestCallback
     * @param page
     */
    public void getRecommendPage(ResponseCallback requestCallback, int page) {
        // The page size is fixed at 15 per request; only the page number varies.
        sendRequest(Request.Method.GET, JumpRecommendModel.class, 306,
                ApiUrls2.RECOMMEND_PAGE_URL + "?page=" + page + "&pagecount=15", null, requestCallback, false);
    }

    /**
     * 根据家长兜兜获取小米兜用户
     *
     * @param requestCallback
     * @param userId
     */
    public void getMiidoUser(ResponseCallback requestCallback, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        // POST with userid in the form map, typed with BaseModel.
        sendRequest(Request.Method.POST, BaseModel.class, 307, ApiUrls2.MIIDO_USER_URL, map, requestCallback, false);
    }

    /**
     * 获取孩子设备的位置
     *
     * @param requestCallback
     * @param userId      设备用户 id
     * @param requestCode 4 首次定位，5 轮询，6 手动刷新
     * @param type        定位方式
     */
    public void requestLocation(ResponseCallback requestCallback, String userId, final int requestCode, int type) {
        // Builds ?userid=<userId>&type=<type>; the caller's requestCode goes through unchanged.
        sendRequest(Request.Method.GET, BaseModel.class, requestCode,
                ApiUrls2.positionUrl + "?userid=" + userId + "&type=" + type, null, requestCallback, false);
    }

    /**
     * 新版首页的栏目数据
     *
     * @param requestCallback
     * @param miidoId 当前孩子，没有时为空
     */
    public void getHomeMain(ResponseCallback requestCallback, String miidoId) {
        // String concatenation turns a null miidoId into the text "null", while "" gives an empty
        // miidoid value.
        sendRequest(Request.Method.GET, BaseModel.class, ApiUrls2.homeMainCode,
                ApiUrls2.homeMainUrl + "?miidoid=" + miidoId, null, requestCallback, false);
    }

    /**
     * 名师封面文章列表（请求码 183）
     *
     * @param requestCallback
     * @param channelId 栏目
     * @param page 页码
     */
    public void getTeacherCoverPage(ResponseCallback requestCallback, String channelId, int page) {
        // channelId and page are both appended to the query; the fixed code is 183.
        sendRequest(Request.Method.GET, TeacherCoverListModel.class, 183,
                ApiUrls2.teacherCoverUrl + "?channelid=" + channelId + "&page=" + page, null, requestCallback, false);
    }

    /**
     * 豆象听音频列表
     *
     * @param requestCallback
     * @param type 栏目
     * @param page 页码
     */
    public void getListenPage(ResponseCallback requestCallback, int type, int page) {
        // Request code and URL both come from ApiUrls2; type and page go into the query as decimal
        // text.
        sendRequest(Request.Method.GET, BaseModel.class, ApiUrls2.listenPageCode,
                ApiUrls2.listenPageUrl + "?type=" + type + "&page=" + page, null, requestCallback, false);
    }

    /**
     * 豆象听点赞
     *
     * @param requestCallback
     * @param listenId 音频 id
     */
    public void likeListen(ResponseCallback requestCallback, int listenId) {
        Map<String, String> map = new HashMap<>();
        // The audio id is sent as decimal text under the form key id.
        map.put("id", String.valueOf(listenId));
        sendRequest(Request.Method.POST, BaseModel.class, ApiUrls2.listenLikeCode, ApiUrls2.listenLikeUrl, map,
                requestCallback, false);
    }

    /**
     * 学生各科成绩
     *
     * @param requestCallback
     * @param studentId 学生 id
     */
    public void getSchoolRecord(ResponseCallback requestCallback, String studentId) {
        // A String argument selects this overload. It adds studentid to the same SCHOOL_RECORD_URL
        // and uses ApiUrls2.allScoreCode instead of a caller-given code.
        sendRequest(Request.Method.GET, SchoolModel.class, ApiUrls2.allScoreCode,
                ApiUrls2.SCHOOL_RECORD_URL + "?studentid=" + studentId, null, requestCallback, false);
    }
}
