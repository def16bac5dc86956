/*
 * Builds notice and homework requests for listing, details, joining and state changes, and hands
 * each to BaseApi.sendRequest with a callback supplied by the caller. Fetch-style calls pass 0 as
 * the first argument, append their parameters to the URL as a query string and pass a null map.
 * The four state setters instead pass 1 with a bare URL and a parameter map. Every call names
 * UserLoginReturnModel.class as the response type, passes false as the last argument, and supplies
 * a request code along with the callback.
 */
package com.garrelor.notice.request;

import com.api.ApiUrls2;
import com.net.api.callback.ResponseCallback;
import com.net.api.base.BaseApi;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.garrelor.useraction.request.UserApi;

import java.util.HashMap;
import java.util.Map;

public class NoticeApi extends BaseApi {

    /**
     * Created eagerly when the class loads; because the field is public and non-final, it can be
     * reassigned from outside.
     */
    public static NoticeApi instance = new NoticeApi();

    /**
     * Returns the shared instance, creating a new one only if the field has been set to null. It
     * is declared to return BaseApi, so callers cast to NoticeApi to reach the methods here.
     */
    public static BaseApi getInstance() {
        synchronized (UserApi.class) {
            if (instance == null) {
                instance = new NoticeApi();
            }
        }

        return instance;
    }

    /**
     * Private, so instances come only from this class.
     */
    private NoticeApi() {
    }

    /**
     * 通知列表
     *
     * @param cb
     * @param miidoid
     * @param page
     */
    public void getNoticeList(ResponseCallback cb, String miidoid, int page) {
        // Query values are concatenated as given: miidoid "abc" with page 2, for example, gives
        // noticeListUrl + "?miidoid=abc&page=2".
        this.sendRequest(0, UserLoginReturnModel.class, ApiUrls2.noticeListCode, ApiUrls2.noticeListUrl +"?miidoid="+miidoid+"&page="+page,
                null, cb, false);
    }
    /**
     * 家庭作业列表
     * @param cb
     * @param miidoid
     * @param page
     */
    public void getWorkList(ResponseCallback cb, String miidoid, int page) {
        this.sendRequest(0, UserLoginReturnModel.class, ApiUrls2.workListCode, ApiUrls2.workListUrl +"?miidoid="+miidoid+"&page="+page,
                null, cb, false);
    }
    /**
     * 通知详情
     *
     * @param cb
     * @param noticeid
     * @param miidoid
     */
    public void getNoticeDetail(ResponseCallback cb, String noticeid, String miidoid) {
        this.sendRequest(0, UserLoginReturnModel.class, ApiUrls2.noticeCode, ApiUrls2.noticeUrl +"?noticeid="+noticeid+"&miidoid="+miidoid,
                null, cb, false);
    }    
    /**
     * 妈妈之声通知详情
     * @param cb
     * @param noticeid
     * @param miidoid
     */
    public void getVoiceNoticeDetail(ResponseCallback cb, String noticeid, String miidoid) {
        // Same URL and query string as getNoticeDetail; only the request code passed differs.
        this.sendRequest(0, UserLoginReturnModel.class, ApiUrls2.noticeDetailCode2, ApiUrls2.noticeUrl +"?noticeid="+noticeid+"&miidoid="+miidoid,
                null, cb, false);
    }
    /**
     * 家庭作业详情
     *
     * @param cb
     * @param workid
     * @param miidoid
     */
    public void getWorkDetail(ResponseCallback cb, String workid, String miidoid) {
        this.sendRequest(0, UserLoginReturnModel.class, ApiUrls2.workCode, ApiUrls2.workUrl +"?workid="+workid+"&miidoid="+miidoid,
                null, cb, false);
    }

