/*
 * Builds GET URLs for a student's honor records and sends them through BaseApi.sendRequest to the
 * callback it is given. One builder uses the grade URL with 20 rows a page and an optional school
 * term. The other uses the honor-record URL with 15 rows a page and optional start and end dates.
 * Each builder has a shorter method that passes nulls, so only the required parameters are sent.
 */
package com.dalvivan.honor.service;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;

/**
 * 学生的荣誉（评价）记录：学校评价（type 13）和家庭评价（type 1）；荣誉页每页20条（HonorActivity 按20条判断是否还有下一页），家长荣誉页每页15条
 */
public class TeacherHonorService extends BaseApi {

    /**
     * Created eagerly and public, so the null check in getInstance only matters if something sets
     * this field to null.
     */
    public static TeacherHonorService instance = new TeacherHonorService();

    //返回实例
    public static BaseApi getInstance() {
        synchronized (TeacherHonorService.class) {
            if (instance == null)
                instance = new TeacherHonorService();
        }
        return instance;
    }

    private TeacherHonorService() {
    }

    /**
     * 荣誉页的学校评价：按学校和学期（为空时不提交）
     */
    public void loadHonorRecords(ResponseCallback callback, String miidoId, int type, int page,
                                 String schoolId, String schoolTerm) {
        // Values are joined without URL encoding, so they must already be URL-safe. Example:
        // miidoId a1, type 13, page 2 gives ?miidoid=a1&type=13&num=20&page=2.
        String url = ApiUrls2.miidoGradeUrl + "?miidoid=" + miidoId + "&type=" + type
                + "&num=" + 20 + "&page=" + page;
        // A null or empty filter is left out of the URL instead of being sent blank.
        if (schoolId != null && !schoolId.isEmpty()) {
            url += "&schoolid=" + schoolId;
        }
        if (schoolTerm != null && !schoolTerm.isEmpty()) {
            url += "&schoolterm=" + schoolTerm;
        }
        // The reply comes back under ApiUrls2.miidoGradeRequest, so a callback must match that
        // code.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.miidoGradeRequest, url,
                null, callback, false);
    }

    /**
     * 荣誉页的家庭评价
     */
    public void loadHonorRecords(ResponseCallback callback, String miidoId, int type, int page) {
        loadHonorRecords(callback, miidoId, type, page, null, null);
    }

    /**
     * 家长荣誉页的学校评价：按学校和起止日期（为空时不提交）
     */
    public void getSchoolHonorRecords(ResponseCallback callback, String miidoId, int type, int page,
                                      String schoolId, String startDate, String endDate) {
        // Same layout as the grade query but with num=15; the reply is tagged
        // ApiUrls2.HONOR_RECORD.
        String url = ApiUrls2.honorRecordUrl + "?miidoid=" + miidoId + "&type=" + type
                + "&num=" + 15 + "&page=" + page;
        if (schoolId != null && !schoolId.isEmpty()) {
            url += "&schoolid=" + schoolId;
        }
        if (startDate != null && !startDate.isEmpty()) {
            url += "&startdate=" + startDate;
        }
        if (endDate != null && !endDate.isEmpty()) {
            url += "&enddate=" + endDate;
        }
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.HONOR_RECORD, url,
                null, callback, false);
    }

    /**
     * 家长荣誉页的家庭评价
     */
    public void getFamilyHonorRecords(ResponseCallback callback, String miidoId, int type, int page) {
        // All three filters are null, so only miidoid, type, num=15 and page are sent.
        getSchoolHonorRecords(callback, miidoId, type, page, null, null, null);
    }
}
