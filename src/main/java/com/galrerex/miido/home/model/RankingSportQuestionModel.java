package com.galrerex.miido.home.model;

import com.config.BaseModel;

//排行榜，运动榜和答题榜使用
public class RankingSportQuestionModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Holds the two scores used by the sport and question rankings, plus hasDevice.
     */
    public static class DatainfoBean {

        private int answerStroe;
        /**
         * hasDevice is an int, not a boolean, and reads 0 when unset, as do both score fields.
         */
        private int hasDevice;
        private int sportStroe;

        public int getAnswerStroe() {
            return answerStroe;
        }

        public void setAnswerStroe(int answerStroe) {
            this.answerStroe = answerStroe;
        }

        public int getHasDevice() {
            return hasDevice;
        }

        public void setHasDevice(int hasDevice) {
            this.hasDevice = hasDevice;
        }

        public int getSportStroe() {
            return sportStroe;
        }

        public void setSportStroe(int sportStroe) {
            this.sportStroe = sportStroe;
        }
    }

}
