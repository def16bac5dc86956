package com.galrerex.miido.home.model;

/**
 * 设备操作
 */
public enum DeviceOptType {
	// 电话、留言、奖励、提醒、遥控、Wifi、监护人、好友
	Phone, Message, Rewards, Remind, RemoteControl, Wifi, Guardian, Friends,
	// 支付、安全区域、轨迹、运动
	Pay,SafeArea,Trajectory,Sport,
	//答题
	Question
}
