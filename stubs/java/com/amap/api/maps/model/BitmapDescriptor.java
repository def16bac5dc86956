// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor: a marker icon. Here it only keeps what it was
// made from (a drawable resource id or a view); nothing is rendered.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
