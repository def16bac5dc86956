/*
 * Builds the bean and watering requests and hands each one to the inherited sendRequest, together
 * with a response model class, a numeric request code, a URL and the caller's ResponseCallback.
 * Methods that pass 0 put every parameter in the query string and pass a null map. Methods that
 * pass 1 send a HashMap of form fields. All callers share one instance, obtained through
 * getInstance.
 */
package com.galrerex.miido.seed.request;

import com.config.BaseModel;
import com.api.ApiUrls2;
import com.net.api.base.BaseRecordApi;
import com.net.api.callback.ResponseCallback;
import com.galrerex.miido.home.api.RecordApi;
import com.galrerex.miido.home.model.JumpRecommendModel;
import com.galrerex.miido.seed.bean.NetCommonModel;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;

public class BeanRequest extends BaseRecordApi {

    /**
     * Created when the class loads. The field is public and not final, so the null check in
     * getInstance only matters if something sets it to null.
     */
    public static BeanRequest instance = new BeanRequest();

    /**
     * Recreates the instance under a class-level lock if it is null and returns it typed as
     * BaseRecordApi, so callers need a cast to reach the methods declared here.
     */
    public static BaseRecordApi getInstance() {
        synchronized (RecordApi.class) {
            if (instance == null) {
                instance = new BeanRequest();
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from the static field or getInstance.
     */
    private BeanRequest() {

    }

    /**
     * 获取绿豆记录（用户看）
     *
     * @param beanId       豆豆id
     * @param recordId     记录id
     */
    public void fetchBeanPlantRecord(ResponseCallback callback, long beanId, String plantForuser, int recordId, String userid) {
        // This is the only method in this class whose last sendRequest argument is true.
        // plantForuser and userid are appended without URL encoding, so they must already be
        // URL-safe.
        sendRequest(0, NetCommonModel.class, 306, ApiUrls2.beanRecordForUserUrl
                        + "?beanid=" + beanId
                        + "&plantforuserid=" + plantForuser
                        + "&recordid=" + recordId
                        + "&userid=" + userid,
                null, callback, true);
    }

    public void fetchUserInfo(ResponseCallback callback) {
        sendRequest(0, UserLoginReturnModel.class, 232, ApiUrls2.userInfoUrl, null, callback, false);
    }

    /**
     * str is appended raw after the page number, so it must carry its own leading '&'. For
     * example, beanid 5, page 2 and str "&type=1" give "?beanid=5&page=2&type=1".
     */
    public void fetchBeanPage(ResponseCallback callback, long beanid, int page, String str) {
        sendRequest(0, BaseModel.class, 218, ApiUrls2.beanPageUrl
                        + "?beanid=" + beanid
                        + "&page=" + page + str,
                null, callback, false);
    }

    public void fetchPage(ResponseCallback callback, int pageId) {
        sendRequest(0, BaseModel.class, 311, ApiUrls2.pageUrl
                        + "?page=" + pageId,
                null, callback, false);
    }

    public void fetchJumpRecommend(ResponseCallback callback, long beanid) {
        sendRequest(0, JumpRecommendModel.class, 303, ApiUrls2.jumpRecommendUrl
                        + "?beanid=" + beanid,
                null, callback, false);
    }

    /**
     * Sends beanid and wateringId as strings under code 207. submitWateringUpdate sends the same
     * two fields to a different URL under code 208.
     */
    public void submitWatering(ResponseCallback callback, long beanid, long wateringid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", beanid + "");
        map.put("wateringId", wateringid + "");
        sendRequest(1, UserLoginReturnModel.class, 207, ApiUrls2.wateringUrl, map, callback, false);
    }

    public void submitWateringUpdate(ResponseCallback callback, long beanid, long wateringid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", beanid + "");
        map.put("wateringId", wateringid + "");
        sendRequest(1, UserLoginReturnModel.class, 208, ApiUrls2.wateringUpdateUrl, map, callback, false);
    }

    public void fetchWateringStatus(ResponseCallback callback, long beanid, long wateringid) {
        // The query key here is lowercase wateringid, while the POST maps in this class use
        // wateringId.
        sendRequest(0, UserLoginReturnModel.class, 209, ApiUrls2.wateringStatusUrl
                        + "?beanid=" + beanid
                        + "&wateringid=" + wateringid,
                null, callback, false);
    }

    /**
     * The boolean goes out as "true" or "false" and the longs in decimal. messageto and content
     * are put in the map exactly as given.
     */
    public void sendMessage(ResponseCallback callback, long beanid, long wateringid, String messageto, String content, boolean istobase, long messageid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("beanid", beanid + "");
        map.put("wateringId", wateringid + "");
        map.put("messageto", messageto);
        map.put("content", content);
        map.put("istobase", istobase + "");
        map.put("messageid", messageid + "");
        sendRequest(1, UserLoginReturnModel.class, 312, ApiUrls2.sendMessageUrl, map, callback, false);
    }

    public void fetchPosition(ResponseCallback callback, long position) {
        // The position value is appended in decimal as the only query parameter.
        sendRequest(0, UserLoginReturnModel.class, 313, ApiUrls2.positionUrl
                        + "?position=" + position,
                null, callback, false);
    }
}
