package com.galrerex.miido.user.model;

public class BindWeixinListVo {
}
