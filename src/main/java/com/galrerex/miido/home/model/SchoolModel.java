package com.galrerex.miido.home.model;

public class SchoolModel {
}
