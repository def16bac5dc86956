package com.garrelor.honor.model;

public class TrajReturnModel {
}
