package com.garrelor.remind.model;

public class RemindMiidoModel {
}
