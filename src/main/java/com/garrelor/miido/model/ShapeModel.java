/*
 * Plain data for a circle: CenterPoint holds a longitude and latitude pair and Radius an integer,
 * both read and written directly as public fields.
 */
package com.garrelor.miido.model;

import java.io.Serializable;

/**
 * 安全区域的圆形：中心点与半径（米）。字段名即 JSON 的键
 */
public class ShapeModel implements Serializable {
    public ShapeModels CenterPoint;
    public int Radius;

    public static class ShapeModels implements Serializable {
        public double Lon;
        public double Lat;

        public ShapeModels() {
        }

        /**
         * Takes longitude first, then latitude.
         */
        public ShapeModels(double lon, double lat) {
            this.Lon = lon;
            this.Lat = lat;
        }
    }
}
