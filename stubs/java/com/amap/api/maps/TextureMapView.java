// Stand-in for AMap's com.amap.api.maps.TextureMapView (the map drawn into a TextureView). Here the same plain view
// as the MapView stand-in; it keeps this exact class name because HomeViewPager matches it by name.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
