/*
 * Wraps a single canPlantAnotherOne flag in DatainfoBean under BaseModel. Because datainfo starts
 * null, callers must check it before reading the flag, which itself defaults to false.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

public class SeedMenuOptionModel extends BaseModel {


    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private boolean canPlantAnotherOne;

        public boolean isCanPlantAnotherOne() {
            return canPlantAnotherOne;
        }

        public void setCanPlantAnotherOne(boolean canPlantAnotherOne) {
            this.canPlantAnotherOne = canPlantAnotherOne;
        }
    }
}
