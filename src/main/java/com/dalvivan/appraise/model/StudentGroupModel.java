package com.dalvivan.appraise.model;

public class StudentGroupModel {
}
