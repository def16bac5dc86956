/*
 * Singleton API client that requests a member's sport records, either in general or for one date,
 * from the motion index URL.
 */
package com.garrelor.sport.api;

import com.api.ApiUrls2;
import com.net.api.callback.ResponseCallback;
import com.net.api.base.BaseApi;
import com.garrelor.useraction.model.UserLoginReturnModel;

public class SportRecordRepository extends BaseApi {
	public static SportRecordRepository instance = new SportRecordRepository();
	private SportRecordRepository() 
	{
		
	}
	/**
	 * @return 本类的单利实例
	 */
	public static BaseApi getInstance() {
		synchronized (SportRecordRepository.class) {
			if (instance == null) {
			    instance = new SportRecordRepository();
			}
		}
		return instance;
	}
	public void loadSportRecord(ResponseCallback  listener,String mId)
	{
		// Action id 112 marks this reply and 113 the dated one, so the callback can tell them
		// apart. For example, mId "a1" with date "d" builds "?miidoid=a1&date=d".
		sendRequest(0, UserLoginReturnModel.class, 112, ApiUrls2.motionIndexUrl +"?miidoid=" +mId, null, listener, false);
	}
	public void loadSportRecordByDate(ResponseCallback  listener,String mId,String date)
	{
		sendRequest(0, UserLoginReturnModel.class, 113, ApiUrls2.motionIndexUrl +"?miidoid=" +mId+"&date="+date, null, listener, false);
	}
}
