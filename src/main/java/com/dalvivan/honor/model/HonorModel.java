package com.dalvivan.honor.model;

public class HonorModel {
}
