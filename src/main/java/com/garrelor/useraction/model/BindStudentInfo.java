/*
 * Holds the reply to binding a student: datainfo carries the bound id and name as strings.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

/**
 * 绑定学生的返回
 */
public class BindStudentInfo extends BaseModel {
    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Both strings stay null when the reply lacks them. datainfo itself stays null when it is
     * absent.
     */
    public static class Datainfo {
        private String miidoid;
        private String name;

        public String getMiidoid() {
            return miidoid;
        }

        public void setMiidoid(String miidoid) {
            this.miidoid = miidoid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
