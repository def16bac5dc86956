/*
 * Row model shared by the student-selection adapters. It carries a student's name, id and sex, the
 * row type, a selection flag and a class index, plus the class total and selected count used in
 * header rows. Equality and hashing depend on the miidoid alone.
 */
package com.dalvivan.release.model;

import java.io.Serializable;

public class StudentEntity implements Serializable {

    /**
     * getType returns these values and the adapters use them directly as list view types, so they
     * must stay consecutive from 0.
     */
    public static final int TYPE_CLASSNAME = 0; // 班级名
    public static final int TYPE_STUDENT = 1; // 学生Name
    public static final int TYPE_SPACE = 2; // 空白

    private String name;
    private String sex;
    private String miidoid;
    private int type; // 0:班级名称; 1:学生列表; 2:尾部空白;
    private boolean isSelect; // 是否选中了
    private int classIndex; // 班级索引
    private int classItemIndex; // 在列表中的索引位置
    private int total; // 班级总人数
    private int selected; // 已选人数
    private String shortName;

    /**
     * Leaves type at 0, which equals TYPE_CLASSNAME, and classIndex at 0 until the setters change
     * them.
     */
    public StudentEntity(String name, String miidoid, String sex) {
        this.name = name;
        this.miidoid = miidoid;
        this.sex = sex;
    }


    public StudentEntity(int type, int classIndex, String name, String miidoid) {
        this.type = type;
        this.classIndex = classIndex;
        this.name = name;
        this.miidoid = miidoid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMiidoid() {
        return miidoid;
    }

    public void setMiidoid(String miidoid) {
        this.miidoid = miidoid;
    }

    public int getClassIndex() {
        return classIndex;
    }

    public void setClassIndex(int classIndex) {
        this.classIndex = classIndex;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public int getClassItemIndex() {
        return classItemIndex;
    }

    public void setClassItemIndex(int classItemIndex) {
        this.classItemIndex = classItemIndex;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Two entities are equal when their miidoid strings match, whatever their type or name. This
     * entity's miidoid must be non-null, or the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StudentEntity) {
            StudentEntity entity = (StudentEntity) o;
            return miidoid.equals(entity.getMiidoid());
        }
        return false;
    }

    /**
     * Stays consistent with equals by hashing only miidoid; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return miidoid == null ? 0 : miidoid.hashCode();
    }


}
