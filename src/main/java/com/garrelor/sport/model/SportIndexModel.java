package com.garrelor.sport.model;

public class SportIndexModel {
}
