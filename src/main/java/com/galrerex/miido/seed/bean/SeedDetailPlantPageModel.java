package com.galrerex.miido.seed.bean;

public class SeedDetailPlantPageModel {
}
