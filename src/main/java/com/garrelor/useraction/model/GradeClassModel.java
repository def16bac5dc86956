package com.garrelor.useraction.model;

public class GradeClassModel {
}
