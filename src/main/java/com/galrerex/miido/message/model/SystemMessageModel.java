package com.galrerex.miido.message.model;

public class SystemMessageModel {
}
