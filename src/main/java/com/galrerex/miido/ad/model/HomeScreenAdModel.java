package com.galrerex.miido.ad.model;

public class HomeScreenAdModel {
}
