package com.dalvivan.grade.model;

public class NoticeReplyModel {
}
