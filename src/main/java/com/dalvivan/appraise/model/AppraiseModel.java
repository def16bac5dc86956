package com.dalvivan.appraise.model;

public class AppraiseModel {
}
