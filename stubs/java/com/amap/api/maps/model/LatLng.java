// Stand-in for AMap's com.amap.api.maps.model.LatLng: an immutable latitude/longitude pair in degrees.
// Here it only keeps the two values it is given; nothing is clamped or sent anywhere.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
