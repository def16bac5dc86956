package com.galrerex.miido.home.model;

/**
 * 首页"关注的课程"栏目：结构与课程栏目相同
 */
public class HomeCourseFollowModel extends HomeNewCourseModel {
}
