/*
 * A single shared client that builds evaluation, template, class score and tag requests. Each
 * request goes to BaseApi.sendRequest with a request code, URL, optional form map and the caller's
 * callback. Calls whose first argument is 0 put their parameters in the URL query and send no map;
 * calls with 1 send a string map.
 */
package com.dalvivan.release.api;

import android.text.TextUtils;

import com.api.ApiUrls2;
import com.api.ApiUrls2;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class ReleaseApi extends BaseApi {


    public static ReleaseApi instance = new ReleaseApi();

    //返回实例
    public static BaseApi getInstance() {
        // The instance is created eagerly, so this block recreates it only if the public field was
        // set to null. The declared return type is BaseApi, so callers must cast to reach the
        // methods below.
        synchronized (ReleaseApi.class) {
            if (instance == null)
                instance = new ReleaseApi();
        }
        return instance;
    }


    private ReleaseApi() {
    }

    public void requestConfig(ResponseCallback callback) {
        sendRequest(0, UserLoginReturnModel.class, ApiUrls2.templateListRequest, ApiUrls2.teacherStudentUrl, null, callback, false);
    }

    /**
     * 根据type和usefor请求模板列表
     */
    public void requestByTypeAndUsefor(ResponseCallback callback, int usefor, int type) {
        sendRequest(0, UserLoginReturnModel.class, ApiUrls2.evaluateRequest, ApiUrls2.templateListUrl + "?type=" + type + "&usefor=" + usefor, null, callback, false);
    }

    /**
     * 提交评分或评价
     *
     * @param templateid 为0时不提交
     * @param tag        为空时不提交
     */
    public void submitEvaluation(ResponseCallback callback, int evaluatertype, int type, String miidoid, String content, int score, int templateid, String tag) {
        // All values are sent as strings. A templateid of 0 and an empty or null tag leave those
        // keys out, e.g. templateid 0 with tag "" sends only content, evaluatertype, miidoid,
        // score and type.
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("evaluatertype", evaluatertype + "");
        map.put("miidoid", miidoid);
        map.put("score", score + "");
        if (templateid != 0)
            map.put("templateid", templateid + "");
        map.put("type", type + "");
        if (!TextUtils.isEmpty(tag)) {
            map.put("tag", tag);
        }
        sendRequest(1, UserLoginReturnModel.class, ApiUrls2.gradeRequest135, ApiUrls2.sendEvaluateUrl, map, callback, false);
    }

    /**
     * 班级评分列表，每页15条
     */
    public void requestClassPage(ResponseCallback callback, String classid, int page) {
        // The page size is fixed at 15, e.g. classid "c1" and page 2 give the query
        // ?classid=c1&num=15&page=2.
        sendRequest(0, UserLoginReturnModel.class, ApiUrls2.classGradeRequest, ApiUrls2.classGradeInfoUrl + "?classid=" + classid + "&num=" + 15 + "&page=" + page, null, callback, false);

    }


    public void requestByForeignId(ResponseCallback callback, String miidoid) {
        Map<String, String> map = new HashMap<>();
        // The student id is sent under the key foreignid.
        map.put("foreignid", miidoid);
        sendRequest(1, UserLoginReturnModel.class, ApiUrls2.dropBeanRequest, ApiUrls2.setCycleUrl, map, callback, false);

    }

    /**
     * 根据分类获取标签
     */
    public void requestByType(ResponseCallback callback, int evaluatertype) {
        sendRequest(0, UserLoginReturnModel.class, 150, ApiUrls2.evaluateTagUrl + "?type=" + evaluatertype, null, callback, false);

    }


}
