/*
 * Builds the teacher-side requests. Every method except request picks an HTTP method, an integer
 * request code and a URL, and passes them with the caller's ResponseCallback to
 * BaseApi.sendRequest, so a receiver tells replies apart by that code. GET methods carry their
 * arguments in the query string and POST methods in a map of form fields. request instead sends a
 * multipart upload through the HOME_NEW service and returns the reply text directly.
 */
package com.dalvivan.appraise.presenter;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.dalvivan.appraise.model.AttendanceModel;
import com.galrerex.miido.home.api.HomeApi;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 老师端接口：任教班级、班级详情、分组、任课老师、考勤明细和修改、通知模板、发布记录、发布通知和作业
 */
public class AppraisePresenter extends BaseApi {

    /**
     * Built when the class loads; getInstance replaces it only if the field has been set to null.
     */
    public static AppraisePresenter instance = new AppraisePresenter();

    //返回实例
    public static BaseApi getInstance() {
        synchronized (AppraisePresenter.class) {
            if (instance == null)
                instance = new AppraisePresenter();
        }
        return instance;
    }

    /**
     * Private, so instances come only from this class's own static members.
     */
    private AppraisePresenter() {
    }

    /**
     * 老师任教的班级和今日考勤汇总
     */
    public void loadClasses(ResponseCallback callback) {
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.attendTotalRequest,
                ApiUrls2.attendTotalUrl, null, callback, false);
    }

    /**
     * 班级详情：老师、学生和今日考勤
     */
    public void getClassInfo(ResponseCallback callback, String classId) {
        // classId is concatenated without URL encoding; e.g. "12" gives classInfoUrl +
        // "?classid=12".
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.CLASS_INFO,
                ApiUrls2.classInfoUrl + "?classid=" + classId, null, callback, false);
    }

    /**
     * 班级学生分组（请求码 109）
     */
    public void getStudentGroups(ResponseCallback callback, String classId) {
        // A receiver must compare against that same literal to recognise this reply.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 109,
                ApiUrls2.studentGroupUrl + "?classid=" + classId, null, callback, false);
    }

    /**
     * 学校的全部老师
     */
    public void loadSchoolTeachers(ResponseCallback callback, String schoolId) {
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.setClassTeacherRequest,
                ApiUrls2.teacherListUrl + "?schoolid=" + schoolId, null, callback, false);
    }

    /**
     * 保存班级的任课老师
     *
     * @param teacherIds 逗号分隔的老师id
     */
    public void saveAppraiseTeachers(ResponseCallback callback, String teacherIds, String classId) {
        // teacherIds is posted unchanged, e.g. "3,7,9" for three teachers.
        Map<String, String> map = new HashMap<>();
        map.put("teacherids", teacherIds);
        map.put("classid", classId);
        sendRequest(Request.Method.POST, UserLoginReturnModel.class, ApiUrls2.sendNoticeRequest,
                ApiUrls2.setClassTeacherUrl, map, callback, false);
    }

    /**
     * 班级考勤明细
     *
     * @param type 0正常、1迟到、2早退、3请假、4缺席
     * @param date yyyy-MM-dd
     */
    public void getAttendance(ResponseCallback callback, String classId, int type, String date) {
        // Values are joined into the query unencoded: classId "12" and type 1 give
        // ?classid=12&type=1&date= followed by the date text.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.saveModifyRequest,
                ApiUrls2.attendInfoUrl + "?classid=" + classId + "&type=" + type + "&date=" + date,
                null, callback, false);
    }

    /**
     * 修改学生的考勤状态
     *
     * @param isPm 下午的考勤
     */
    public void modifyAttendance(ResponseCallback callback, AttendanceModel.ModifyInfo info, String comment,
                                 int beforeType, int toType, boolean isPm, String date) {
        // info supplies only the student key; its own type and beforetype are not read, so the
        // beforeType and toType arguments decide what is sent.
        Map<String, String> map = new HashMap<>();
        map.put("miidoid", info.getMiidoid());
        map.put("comment", comment);
        // Numbers are sent as decimal text, e.g. beforeType 0 and toType 3 give "0" and "3".
        map.put("beforetype", beforeType + "");
        map.put("type", toType + "");
        map.put("ispm", isPm ? "1" : "0");
        map.put("date", date);
        sendRequest(Request.Method.POST, UserLoginReturnModel.class, ApiUrls2.noticeStateRequest,
                ApiUrls2.modifyAttendUrl, map, callback, false);
    }

    /**
     * 通知模板
     */
    public void loadNoticeTemplates(ResponseCallback callback) {
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.noticeTemplateRequest,
                ApiUrls2.noticeTemplateUrl, null, callback, false);
    }

    /**
     * 老师发布过的通知（type 0）或作业（type 1），每页15条
     */
    public void loadPublishList(ResponseCallback callback, int type, int page) {
        // With 15 per page, page 2 covers items 16 to 30.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.publishListRequest,
                ApiUrls2.publishListUrl + "?type=" + type + "&num=" + 15 + "&page=" + page, null, callback, false);
    }

    /**
     * 发布通知或作业：参数和图片、语音文件以 multipart 表单提交，在后台线程调用，返回服务器的响应（失败时为空）
     *
     * @param files 文件参数名 -> 本地路径，没有附件时为 null
     */
    public String request(String url, Map<String, String> params, Map<String, String> files) {
        // No request code or callback is involved; the HOME_NEW service is looked up on each call
        // and cast to HomeApi, which must be its type.
        return ((HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW)).uploadFormWithLog(url, params, files);
    }
}
