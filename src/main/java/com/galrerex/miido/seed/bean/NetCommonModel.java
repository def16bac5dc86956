package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

/**
 * 只看 code 与 message 的回复
 */
public class NetCommonModel extends BaseModel {

}
