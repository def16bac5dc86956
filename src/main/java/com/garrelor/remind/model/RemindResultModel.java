/*
 * Holds the reply to saving a reminder: datainfo carries an int id and a setTime string.
 */
package com.garrelor.remind.model;

import com.config.BaseModel;

/**
 * 保存提醒的返回
 */
public class RemindResultModel extends BaseModel {
    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * If the reply has no datainfo, the field stays null. If it has one without these keys, id
     * stays 0 and setTime stays null.
     */
    public static class Datainfo {
        private int id;
        private String setTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSetTime() {
            return setTime;
        }

        public void setSetTime(String setTime) {
            this.setTime = setTime;
        }
    }
}
