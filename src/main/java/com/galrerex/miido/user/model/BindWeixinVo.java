package com.galrerex.miido.user.model;

public class BindWeixinVo {
}
