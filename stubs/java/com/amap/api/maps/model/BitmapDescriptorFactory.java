// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory: makes marker icons. Here each icon only
// remembers its resource id or view (see BitmapDescriptor).
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, view);
    }
}
