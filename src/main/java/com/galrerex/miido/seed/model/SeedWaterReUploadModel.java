/*
 * Standalone holder, not a BaseModel subclass, that pairs a long wateringid with an int
 * restrictionType and a list of SeedContentModel items. Unlike SeedWaterUploadModel it carries no
 * beanid, plantid or repairdate, and wateringid reads 0 until set.
 */
package com.galrerex.miido.seed.model;

import java.util.List;

public class SeedWaterReUploadModel {

    private long wateringid;
    private int restrictionType;
    private List<SeedContentModel> waterInfoItems;

    public long getWateringid() {
        return wateringid;
    }

    public void setWateringid(long wateringid) {
        this.wateringid = wateringid;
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
}
