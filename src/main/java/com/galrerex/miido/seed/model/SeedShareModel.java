package com.galrerex.miido.seed.model;

public class SeedShareModel {
}
