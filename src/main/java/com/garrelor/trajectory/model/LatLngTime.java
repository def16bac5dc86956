/*
 * Pairs a map coordinate with a long timestamp in one mutable holder, so a point and its time can
 * be passed and updated together.
 */
package com.garrelor.trajectory.model;

import com.amap.api.maps.model.LatLng;

/**
 * 封装LatLng类和时间点
 */
public class LatLngTime {
    private LatLng latLng;
    private long create_time;

    public LatLngTime(LatLng latLng, long create_time) {
        this.latLng = latLng;
        this.create_time = create_time;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
