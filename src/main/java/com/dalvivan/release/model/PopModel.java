package com.dalvivan.release.model;

public class PopModel {
}
