/*
 * Requests one day of track data for the current device's friend user through the inherited
 * BaseApi request call, using a static instance that getInstance recreates if it is ever null.
 */
package com.garrelor.honor.data;

import com.api.ApiUrls2;
import com.net.api.base.BaseApi;
import com.manage.UserSession;
import com.garrelor.trajectory.TrajectoryActivity;
import com.garrelor.useraction.model.UserLoginReturnModel;

public class HonorTrajectoryLoader extends BaseApi {
	public static HonorTrajectoryLoader instance = new HonorTrajectoryLoader();

	public static BaseApi getInstance() {
		synchronized (HonorTrajectoryLoader.class) {
			if (instance == null) {
				instance = new HonorTrajectoryLoader();
			}
		}
		return instance;
	}

	private HonorTrajectoryLoader(){

	}

	//获取指定天轨迹数据数据
	public void loadDayTrajectory(TrajectoryActivity activity , long day) {
		// The query string is DeviceName, taken from UserSession's current device friend user ID,
		// followed by the raw day value; neither value is encoded before it is appended.
		sendRequest(0, UserLoginReturnModel.class, 20, ApiUrls2.tracksUrl+"?DeviceName="+
						UserSession.getCurrentDevice().getFriendUserID()+
						"&day="+day,
				null, activity, false);
	}
}
