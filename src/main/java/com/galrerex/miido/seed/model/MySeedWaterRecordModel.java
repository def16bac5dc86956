/*
 * Holds one date string; SeedDetailPlantModel lists these in MyWateringRecordsBean.wateringDate.
 */
package com.galrerex.miido.seed.model;

/**
 * 日历上浇过水的一天
 */
public class MySeedWaterRecordModel {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
