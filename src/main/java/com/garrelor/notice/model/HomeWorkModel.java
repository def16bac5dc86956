package com.garrelor.notice.model;

public class HomeWorkModel {
}
