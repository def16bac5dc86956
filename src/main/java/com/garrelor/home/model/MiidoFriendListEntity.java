package com.garrelor.home.model;

public class MiidoFriendListEntity {
}
