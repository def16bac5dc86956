package com.galrerex.miido.home.model;

public class DevicePayOrderModel {
}
