// Stand-in for AMap's com.amap.api.maps.model.CameraPosition: where the map looks (target) and at which zoom level.
// Here it is a plain value that the stand-in AMap keeps and hands to its camera listener.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
