/*
 * Carries a response with a planted flag and a plant id, both under datainfo and each read and
 * written through a plain getter and setter.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

public class JumpRecommendModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * When unset, planted reads false and plantId reads 0.
         */
        private boolean planted;

        private int plantId;

        public boolean isPlanted() {
            return planted;
        }

        public void setPlanted(boolean planted) {
            this.planted = planted;
        }

        public int getPlantId() {
            return plantId;
        }

        public void setPlantId(int plantId) {
            this.plantId = plantId;
        }
    }
}
