package com.galrerex.miido.pay.model;

public class WeixinOrAliReturnModel {
}
