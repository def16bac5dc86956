// Stand-in for AMap's com.amap.api.maps.SupportMapFragment, a support-library Fragment that hosts a map. Here a plain
// android.support.v4.app.Fragment: the app only subclasses it (BaseMapFragment) and uses the Fragment API.
package com.amap.api.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
