// Stand-in for AMap's com.amap.api.services.help.Tip: one input suggestion. The stand-in Inputtips answers with none;
// the type keeps a name, a point and a district for the code that reads them.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private String name;
    private LatLonPoint point;
    private String district;

    public String getName() {
        return name;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public String getDistrict() {
        return district;
    }
}
