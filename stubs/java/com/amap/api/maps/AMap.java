// Stand-in for AMap's com.amap.api.maps.AMap, the controller of a map view. Here it draws nothing: markers and
// circles are plain objects kept in lists, the camera is a plain CameraPosition that moveCamera/animateCamera work
// out (CameraUpdate), and the camera listener hears of each move on the main thread afterwards, as with the real map.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    // 默认视角：北京，10 级
    private static final CameraPosition DEFAULT_CAMERA = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    // 赤道上 0 级时每像素的米数（256 像素的瓦片）
    private static final double METERS_PER_PIXEL_AT_ZOOM_0 = 2 * Math.PI * 6378137.0 / 256;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private volatile CameraPosition cameraPosition = DEFAULT_CAMERA;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        synchronized (markers) {
            markers.add(marker);
        }
        return marker;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> optionsList, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        for (MarkerOptions options : optionsList) {
            added.add(addMarker(options));
        }
        if (moveToCenter && !optionsList.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (MarkerOptions options : optionsList) {
                builder.include(options.getPosition());
            }
            moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
        }
        return added;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        synchronized (circles) {
            circles.add(circle);
        }
        return circle;
    }

    // 清除地图上所有的覆盖物
    public void clear() {
        synchronized (markers) {
            for (Marker marker : markers) {
                marker.destroy();
            }
            markers.clear();
        }
        synchronized (circles) {
            for (Circle circle : circles) {
                circle.remove();
            }
            circles.clear();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = update.apply(cameraPosition, mapView.getWidth(), mapView.getHeight());
        cameraPosition = position;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = cameraChangeListener;
                if (listener != null) {
                    // Both callbacks come from one post with the final position, so there is no
                    // run of onCameraChange calls during a move as the real map gives while
                    // animating.
                    listener.onCameraChange(position);
                    listener.onCameraChangeFinish(position);
                }
            }
        });
    }

    // 没有动画，与 moveCamera 相同
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    // 当前视角中心处每像素代表的米数
    public float getScalePerPixel() {
        CameraPosition position = cameraPosition;
        return (float) (METERS_PER_PIXEL_AT_ZOOM_0 * Math.cos(Math.toRadians(position.target.latitude))
                / Math.pow(2, position.zoom));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
