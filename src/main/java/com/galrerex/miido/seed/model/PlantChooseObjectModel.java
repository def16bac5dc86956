/*
 * Response wrapper on BaseModel whose datainfo is a list of people the user may plant for. Each
 * entry has a string id, a name, a current plant id and a canPlant flag.
 */
package com.galrerex.miido.seed.model;

import com.config.BaseModel;

import java.util.List;

/**
 * 可以为谁种豆苗
 */
public class PlantChooseObjectModel extends BaseModel {

    /**
     * Stays null until set, so loops over it need a null check.
     */
    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        /** 孩子的 id 以 D_ 开头 */
        private String id;
        private String name;
        /** 0 为还没种 */
        private long plantId;
        /**
         * canPlant is held apart from plantId; nothing here ties one to the other.
         */
        private boolean canPlant;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getPlantId() {
            return plantId;
        }

        public void setPlantId(long plantId) {
            this.plantId = plantId;
        }

        public boolean isCanPlant() {
            return canPlant;
        }

        public void setCanPlant(boolean canPlant) {
            this.canPlant = canPlant;
        }
    }
}
