package com.galrerex.miido.push.model;

public class PushAdmireModel {
}
