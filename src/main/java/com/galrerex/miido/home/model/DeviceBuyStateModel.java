package com.galrerex.miido.home.model;

public class DeviceBuyStateModel {
}
