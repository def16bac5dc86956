/*
 * Singleton API client for guardianship replies. respondToGuardian sends one reply to the
 * approve-relation URL and reports the result to the given callback under action id 7.
 */
package com.garrelor.service.repositories;

import com.api.ApiUrls2;
import com.net.api.callback.ResponseCallback;
import com.net.api.base.BaseApi;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.garrelor.useraction.request.UserApi;

import java.util.HashMap;
import java.util.Map;

public class GuardianRepository extends BaseApi {
	
	public static GuardianRepository instance = new GuardianRepository();
	private  GuardianRepository() 
	{
		
	}
	/**
	 * @return 本类的单利实例
	 */
	public static BaseApi getInstance() {
		synchronized (UserApi.class) {
			if (instance == null) {
				instance = new GuardianRepository();
			}
		}
		return instance;
	}

    public void respondToGuardian(ResponseCallback listener, int agree, String guardianId, String miidoId) {
        Map<String, Object> paras = new HashMap<>();
        // Agree goes out as text, so 0 becomes "0". The guardian id is sent as FriendUserId and
        // the member id as userId.
        paras.put("agree", agree + "");
        paras.put("FriendUserId", guardianId);
        paras.put("userId", miidoId);
        sendRequest(1, UserLoginReturnModel.class, 7, ApiUrls2.approveRelationUrl, paras, listener, false);
    }
}
