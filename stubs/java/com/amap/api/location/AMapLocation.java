// Stand-in for AMap's com.amap.api.location.AMapLocation: a location fix (an android.location.Location) with AMap's
// error code, 0 meaning success. Here it is a plain value; runs and tests make one and hand it to
// AMapLocationClient.lastKnownLocation.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    // 定位失败：没有 WIFI、基站信息，GPS 也不可用
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int errorCode = 0;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
