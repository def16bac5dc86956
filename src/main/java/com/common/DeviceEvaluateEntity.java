/*
 * Holds one evaluation record that rewards or deducts beans: its kind, bean count, tag, text,
 * sender, how the sender is addressed and when it was added. It implements Serializable, so
 * instances can be carried in intents or bundles, and it is read through getters.
 */
package com.common;

import java.io.Serializable;

/**
 * 一条评价（豆豆奖励/扣除）记录
 */
public class DeviceEvaluateEntity implements Serializable {

    /**
     * Fixing the serial version keeps previously serialized records readable after fields or
     * methods are changed compatibly.
     */
    private static final long serialVersionUID = 1L;

    // 1 奖励，其它为扣除
    private int type;
    // 豆豆数
    private int score;
    // 标签
    private String tag;
    // 评价内容
    private String content;
    // 评价人
    private String sendname;
    // 评价人称呼
    private String callname;
    // 评价时间
    private String addtime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    public String getSendname() {
        return sendname;
    }

    public String getCallname() {
        return callname;
    }

    public String getAddtime() {
        return addtime;
    }
}
