/*
 * Standalone holder, not a BaseModel subclass, that names its target by two longs, beanid and
 * plantid, and carries the restriction type and a list of SeedContentModel items. Both ids read 0
 * until set, and nothing here rejects a zero id.
 */
package com.galrerex.miido.seed.model;

import java.util.List;

public class SeedWaterUploadModel {


    private long beanid;
    private long plantid;
    private int restrictionType;
    private List<SeedContentModel> waterInfoItems;

    /**
     * Stays null unless setRepairdate is called, and as a String it is stored without any date
     * parsing.
     */
    private String repairdate;//补录的日期

    public long getBeanid() {
        return beanid;
    }

    public void setBeanid(long beanid) {
        this.beanid = beanid;
    }

    public long getPlantid() {
        return plantid;
    }

    public void setPlantid(long plantid) {
        this.plantid = plantid;
    }

    public int getRestrictionType() {
        return restrictionType;
    }

    public void setRestrictionType(int restrictionType) {
        this.restrictionType = restrictionType;
    }

    public List<SeedContentModel> getWaterInfoItems() {
        return waterInfoItems;
    }

    public void setWaterInfoItems(List<SeedContentModel> waterInfoItems) {
        this.waterInfoItems = waterInfoItems;
    }

    public String getRepairdate() {
        return repairdate;
    }

    public void setRepairdate(String repairdate) {
        this.repairdate = repairdate;
    }
}
