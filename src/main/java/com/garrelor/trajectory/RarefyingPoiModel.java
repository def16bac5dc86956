/*
 * Holds one point for track simplification: a create time in seconds, longitude, latitude, power,
 * its index in the source point list, and how many points it stands for after clustering.
 */
package com.garrelor.trajectory;

/**
 * 参与精简的轨迹点：时间（秒）、经纬度、电量、在原始点集里的序号，以及聚类后代表的点数
 */
public class RarefyingPoiModel {
    public long create_time;
    public double lon;
    public double lat;
    public int power;
    public int order;
    /**
     * The constructor does not set this, so it starts at 0 until other code assigns it.
     */
    public int count;

    public RarefyingPoiModel(long create_time, double lon, double lat, int power, int order) {
        this.create_time = create_time;
        this.lon = lon;
        this.lat = lat;
        this.power = power;
        this.order = order;
    }
}
