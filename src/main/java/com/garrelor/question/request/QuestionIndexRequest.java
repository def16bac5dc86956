/*
 * Builds the two GET requests for one miidoId's answer report, one for the latest report and one
 * for a given date. Both go to BaseApi.sendRequest, tagged with method ids 110 and 111, and the
 * callback uses those ids to tell the replies apart.
 */
package com.garrelor.question.request;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.net.api.callback.ResponseCallback;
import com.net.api.base.BaseApi;
import com.garrelor.useraction.model.UserLoginReturnModel;

public class QuestionIndexRequest extends BaseApi {

    public static QuestionIndexRequest instance = new QuestionIndexRequest();

    /**
     * The instance is created when the class loads. The locked null check only builds a new one if
     * the public field has been set to null.
     */
    public static BaseApi getInstance() {
        synchronized (QuestionIndexRequest.class) {
            if (instance == null) {
                instance = new QuestionIndexRequest();
            }
        }
        return instance;
    }

    private QuestionIndexRequest() {

    }

    public void requestQuestionIndex(ResponseCallback callback, String miidoId) {

        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 110,
                ApiUrls2.answerReportUrl + "?miidoid=" + miidoId,
                null, callback, false);
    }

    public void requestQuestionIndexByDate(ResponseCallback callback, String miidoId, String date) {

        sendRequest(Request.Method.GET, UserLoginReturnModel.class, 111,
                ApiUrls2.answerReportUrl + "?miidoid=" + miidoId + "&date=" + date,
                null, callback, false);
    }
}
