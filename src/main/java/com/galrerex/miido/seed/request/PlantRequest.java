/*
 * Builds the plant, bean, watering, notice, market and search requests as one shared BaseApi
 * instance. Most methods build a URL and hand it to the inherited sendRequest with
 * UserLoginReturnModel as the model class, a numeric request code and the caller's
 * ResponseCallback. Calls that pass 0 carry their parameters in the query string with a null map.
 * Calls that pass 1 send a String-to-String form map, which is empty in fetchVideo.
 * uploadMultipart is the exception: it writes a multipart/form-data POST by hand over
 * HttpURLConnection, recompresses each file as a JPEG, and returns the response body as a String.
 * Because it blocks on network I/O, Android requires it to run off the main thread.
 */
package com.galrerex.miido.seed.request;

import android.graphics.Bitmap;
import android.os.Build;

import com.config.BaseApplication;
import com.config.MiidoApplication;
import com.manage.UserSession;
import com.api.ApiUrls2;
import com.net.api.base.BaseApi;
import com.net.api.base.RequestLogger;
import com.net.api.callback.ResponseCallback;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.util.BitmapUtils;
import com.util.DateUtils;
import com.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlantRequest extends BaseApi {

    /**
     * Created eagerly at class load. The field is public and not final, so the null branch in
     * getInstance runs only if it is set to null.
     */
    public static PlantRequest instance = new PlantRequest();

    /**
     * Locks on PlantRequest.class to recreate a null instance. It returns the BaseApi type, so
     * callers cast to reach these methods.
     */
    public static BaseApi getInstance() {
        synchronized (PlantRequest.class) {
            if (instance == null) {
                instance = new PlantRequest();
            }
        }
        return instance;
    }

    /**
     * Private, so the static field is the way to obtain an instance.
     */
    private PlantRequest() {

    }

    /**
     * 获取播种新闻
     */
    public void fetchPlantPosition13(ResponseCallback callback) {
        // The banner position is fixed at 13, and no parameters are taken besides the callback.
        sendRequest(0, UserLoginReturnModel.class, 247, ApiUrls2.bannersUrl
                        + "?position=13",
                null, callback, false);

    }

    /**
     * 获取绿豆列表
     */
    public void fetchPlantDetail(ResponseCallback callback) {
        // Sends no parameters; the server works out the scope on its side.
        sendRequest(0, UserLoginReturnModel.class, 200, ApiUrls2.userBeansUrl,
                null, callback, false);
    }

    /**
     * 播种
     *
     * @param id       播份id
     */
    public void submitPlant(ResponseCallback callback, long id) {
        Map<String, String> map = new HashMap<>();
        // String.valueOf gives the same decimal text as the id + "" form used in the other
        // methods.
        map.put("plantid", String.valueOf(id));
        sendRequest(1, UserLoginReturnModel.class, 310, ApiUrls2.submitPlantUrl, map, callback, false);
    }

    /**
     * 查看绿豆详情
     *
     * @param id       绿豆id
     */
    public void fetchPlantBean(ResponseCallback callback, long id) {
        sendRequest(0, UserLoginReturnModel.class, 201, ApiUrls2.getBeanUrl
                        + "?beanid=" + id,
                null, callback, false);
    }

    /**
     * 选择绿豆目标
     *
     * @param id       绿豆id
     */
    public void fetchPlantRecord(ResponseCallback callback, long id) {
        // The bean id is sent to plantTargetsUrl under code 202.
        sendRequest(0, UserLoginReturnModel.class, 202, ApiUrls2.plantTargetsUrl
                        + "?beanid=" + id,
                null, callback, false);
    }

    /**
     * 预留UserServiceBeanDto和上边的PlantTargets接口拿到的参数Items一起提交
     *
     * @param id       绿豆id
     * @param json     ":",
     *                 "Name":"蚊虫叮咬",
     *                 "Period":1,
     *                 "FacilityName":"",
     *                 "Notice":"否",
     *                 "Action":"",
     *                 "Note":"蚊虫叮咬晚期",
     *                 "Information":"",
     *                 "Version":1,
     *                 "IsGrowth":false,
     *                 "IsCheckUp":false,
     *                 "SortOrder":50
     */
    public void submitPlantFor(ResponseCallback callback, long id, String json) {
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", id + "");
        // The key is capitalised PlantFor, and json goes in as one field value without being
        // checked here.
        map.put("PlantFor", json);
        sendRequest(1, UserLoginReturnModel.class, 203, ApiUrls2.plantUrl, map, callback, false);
    }

    /**
     * 获取能看到的某种植子的ID
     *
     * @param id       子ID
     */
    public void fetchPlantByScope(ResponseCallback callback, long id, int status) {
        // status is sent as scopeFilter.
        sendRequest(0, UserLoginReturnModel.class, 204, ApiUrls2.getPlantBeanUrl
                        + "?plantId=" + id
                        + "&scopeFilter=" + status,
                null, callback, false);
    }

    /**
     * 获取某种植子的记录
     *
     * @param id       植子id
     * @param meMber   记录id
     */
    public void fetchPlantRecords(ResponseCallback callback, long id, long meMber, int prep, int size, int state) {
        // meMber is sent as recordId, prep as order and state as scopeFilter. For example, id 3,
        // meMber 0, prep 1, size 10 and state 2 give
        // "?plantId=3&recordId=0&order=1&size=10&scopeFilter=2".
        sendRequest(0, UserLoginReturnModel.class, 205, ApiUrls2.wateringPageUrl
                        + "?plantId=" + id
                        + "&recordId=" + meMber
                        + "&order=" + prep
                        + "&size=" + size
                        + "&scopeFilter=" + state,
                null, callback, false);
    }

    /**
     * 发送留言
     */
    public void sendMessage(ResponseCallback callback, long id, long wateringId, String messageto, String content, boolean b, long messageId) {
        // Sends the same six fields as BeanRequest.sendMessage, but to beanContactMessageUrl under
        // code 206. b is sent as "true" or "false".
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", id + "");
        map.put("wateringId", wateringId + "");
        map.put("messageto", messageto);
        map.put("content", content);
        map.put("istobase", b + "");
        map.put("messageid", messageId + "");
        sendRequest(1, UserLoginReturnModel.class, 206, ApiUrls2.beanContactMessageUrl, map, callback, false);
    }

    /**
     * 点赞
     *
     * @param id         绿豆id
     * @param wateringId 记录id
     */
    public void submitWatering(ResponseCallback callback, long id, long wateringId) {
        // Reuses codes 207 and 208 from BeanRequest's watering calls, but posts to likeUrl and
        // unlikeUrl.
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", id + "");
        map.put("wateringId", wateringId + "");
        sendRequest(1, UserLoginReturnModel.class, 207, ApiUrls2.likeUrl, map, callback, false);
    }

    /**
     * 取消赞
     */
    public void submitWateringUpdate(ResponseCallback callback, long id, long wateringId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", id + "");
        map.put("wateringId", wateringId + "");
        sendRequest(1, UserLoginReturnModel.class, 208, ApiUrls2.unlikeUrl, map, callback, false);
    }

    /**
     * 获取点赞的数值和点赞人
     */
    public void fetchWateringStatus(ResponseCallback callback, long id, long wateringId) {
        // The query uses lowercase wateringid.
        sendRequest(0, UserLoginReturnModel.class, 209, ApiUrls2.wateringRecordUrl
                        + "?beanid=" + id
                        + "&wateringid=" + wateringId,
                null, callback, false);
    }

    /**
     * 补水日志提交
     *
     * @param json     ":",
     *                 "WateringId":100,
     *                 "IsChecked":false,
     *                 "Grade":1110,
     *                 "AlledChange":"",
     *                 "Cause":"",
     *                 "Aim":"",
     *                 "Other":"",
     *                 "BeanName":"姓名"
     */
    public void submitJson(ResponseCallback callback, String json) {
        Map<String, String> map = new HashMap<>();
        // The whole log record travels as one "json" form field, and its contents are left as
        // given.
        map.put("json", json);
        sendRequest(1, UserLoginReturnModel.class, 210, ApiUrls2.waterBeanWateringUrl, map, callback, false);
    }

    /**
     * 查看自己的补水日志
     */
    public void fetchWateringRecord(ResponseCallback callback, long id, long wateringId) {
        sendRequest(0, UserLoginReturnModel.class, 211, ApiUrls2.wateringAllUrl
                        + "?beanid=" + id
                        + "&wateringid=" + wateringId,
                null, callback, false);
    }

    /**
     * 删除留言
     */
    public void deleteMessage(ResponseCallback callback, long id, long wateringId, long messageId) {
        // Identifies the message by bean, watering record and message id together.
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", id + "");
        map.put("wateringId", wateringId + "");
        map.put("messageid", messageId + "");
        sendRequest(1, UserLoginReturnModel.class, 212, ApiUrls2.deleteMessageUrl, map, callback, false);
    }

    /**
     * 权限设置
     */
    public void submitWateringType(ResponseCallback callback, long id, long wateringId, int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", id + "");
        // This map uses lowercase wateringid, while the other POST maps here use wateringId; each
        // key must match what its endpoint expects.
        map.put("wateringid", wateringId + "");
        map.put("type", type + "");
        sendRequest(1, UserLoginReturnModel.class, 213, ApiUrls2.changeRestrictionUrl, map, callback, false);
    }

    /**
     * 获取选择留言方式
     */
    public void fetchMessages(ResponseCallback callback, long id) {
        sendRequest(0, UserLoginReturnModel.class, 214, ApiUrls2.menuOptionsUrl
                        + "?beanid=" + id,
                null, callback, false);
    }

    /**
     * 绝交
     */
    public void submitPlantMapping(ResponseCallback callback, long id, long plantid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", id + "");
        map.put("plantid", plantid + "");
        // Posts the bean id and plant id to digOutUrl under code 215.
        sendRequest(1, UserLoginReturnModel.class, 215, ApiUrls2.digOutUrl, map, callback, false);
    }

    /**
     * 获取自己绿豆的10条记录
     */
    public void fetchRecordList(ResponseCallback callback, long id) {
        // Fixed values recordId -1, order 0 and size 10 select the first ten records.
        // fetchRecordPage uses the same URL with a caller-supplied recordId, order 1 and code 217.
        sendRequest(0, UserLoginReturnModel.class, 216, ApiUrls2.pageForBeanUrl
                        + "?beanid=" + id
                        + "&recordId=-1"
                        + "&order=0"
                        + "&size=10",
                null, callback, false);
    }

    /**
     * 获取自己豆芽的某条多条记录
     */
    public void fetchRecordPage(ResponseCallback callback, long id, long recordId) {
        sendRequest(0, UserLoginReturnModel.class, 217, ApiUrls2.pageForBeanUrl
                        + "?beanid=" + id
                        + "&recordId=" + recordId
                        + "&order=1"
                        + "&size=10",
                null, callback, false);
    }

    /**
     * 获取用户豆子的详细信息
     */
    public void fetchPlantInfo(ResponseCallback callback, long id) {
        // Uses request code 221, which fetchOverview also uses.
        sendRequest(0, UserLoginReturnModel.class, 221, ApiUrls2.contentItemsUrl
                        + "?beanid=" + id,
                null, callback, false);
    }

    /**
     * 小豆总览我的-
     */
    public void fetchOverview(ResponseCallback callback) {
        // Shares code 221 with fetchPlantInfo, so the code alone does not say which of the two
        // produced a response.
        sendRequest(0, UserLoginReturnModel.class, 221, ApiUrls2.mineBeansUrl,
                null, callback, false);
    }

    /**
     * 小豆删除
     */
    public void fetchBeanDetail(ResponseCallback callback, long id) {
        // Posts the bean id to deleteBeanUrl under code 222.
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", id + "");
        sendRequest(1, UserLoginReturnModel.class, 222, ApiUrls2.deleteBeanUrl, map, callback, false);
    }

    /**
     * 提交创建种子
     *
     * @param json     ":",
     *                 "BeanName":"看病对象姓名",
     *                 "ChronicDisease":"患病背景",
     *                 "Doctor":"主治医生姓名",
     *                 "BLNO":"验证返回的BLNO",
     *                 "Name":"上一步返回的Results中的Name",
     *                 "Hospital":"医院",
     *                 "HeadImage":"上一步返回的ImgKey",
     *                 "Secret":无权限
     *                 级别1隐藏位
     *                 级别2就是状态栏项ChronicDiseaseIsOpen字段
     *                 级别3就是经过的医院和医生栏IsOpenDoctor字段
     *                 级别4就是经过的医院和医生高级项Open字段
     *                 级别5就是先隐藏
     */
    public void submitJsonData(ResponseCallback callback, String json) {
        Map<String, String> map = new HashMap<>();
        map.put("json", json);
        // The creation payload is sent as a single "json" field under code 223.
        sendRequest(1, UserLoginReturnModel.class, 223, ApiUrls2.createBeanServiceUrl, map, callback, false);
    }

    /**
     * 判断姓名是否存在
     */
    public void submitName(ResponseCallback callback, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        // Takes its request code from an ApiUrls2 constant instead of a literal.
        sendRequest(1, UserLoginReturnModel.class, ApiUrls2.nameValidateCode, ApiUrls2.nameValidateUrl, map, callback, false);
    }

    /**
     * 获取获奖地址
     */
    public void fetchStatus(ResponseCallback callback) {
        sendRequest(0, UserLoginReturnModel.class, ApiUrls2.beanTagCode, ApiUrls2.beanTagAllUrl,
                null, callback, false);
    }

    /**
     * 获奖排名的数据
     */
    public void fetchRank(ResponseCallback callback) {
        sendRequest(0, UserLoginReturnModel.class, ApiUrls2.userBeanResultsCode, ApiUrls2.userBeanResultsUrl,
                null, callback, false);
    }

    /**
     * 市场最新内容
     */
    public void fetchSummary(ResponseCallback callback) {
        sendRequest(0, UserLoginReturnModel.class, ApiUrls2.marketMenuCode, ApiUrls2.marketMenuUrl,
                null, callback, false);
    }

    /**
     * 种子市场筛选
     */
    public void fetchByType(ResponseCallback callback, int type, int pageId) {
        // The page size is fixed at 10. For example, type 1 and pageId 2 give
        // "?type=1&page=2&maxresultcount=10".
        sendRequest(0, UserLoginReturnModel.class, ApiUrls2.marketBeansCode, ApiUrls2.marketBeansUrl
                        + "?type=" + type
                        + "&page=" + pageId
                        + "&maxresultcount=" + 10,
                null, callback, false);
    }

    /**
     * 以multipart/form-data提交表单参数和图片文件（图片压缩为JPEG后上传），返回响应内容
     */
    public String uploadMultipart(final String url, Map<String, String> params, Map<String, String> files) {
        // This fixed boundary is declared in the Content-Type header below. It is also reused for
        // every part delimiter and for the closing marker.
        String BOUNDARY = "---------------------------" + "123821742118716"; // 数据分隔线
        // Stays empty unless the response body is fully read. It is returned as is when an
        // exception occurs.
        String result = "";
        HttpURLConnection conn = null;
        try {
            String BOUNDARYSTR = BOUNDARY;
            String MULTIPART_FROM_DATA = "multipart/form-data";
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            // Connecting gives up after 5 seconds, and each read waits at most 30 seconds.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000); // 30秒，读取超时时间
            conn.setDoOutput(true);// 允许输出流
            conn.setDoInput(true); // 允许输入流
            conn.setUseCaches(false); // 不允许使用缓存
            // Sends the current access token as a bearer credential under the header name kept in
            // ApiUrls2.
            conn.setRequestProperty(ApiUrls2.AUTH_HEADER, "bearer " + UserSession.getAccessToken());
            // Adds app version, device, OS, manufacturer and location headers. These mirror client
            // metadata that travels with this app's requests.
            conn.setRequestProperty("x-client-appver", DateUtils.getAppVersion(MiidoApplication.getInstance().getApplicationContext()));
            conn.setRequestProperty("x-client-device", DateUtils.getDeviceName());
            conn.setRequestProperty("x-client-devid", DateUtils.getDeviceId());
            conn.setRequestProperty("x-client-osver", DateUtils.getOsVersion());
            conn.setRequestProperty("x-client-manufacturer", Build.MANUFACTURER);
            conn.setRequestProperty("x-client-position", BaseApplication.getLocation());

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + "; boundary=" + BOUNDARYSTR);
            // getOutputStream opens the connection. Every request property must therefore be set
            // above this line, because HttpURLConnection throws IllegalStateException for headers
            // set after it connects.
            OutputStream outStream = new DataOutputStream(conn.getOutputStream());

            // 上传的表单参数部分
            if (params != null) {
                StringBuffer strBuf = new StringBuffer();
                Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String inputName = entry.getKey();
                    String inputValue = entry.getValue();

                    // A null value produces no part at all, so that field is simply absent from
                    // the form.
                    if (inputValue == null) {
                        continue;
                    }

                    // Each part starts with CRLF before its delimiter, so each value ends at the
                    // next delimiter. For example, {"a":"1"} becomes CRLF, "--" plus the boundary,
                    // CRLF, the Content-Disposition line with name "a", a blank line, and then
                    // "1".
                    strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"" + "\r\n\r\n");

                    strBuf.append(inputValue);
                    // Every field name and value is written to the log.
                    Logger.getInstance().info(inputName + ":" + inputValue);
                }
                // All text parts are buffered and written in one go, using getBytes with the
                // platform default charset.
                outStream.write(strBuf.toString().getBytes());
            }
            // 上传的文件部分
            if (files != null) {
                Iterator<Map.Entry<String, String>> iter = files.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String inputName = entry.getKey();
                    String inputValue = entry.getValue();

                    if (inputValue == null) {
                        continue;
                    }

                    // Each map value is a file path, and only the path's last segment is sent as
                    // the filename.
                    File file = new File(inputValue);
                    String filename = file.getName();
                    // The same type, application/octet-stream, is declared for every file.
                    String contentType = "application/octet-stream";

                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\"" + filename + "\"" + "\r\n");
                    strBuf.append("Content-Type:" + contentType + "\r\n\r\n");
                    outStream.write(strBuf.toString().getBytes());

                    Logger.getInstance().debug("fileName=================" + filename);
                    Logger.getInstance().debug("filePath=================" + inputValue);
                    // The file is decoded and re-encoded in memory as a JPEG at quality 80, so the
                    // bytes sent are not the original file. If readBitmap returns null, compress
                    // throws a NullPointerException, which the catch below logs. A very large
                    // image can raise OutOfMemoryError instead.
                    Bitmap bitmap = BitmapUtils.readBitmap(inputValue);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(stream.toByteArray()));

                    // The compressed bytes are copied into the request in chunks of 1024 bytes.
                    int bytes = 0;
                    byte[] bufferOut = new byte[1024];
                    while ((bytes = in.read(bufferOut)) != -1) {
                        outStream.write(bufferOut, 0, bytes);
                    }
                    in.close();
                }
            }

            // The final delimiter carries a trailing "--", which marks the end of the multipart
            // body.
            byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
            outStream.write(endData);
            outStream.flush();
            // The body must be flushed and closed before getInputStream below, which waits for and
            // reads the server's reply.
            outStream.close();
            StringBuffer b = new StringBuffer();
            // For HTTP error statuses of 400 and above, getInputStream throws an IOException, so
            // those responses go to the catch block and not to result.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            // readLine strips line endings, so each line is re-terminated with "\n". A non-empty
            // result therefore always ends with a newline.
            while ((line = reader.readLine()) != null) {
                b.append(line).append("\n");
            }
            result = b.toString();
            reader.close();
            // The status is recorded as the real response code of the connection.
            RequestLogger.getInstance().log(url, params, System.currentTimeMillis(), result, false, conn.getResponseCode());
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged with the error flag true and status 0, and the exception message
            // stands in for the body.
            RequestLogger.getInstance().log(url, params, System.currentTimeMillis(), e.getMessage(), true, 0);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is only printed and not sent to RequestLogger, and result is
            // returned as it stood.
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, so the connection is always released.
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    /**
     * 获取上传视频进度
     */
    public void fetchVideo(ResponseCallback callback, String id) {
        HashMap<String, String> map = new HashMap<>();
        // Uses a POST-style call with an empty map while the video id rides in the query string.
        // The id is appended unencoded.
        sendRequest(1, UserLoginReturnModel.class, ApiUrls2.uploadVideoNotifyCode, ApiUrls2.uploadVideoNotifyUrl
                        + "?videoId=" + id,
                map, callback, false);
    }

    /**
     * 查看通知列表
     */
    public void fetchBeanList(ResponseCallback callback, long id, int pageId, int maxresultcount) {
        // Paging comes from the caller's page number and page size.
        sendRequest(0, UserLoginReturnModel.class, 235, ApiUrls2.beanNoticeListUrl
                        + "?beanid=" + id
                        + "&page=" + pageId
                        + "&maxresultcount=" + maxresultcount,
                null, callback, false);
    }

    /**
     * 查看通知详情
     */
    public void fetchBeanItem(ResponseCallback callback, long id, long id2) {
        sendRequest(0, UserLoginReturnModel.class, 236, ApiUrls2.beanNoticeDetailUrl
                        + "?beanid=" + id
                        + "&id=" + id2,
                null, callback, false);
    }

    /**
     * 绿豆的赞助商
     */
    public void fetchBeanSummary(ResponseCallback callback, long id) {
        sendRequest(0, UserLoginReturnModel.class, 237, ApiUrls2.plantedUserUrl
                        + "?beanid=" + id,
                null, callback, false);
    }

    /**
     * 页面筛选
     */
    public void fetchPageList(ResponseCallback callback, int pageId, int maxresultcount) {
        sendRequest(0, UserLoginReturnModel.class, 238, ApiUrls2.userNoticesUrl
                        + "?page=" + pageId
                        + "&maxresultcount=" + maxresultcount,
                null, callback, false);
    }

    /**
     * 为分享提供ID
     */
    public void fetchBeanInfo(ResponseCallback callback, long beanid) {
        // Passes true as the last sendRequest argument, as the sharing, search and watering-detail
        // calls here also do.
        sendRequest(0, UserLoginReturnModel.class, 240, ApiUrls2.beanShareRedirectUrl
                        + "?beanid=" + beanid,
                null, callback, true);
    }

    /**
     * 为分享记录提供ID
     */
    public void fetchWateringInfo(ResponseCallback callback, long beanid) {
        // Uses code 2400. The beanid argument is sent as the wateringid parameter.
        sendRequest(0, UserLoginReturnModel.class, 2400, ApiUrls2.wateringShareRedirectUrl
                        + "?wateringid=" + beanid,
                null, callback, true);
    }


    /**
     * 获取补水页详情
     */
    public void fetchWateringDetail(ResponseCallback callback, long id) {
        sendRequest(0, UserLoginReturnModel.class, 242, ApiUrls2.beanGoodsProUrl
                        + "?beanid=" + id,
                null, callback, true);
    }

    /**
     * 提交JSON模型
     *
     * @param json     ":",
     *                 "WateringId":100,
     *                 "IsChecked":false,
     *                 "Grade":"3星",//此处填写“3星”，“2星”或“1星”，但如果你觉得不是这样，
     *                 你也可以直接填写"1110”
     *                 "AlledChange":"",
     *                 "Cause":"",
     *                 "Aim":"",
     *                 "Other":"",
     *                 "BeanName":"姓名"
     */
    public void submitJsonLog(ResponseCallback callback, String json) {
        Map<String, String> map = new HashMap<>();
        map.put("json", json);
        // Sends one "json" field to rewaterBeanUrl under code 248.
        sendRequest(1, UserLoginReturnModel.class, 248, ApiUrls2.rewaterBeanUrl, map, callback, false);
    }

    /**
     * 进入补水日志界面
     */
    public void fetchWateringLog(ResponseCallback callback, long id) {
        // The id is sent as wateringid.
        sendRequest(0, UserLoginReturnModel.class, 249, ApiUrls2.rewaterSettingsUrl
                        + "?wateringid=" + id,
                null, callback, true);
    }

    /**
     * 植子补水日志的提交
     *
     * @param json     ":",
     *                 "WateringId":100,
     *                 "IsChecked":false,
     *                 "Grade":"3星",//此处填写“3星”，“2星”或“1星”，但如果你觉得不是这样，你也可以直接填写"1110”
     *                 "AlledChange":"",
     *                 "Cause":"",
     *                 "Aim":"",
     *                 "Other":"",
     *                 "BeanName":"姓名"
     */
    public void submitJsonPlantLog(ResponseCallback callback, String json) {
        Map<String, String> map = new HashMap<>();
        map.put("json", json);
        // Same single-field payload shape as submitJsonLog, but sent to userRepairWaterBeanUrl
        // under code 2499.
        sendRequest(1, UserLoginReturnModel.class, 2499, ApiUrls2.userRepairWaterBeanUrl, map, callback, false);
    }

    /**
     * 关键词搜索
     */
    public void searchByKey(ResponseCallback callback, String key, int pageId, int maxResultCount) {
        // Only the key is URL-encoded. For example, key "a b", page 1 and count 20 give
        // "?key=a+b&page=1&maxresultcount=20".
        StringBuilder urls = new StringBuilder();

        try {
            urls.append("?key=" + URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urls.append("&page=" + pageId + "&maxresultcount=" + maxResultCount);
        sendRequest(0, UserLoginReturnModel.class, 284, ApiUrls2.searchPageForBeanUrl
                        + urls.toString(),
                null, callback, true);
    }

    /**
     * 热门搜索
     */
    public void fetchLatest(ResponseCallback callback) {
        sendRequest(0, UserLoginReturnModel.class, 283, ApiUrls2.hotWordsUrl,
                null, callback, true);
    }

    /**
     * 历史搜索
     */
    public void fetchHistory(ResponseCallback callback) {
        sendRequest(0, UserLoginReturnModel.class, 282, ApiUrls2.hotWordsSimpleUrl,
                null, callback, true);
    }

    /**
     * 点击日历获取补水日志信息。
     */
    public void fetchRepairByDate(ResponseCallback callback, long id, String date) {
        // date is appended unencoded, so its format must be URL-safe.
        sendRequest(0, UserLoginReturnModel.class, 2498, ApiUrls2.repairScoreUrl
                        + "?plantid=" + id
                        + "&repairdate=" + date,
                null, callback, true);
    }

    /**
     * 豆苗排行榜
     *
     * @param id          绿豆id
     * @param rankingType 0 个人排行，2 团队排行
     */
    public void fetchRanking(ResponseCallback callback, long id, int rankingType, int pageId) {
        // The page size is fixed at 20. rankingType is passed through as given.
        sendRequest(0, UserLoginReturnModel.class, ApiUrls2.beanRankingCode, ApiUrls2.beanRankingUrl
                        + "?beanid=" + id
                        + "&rankingtype=" + rankingType
                        + "&page=" + pageId
                        + "&maxresultcount=" + 20,
                null, callback, false);
    }
}
