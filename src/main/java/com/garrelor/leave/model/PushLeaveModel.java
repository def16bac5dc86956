package com.garrelor.leave.model;

public class PushLeaveModel {
}
