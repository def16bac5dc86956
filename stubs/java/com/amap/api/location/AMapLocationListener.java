// Stand-in for AMap's com.amap.api.location.AMapLocationListener: receives each fix of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
