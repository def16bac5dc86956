// Stand-in for AMap's com.amap.api.location.AMapLocationClient (phone positioning through AMap's servers). Here
// nothing is located or sent: each startLocation() reports, on the main thread, the fix held in the static
// lastKnownLocation (a run or test sets it), or a fix with error code 13 (location failed) when none was given.
// stopLocation() and onDestroy() drop a report that has not been delivered yet.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    // 定位结果，由运行环境或测试设置；为 null 时回调定位失败
    public static volatile AMapLocation lastKnownLocation;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = lastKnownLocation;
            if (location == null) {
                location = new AMapLocation("lbs");
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stopLocation() {
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        mainHandler.removeCallbacks(report);
        listener = null;
    }
}
