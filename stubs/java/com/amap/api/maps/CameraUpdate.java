// Stand-in for AMap's com.amap.api.maps.CameraUpdate: a camera move made by CameraUpdateFactory. Here it works out
// the new CameraPosition from the current one and the map view's size (web-Mercator arithmetic, 256 px tiles).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * A target move takes its zoom clamped to 3–20, or the current one; a bounds move centres on the
 * box, zooming to fit it in the padded view, keeping the current zoom while that view has no size.
 */
public final class CameraUpdate {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    private static final double MAX_MERCATOR_LATITUDE = 85.0511287798;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight) {
        if (bounds == null) {
            return new CameraPosition(target, zoom != null ? clampZoom(zoom) : current.zoom);
        }
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        int width = viewWidth - 2 * padding;
        int height = viewHeight - 2 * padding;
        if (width <= 0 || height <= 0) {
            // 视图还没有大小，只移动中心点
            return new CameraPosition(center, current.zoom);
        }
        // 整个世界在 zoom 级别下宽 256 * 2^zoom 像素
        double dx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double dy = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double zoomX = dx > 0 ? log2(width / (256.0 * dx)) : MAX_ZOOM;
        double zoomY = dy > 0 ? log2(height / (256.0 * dy)) : MAX_ZOOM;
        return new CameraPosition(center, clampZoom((float) Math.min(zoomX, zoomY)));
    }

    // 0 为北边缘，1 为南边缘
    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_MERCATOR_LATITUDE, Math.min(MAX_MERCATOR_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
