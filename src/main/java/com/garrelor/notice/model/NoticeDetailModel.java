package com.garrelor.notice.model;

public class NoticeDetailModel {
}
