/*
 * Holds a device interaction message in public fields on top of PushModel. MessageActivity reads
 * Paras, time, showTime and isShowTime from it, together with Command and From, to draw rows and
 * play voice files.
 */
package com.garrelor.message.model;

import com.garrelor.service.PushModel;

/**
 * 设备互动消息（推送下发，存入互动消息表）；字段名即推送 JSON 的键
 */
public class MessageModel extends PushModel {
    public String UUID;
    public String Paras;
    public long time;
    public int interactType;
    public int isSuccess;
    public long showTime;
    public int MessageType;
    public String imgUrl;
    public int isRead;
    public int isShowTime;
    public int recordState;
}
