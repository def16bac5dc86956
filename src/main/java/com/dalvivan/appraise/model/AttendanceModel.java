/*
 * Holds a class's attendance for one day, split into morning and afternoon halves, plus the class
 * head count. Each half pairs the shared AttInfo counts with a list of per-student ModifyInfo
 * records. ModifyInfo is the type that AppraisePresenter.modifyAttendance takes when a status is
 * changed.
 */
package com.dalvivan.appraise.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 班级一天的考勤（上午、下午）
 */
public class AttendanceModel extends BaseModel {
    private DatainfoEntity datainfo;

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoEntity {
        /**
         * Head count stored once for the whole day, not per half.
         */
        private int classtotal;
        private AttendInfo att_am;
        /**
         * Both halves share the AttendInfo type, so the same code can read either.
         */
        private AttendInfo att_pm;

        public int getClasstotal() {
            return classtotal;
        }

        public void setClasstotal(int classtotal) {
            this.classtotal = classtotal;
        }

        public AttendInfo getAtt_am() {
            return att_am;
        }

        public void setAtt_am(AttendInfo att_am) {
            this.att_am = att_am;
        }

        public AttendInfo getAtt_pm() {
            return att_pm;
        }

        public void setAtt_pm(AttendInfo att_pm) {
            this.att_pm = att_pm;
        }
    }

    /**
     * 半天的考勤人数及每个学生的考勤记录
     */
    public static class AttendInfo {
        /**
         * Same count type as the class list and class detail models.
         */
        private AppraiseModel.DatainfoEntity.AttInfo attInfo;
        private List<ModifyInfo> modifyinfo;

        public AppraiseModel.DatainfoEntity.AttInfo getAttInfo() {
            return attInfo;
        }

        public void setAttInfo(AppraiseModel.DatainfoEntity.AttInfo attInfo) {
            this.attInfo = attInfo;
        }

        public List<ModifyInfo> getModifyinfo() {
            return modifyinfo;
        }

        public void setModifyinfo(List<ModifyInfo> modifyinfo) {
            this.modifyinfo = modifyinfo;
        }
    }

    /**
     * 一个学生的考勤记录：type 为现在的状态，beforetype 为修改前的状态
     */
    public static class ModifyInfo {
        private String name;
        /**
         * The only field of this record that modifyAttendance reads; it is posted as miidoid.
         */
        private String miidoid;
        private int type;
        /**
         * modifyAttendance takes its own beforeType argument, so this stored value is sent only if
         * the caller passes it in.
         */
        private int beforetype;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMiidoid() {
            return miidoid;
        }

        public void setMiidoid(String miidoid) {
            this.miidoid = miidoid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getBeforetype() {
            return beforetype;
        }

        public void setBeforetype(int beforetype) {
            this.beforetype = beforetype;
        }
    }
}
