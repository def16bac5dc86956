package com.dalvivan.leave.model;

public class LeaveTeacherModel {
}
