/*
 * Plain data holder: BaseModel's shared fields plus a nested datainfo object that carries one
 * integer score, with only getters and setters and no checks or defaults beyond Java's own.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

/**
 * 我的积分
 */
public class ScoreModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private int score;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
