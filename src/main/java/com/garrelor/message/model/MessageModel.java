package com.garrelor.message.model;

public class MessageModel {
}
