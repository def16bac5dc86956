package com.galrerex.miido.im.model;

public class GroupInfo {
}
