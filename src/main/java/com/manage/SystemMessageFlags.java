/*
 * Keeps app-wide message and badge flags in preferences through PrefsUtil, using the application
 * instance as the context so callers need no Context of their own. Each flag has its own key.
 * Readers return false when the key was never written, and writers box the value before storing
 * it. The homepage entry stores an int day-of-year rather than a boolean, and the reply and answer
 * flags are only written here.
 */
package com.manage;

import com.config.MiidoApplication;
import com.util.PrefsUtil;

public class SystemMessageFlags {
	
	private static final String FLAG_TEACHER_INTEGRAL_SHOP_CHANGE = "FLAG_TEACHER_INTEGRAL_SHOP_CHANGE";
	
	private static final String FLAG_SHOW_SYSTEM_MESSAGE_POINT_TEACHER = "FLAG_SHOW_SYSTEM_MESSAGE_POINT_TEACHER";

	/**
	 * The constant's name differs from its key text. The key text is what gets saved, so changing
	 * the text would orphan values already stored.
	 */
	private static final String FLAG_SHOW_SYSTEM_MESSAGE_HOMEPAGE_TIME_TEACHER = "FLAG_SHOW_SYSTEM_MESSAGE_HOMEPAGE_DAY_OF_YEAR_TEACHER";

	private static final String FLAG_USER_REPLAY = "FLAG_USER_REPLAY";

	private static final String FLAG_USER_ANSWER = "FLAG_USER_ANSWER";
	
	public static boolean isShowSystemMessagePoint(){
		return PrefsUtil.get(MiidoApplication.getInstance(), FLAG_SHOW_SYSTEM_MESSAGE_POINT_TEACHER, false);
	}
	
	public static void setShowSystemMessagePoint(boolean b){
		PrefsUtil.put(MiidoApplication.getInstance(), FLAG_SHOW_SYSTEM_MESSAGE_POINT_TEACHER, Boolean.valueOf(b));
	}
	
	public static boolean isIntegralShopChanged(){
		return PrefsUtil.get(MiidoApplication.getInstance(), FLAG_TEACHER_INTEGRAL_SHOP_CHANGE, false);
	}
	
	public static void setIntegralShopChanged(boolean b){
		PrefsUtil.put(MiidoApplication.getInstance(), FLAG_TEACHER_INTEGRAL_SHOP_CHANGE, Boolean.valueOf(b));
	}
	
	public static void setHomepageDayOfYear(int dayOfYear) {
		PrefsUtil.put(MiidoApplication.getInstance(), FLAG_SHOW_SYSTEM_MESSAGE_HOMEPAGE_TIME_TEACHER, Integer.valueOf(dayOfYear));
	}

	// 收到用户回复的消息
	public static void setUserReplayFlag(boolean b) {
		PrefsUtil.put(MiidoApplication.getInstance(), FLAG_USER_REPLAY, Boolean.valueOf(b));
	}

	// 收到用户回答的消息
	public static void setUserAnswerFlag(boolean b) {
		PrefsUtil.put(MiidoApplication.getInstance(), FLAG_USER_ANSWER, Boolean.valueOf(b));
	}
}