    /**
     * 参与通知
     *
     * @param miidoid
     * @param noticeid
     * @param around
     */
    public void joinNotice(ResponseCallback cb, String miidoid, String noticeid, int around) {
        // around is appended as a decimal int after noticeid and miidoid.
        this.sendRequest(0, UserLoginReturnModel.class, ApiUrls2.joinNoticeCode, ApiUrls2.joinNoticeUrl +"?noticeid="+noticeid+"&miidoid="+miidoid+"&around="+around,
                null, cb, false);
    }
    /**
     * 参与作业
     *
     * @param miidoid
     * @param workid
     * @param around
     */
    public void joinWork(ResponseCallback cb, String miidoid, String workid, int around) {
        this.sendRequest(0, UserLoginReturnModel.class, ApiUrls2.joinWorkCode, ApiUrls2.joinWorkUrl +"?workid="+workid+"&miidoid="+miidoid+"&around="+around,
                null, cb, false);
    }
    /**
     * 设置通知状态（自己读完）
     *
     * @param cb
     * @param miidoid
     * @param noticeid
     */
    public void setNoticeRead(ResponseCallback cb, String miidoid, String noticeid) {
        Map<String, String> params = new HashMap<>();
        params.put("noticeid", noticeid);
        params.put("miidoid", miidoid);
        // Same URL as setNoticeRecited; only the type value, "3" here and "1" there, and the
        // request code distinguish the two updates.
        params.put("type", "3");

        this.sendRequest(1, UserLoginReturnModel.class, ApiUrls2.setNoticeStateCode, ApiUrls2.setNoticeStateUrl, params, cb, false);
    }
    /**
     * 设置作业状态（自己读完）
     * @param cb
     * @param miidoid
     * @param workid
     */
    public void setWorkRead(ResponseCallback cb, String miidoid, String workid) {
        Map<String, String> params = new HashMap<>();
        params.put("workid", workid);
        params.put("miidoid", miidoid);
        // Shares setWorkStateUrl with setWorkRecited, differing only in the type value and the
        // request code.
        params.put("type", "3");

        this.sendRequest(1, UserLoginReturnModel.class, ApiUrls2.workStateCode48, ApiUrls2.setWorkStateUrl, params, cb, false);
    }
    /**
     * 设置通知状态（朗诵完成）
     *
     * @param cb
     * @param miidoid
     * @param noticeid
     */
    public void setNoticeRecited(ResponseCallback cb, String miidoid, String noticeid) {
        Map<String, String> params = new HashMap<>();
        params.put("noticeid", noticeid);
        params.put("miidoid", miidoid);
        params.put("type", "1");

        this.sendRequest(1, UserLoginReturnModel.class, ApiUrls2.setWorkStateCode, ApiUrls2.setNoticeStateUrl, params, cb, false);
    }
    /**
     * 设置作业状态（朗诵完成）
     * @param cb
     * @param miidoid
     * @param workid
     */
    public void setWorkRecited(ResponseCallback cb, String miidoid, String workid) {
        Map<String, String> params = new HashMap<>();
        params.put("workid", workid);
        params.put("miidoid", miidoid);
        params.put("type", "1");

        this.sendRequest(1, UserLoginReturnModel.class, ApiUrls2.workStateCode49, ApiUrls2.setWorkStateUrl, params, cb, false);
    }
    
    /***
     * 通知是否已读
     * @param cb
     * @param miidoid
     * @param noticeid
     */
    public void checkNoticeRead(ResponseCallback cb, String miidoid, String noticeid) {
        // Passes a literal request code rather than an ApiUrls2 constant.
        this.sendRequest(0, UserLoginReturnModel.class, 61, ApiUrls2.noticeParentReadUrl +"?miidoid="+miidoid+"&noticeid="+noticeid,
                null, cb, false);
    }
    /***
     * 通知是否已朗读
     * @param cb
     * @param noticeid
     * @param miidoid
     */
    public void checkNoticeRecited(ResponseCallback cb, String noticeid, String miidoid) {
        // The parameters are taken as noticeid then miidoid, the reverse of checkNoticeRead, so
        // callers must watch the argument order.
        this.sendRequest(0, UserLoginReturnModel.class, 160, ApiUrls2.noticeStateParentUrl +"?noticeid="+noticeid+"&miidoid="+miidoid,
                null, cb, false);
    }
}
