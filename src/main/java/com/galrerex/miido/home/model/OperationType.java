/*
 * Lists the function operation kinds used as the type of OperationItemEntity.
 */
package com.galrerex.miido.home.model;

// 功能操作类型
public enum OperationType {
	Rewards, Message, Phone, Seed, Remind, Sport, Question, Leave, Score, Notice, IM, Shop, Test, Listen, News, Answer, Footer, Association, ACTIVIE_ACTIVITY
}
