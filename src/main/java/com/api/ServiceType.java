/*
 * Lists service kinds as bare constants with no fields or methods; only their names and
 * declaration order distinguish them.
 */
package com.api;

/**
 * 服务类型：ServiceFactory / LibServiceLocator 的键
 */
public enum ServiceType {
    AD,
    ASSOCIATION,
    HOMESCHOOL,
    HOME_LIB,
    HOME_NEW,
    HOME_OLD,
    HONOR,
    IM,
    INTEGRAL,
    LEAVETEACHER,
    MESSAGE,
    MIIDO,
    NOTICE,
    NOTIFI,
    PAY,
    PUSH,
    QUESTION_PARENTS,
    RAISE,
    RELEASE,
    REMIND,
    SEEDNEW,
    SPORT,
    TRAJ,
    USER,
    WEIXIN
}
