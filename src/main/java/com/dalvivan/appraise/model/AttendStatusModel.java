/*
 * Immutable pair of a label and the status code it stands for; both are set once in the
 * constructor, and there are no setters.
 */
package com.dalvivan.appraise.model;

/**
 * 考勤状态选项：名称与类型（0 正常、1 迟到、2 早退、3 请假、4 未到）
 */
public class AttendStatusModel {
    private String name;
    private int type;

    public AttendStatusModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
