package com.dalvivan.release.model;

public class ReleaseModel {
}
