/*
 * Carries a device's remote-control settings from a response: BaseModel supplies the shared
 * response fields, and datainfo holds three integer settings plus a nested do-not-disturb period.
 * The period keeps its start and end as strings exactly as received, with an integer named use
 * alongside them. Nothing here converts or validates the values.
 */
package com.garrelor.miido.model;

import com.config.BaseModel;

/**
 * 设备远程控制的设置
 */
public class RemoteModel extends BaseModel {
    /**
     * Null until set, so a reader must check it before calling getDnd or the other getters.
     */
    private Datainfo datainfo;

    public Datainfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(Datainfo datainfo) {
        this.datainfo = datainfo;
    }

    public static class Datainfo {
        private int lostStatus;
        private int showPhoneNum;
        private int beanWater;
        /**
         * Null until set, unlike the three int settings above, which default to 0 when nothing
         * fills them.
         */
        private Dnd dnd;

        public int getLostStatus() {
            return lostStatus;
        }

        public void setLostStatus(int lostStatus) {
            this.lostStatus = lostStatus;
        }

        public int getShowPhoneNum() {
            return showPhoneNum;
        }

        public void setShowPhoneNum(int showPhoneNum) {
            this.showPhoneNum = showPhoneNum;
        }

        public int getBeanWater() {
            return beanWater;
        }

        public void setBeanWater(int beanWater) {
            this.beanWater = beanWater;
        }

        public Dnd getDnd() {
            return dnd;
        }

        public void setDnd(Dnd dnd) {
            this.dnd = dnd;
        }

        /**
         * 免打扰时段
         */
        public static class Dnd {
            /**
             * Held as text; no parsing into a time happens in this class.
             */
            private String start;
            private String end;
            private int use;

            public String getStart() {
                return start;
            }

            public void setStart(String start) {
                this.start = start;
            }

            public String getEnd() {
                return end;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public int getUse() {
                return use;
            }

            public void setUse(int use) {
                this.use = use;
            }
        }
    }
}
