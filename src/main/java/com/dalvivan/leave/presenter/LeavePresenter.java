/*
 * Sends the teacher-side leave requests through BaseApi.sendRequest. Two GET list queries use
 * leaveListUrl, the second adding a date filter, and one POST records a decision on a leave. Each
 * reply reaches the callback with a fixed request code (30, 31 or 29), which lets one screen tell
 * list, dated-list and approval replies apart.
 */
package com.dalvivan.leave.presenter;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 老师端请假：班级请假列表（请求码 30，按日期 31）和审批请假（请求码 29）
 */
public class LeavePresenter extends BaseApi {

    /**
     * Created eagerly; getInstance builds a new one only if something clears this public field.
     */
    public static LeavePresenter instance = new LeavePresenter();

    //返回实例
    public static BaseApi getInstance() {
        synchronized (LeavePresenter.class) {
            if (instance == null)
                instance = new LeavePresenter();
        }
        return instance;
    }

    private LeavePresenter() {
    }

    /**
     * 班级的全部请假，每页15条
     */
    public void loadLeaveList(ResponseCallback callback, String classId, int page) {
        // Example: classId c9, page 1 gives leaveListUrl?classid=c9&num=15&page=1; nothing is
        // URL-encoded.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 30,
                ApiUrls2.leaveListUrl + "?classid=" + classId + "&num=" + 15 + "&page=" + page,
                null, callback, false);
    }

    /**
     * 班级某一天的请假，每页15条
     *
     * @param date yyyy-MM-dd
     */
    public void loadLeaveListByDate(ResponseCallback callback, String classId, int page, String date) {
        // date is appended without a check or encoding, so it must already be yyyy-MM-dd; a null
        // date makes the URL end in date=null, because string concatenation turns null into that
        // text.
        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 31,
                ApiUrls2.leaveListUrl + "?classid=" + classId + "&num=" + 15 + "&page=" + page + "&date=" + date,
                null, callback, false);
    }

    /**
     * 审批请假
     *
     * @param comment 审批意见
     * @param state   "1" 已处理
     */
    public void handleLeave(ResponseCallback callback, String leaveId, String comment, String state) {
        // Form fields for the POST; null values go into the map as they are.
        Map<String, String> map = new HashMap<>();
        map.put("id", leaveId);
        map.put("comment", comment);
        map.put("state", state);
        sendRequest(Request.Method.POST, UserLoginReturnModel.class, 29,
                ApiUrls2.handleLeaveUrl, map, callback, false);
    }
}
