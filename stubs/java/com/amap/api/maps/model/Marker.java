// Stand-in for AMap's com.amap.api.maps.model.Marker: a point drawn on the map. Here a plain object that keeps its
// position, icon and visibility so the app can read them back; destroy() (or AMap.clear()) hides it for good.
package com.amap.api.maps.model;

public final class Marker {
    private volatile LatLng position;
    private BitmapDescriptor icon;
    private boolean visible;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    // 轨迹回放等会在后台线程里调用
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void destroy() {
        visible = false;
    }
}
