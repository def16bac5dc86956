package com.garrelor.useraction.model;

public class BindTeacherQuestionModel {
}
