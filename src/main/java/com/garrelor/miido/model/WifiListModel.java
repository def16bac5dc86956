package com.garrelor.miido.model;

public class WifiListModel {
}
