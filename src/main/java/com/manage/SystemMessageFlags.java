package com.manage;

import com.config.MiidoApplication;
import com.util.PrefsUtil;

public class SystemMessageFlags {
	
	private static final String FLAG_TEACHER_INTEGRAL_SHOP_CHANGE = "FLAG_TEACHER_INTEGRAL_SHOP_CHANGE";
	
	private static final String FLAG_SHOW_SYSTEM_MESSAGE_POINT_TEACHER = "FLAG_SHOW_SYSTEM_MESSAGE_POINT_TEACHER";

	private static final String FLAG_SHOW_SYSTEM_MESSAGE_HOMEPAGE_TIME_TEACHER = "FLAG_SHOW_SYSTEM_MESSAGE_HOMEPAGE_DAY_OF_YEAR_TEACHER";
	
	public static boolean isShowSystemMessagePoint(){
		return PrefsUtil.getBoolean(MiidoApplication.getInstance(), FLAG_SHOW_SYSTEM_MESSAGE_POINT_TEACHER, false);
	}
	
	public static void setShowSystemMessagePoint(boolean b){
		PrefsUtil.putValue(MiidoApplication.getInstance(), FLAG_SHOW_SYSTEM_MESSAGE_POINT_TEACHER, Boolean.valueOf(b));
	}
	
	public static boolean isIntegralShopChanged(){
		return PrefsUtil.getBoolean(MiidoApplication.getInstance(), FLAG_TEACHER_INTEGRAL_SHOP_CHANGE, false);
	}
	
	public static void setIntegralShopChanged(boolean b){
		PrefsUtil.putValue(MiidoApplication.getInstance(), FLAG_TEACHER_INTEGRAL_SHOP_CHANGE, Boolean.valueOf(b));
	}
	
	public static void setHomepageDayOfYear(int dayOfYear) {
		PrefsUtil.putValue(MiidoApplication.getInstance(), FLAG_SHOW_SYSTEM_MESSAGE_HOMEPAGE_TIME_TEACHER, Integer.valueOf(dayOfYear));
	}
}
